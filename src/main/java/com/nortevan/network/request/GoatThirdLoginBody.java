/*
 * Request body for AuthService.thirdLogin: an account type string and a token, both stored
 * unchanged.
 */
package com.nortevan.network.request;

public class GoatThirdLoginBody {
    private final String account_type;
    private final String token;

    public GoatThirdLoginBody(String accountType, String token) {
        account_type = accountType;
        this.token = token;
    }
}
