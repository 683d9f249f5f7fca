/*
 * Request body for AuthService.partner, carrying a third-party id and token (as third_id and
 * third_token) and the mode.
 */
package com.nortevan.network.request;

public class GoatPartnerBody {
    private final String third_id;
    private final String third_token;
    private final String mode;

    public GoatPartnerBody(String thirdID, String thirdToken, String mode) {
        third_id = thirdID;
        third_token = thirdToken;
        this.mode = mode;
    }
}
