/*
 * Request body for AuthService.login: the username and password as given, plus the mode string.
 */
package com.nortevan.network.request;

public class GoatLoginBody {
    private final String username;
    private final String password;
    private final String mode;

    public GoatLoginBody(String userName, String pwd, String mode) {
        username = userName;
        password = pwd;
        this.mode = mode;
    }
}
