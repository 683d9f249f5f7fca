package com.nortevan.network.request;

/**
 * Request body; the field names are the JSON names the server reads.
 */
public class GoatConfigBody {
    private final String os;
    private final String mode;

    public GoatConfigBody(String os, String mode) {
        this.os = os;
        this.mode = mode;
    }
}
