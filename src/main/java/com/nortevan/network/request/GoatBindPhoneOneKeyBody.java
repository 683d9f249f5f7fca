/*
 * Request body for UserService.bindPhoneOneKey; the pretoken argument is stored as token,
 * alongside user_type.
 */
package com.nortevan.network.request;

public class GoatBindPhoneOneKeyBody {
    private final String token;
    private final String user_type;

    public GoatBindPhoneOneKeyBody(String pretoken, String userType) {
        token = pretoken;
        user_type = userType;
    }
}
