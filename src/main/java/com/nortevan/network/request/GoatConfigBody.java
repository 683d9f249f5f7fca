/*
 * Request body for ConfigService.config, carrying the os name and the mode.
 */
package com.nortevan.network.request;

public class GoatConfigBody {
    private final String os;
    private final String mode;

    public GoatConfigBody(String os, String mode) {
        this.os = os;
        this.mode = mode;
    }
}
