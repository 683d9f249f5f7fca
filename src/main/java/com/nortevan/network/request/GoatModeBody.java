/*
 * Body holding only mode; AuthService.visitor and AuthService.logout both send it.
 */
package com.nortevan.network.request;

public class GoatModeBody {
    private final String mode;

    public GoatModeBody(String mode) {
        this.mode = mode;
    }
}
