/*
 * Request body for LogService.commonLog: one log string plus the mode.
 */
package com.nortevan.network.request;

public class GoatCommonLogBody {
    private final String log;
    private final String mode;

    public GoatCommonLogBody(String log, String mode) {
        this.log = log;
        this.mode = mode;
    }
}
