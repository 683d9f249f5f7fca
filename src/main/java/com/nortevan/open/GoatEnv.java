package com.nortevan.open;

/**
 * The server environment; toString() gives the name Domain.getURL reads.
 */
public enum GoatEnv {
    RELEASE, SANDBOX, PREPARE, FEATURE
}
