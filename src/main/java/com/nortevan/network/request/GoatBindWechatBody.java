/*
 * Immutable request body for UserService.bindWechat, holding weToken as we_token plus the user
 * type and mode strings.
 */
package com.nortevan.network.request;

public class GoatBindWechatBody {
    private final String we_token;
    private final String user_type;
    private final String mode;

    public GoatBindWechatBody(String weToken, String userType, String mode) {
        we_token = weToken;
        user_type = userType;
        this.mode = mode;
    }
}
