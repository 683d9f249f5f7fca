/*
 * Immutable request body for UserService.bindAccount, posted to the bind/account endpoint; the
 * constructor's pwd and userType arguments end up in the password and user_type fields.
 */
package com.nortevan.network.request;

public class GoatBindAccountBody {
    private final String account;
    private final String password;
    private final String type;
    private final String user_type;
    private final String mode;

    public GoatBindAccountBody(String account, String pwd, String type, String userType, String mode) {
        this.account = account;
        password = pwd;
        this.type = type;
        user_type = userType;
        this.mode = mode;
    }
}
