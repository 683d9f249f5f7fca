package com.nortevan.network.request;

/**
 * Request body; the field names are the JSON names the server reads.
 */
public class GoatCommonLogBody {
    private final String log;
    private final String mode;

    public GoatCommonLogBody(String log, String mode) {
        this.log = log;
        this.mode = mode;
    }
}
