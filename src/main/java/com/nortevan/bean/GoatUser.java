package com.nortevan.bean;

/**
 * The signed-in user the server answers; its token signs the later requests.
 */
public class GoatUser {
    private String userId;
    private String userType;
    private String token;
    private boolean isCreate;
    private boolean isAuthentication;

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getToken() {
        return token;
    }

    /** true when this login created the account */
    public boolean isCreate() {
        return isCreate;
    }

    /** true when the real-name check passed */
    public boolean isAuthentication() {
        return isAuthentication;
    }
}
