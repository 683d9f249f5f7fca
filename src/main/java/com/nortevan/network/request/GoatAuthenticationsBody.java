/*
 * Immutable request body of three strings (data, type, mode), sent by UserService.authentications.
 */
package com.nortevan.network.request;

public class GoatAuthenticationsBody {
    private final String data;
    private final String type;
    private final String mode;

    public GoatAuthenticationsBody(String data, String type, String mode) {
        this.data = data;
        this.type = type;
        this.mode = mode;
    }
}
