package com.nortevan.network.request;

/**
 * Request body; the field names are the JSON names the server reads.
 */
public class GoatModeBody {
    private final String mode;

    public GoatModeBody(String mode) {
        this.mode = mode;
    }
}
