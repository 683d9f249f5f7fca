/*
 * Holds read-only user-centre values with no setters, so parsing fills them; authStatus is a bare
 * int, and nothing checks that it stays within 0 to 3.
 */
package com.nortevan.bean;

/**
 * The user centre's data; authStatus 0 none, 1 verified, 2 checking, 3 refused.
 */
public class GoatUserInfo {
    private String goatAccount;
    private String phone;
    private boolean isWeChatBind;
    private int authStatus;

    public String getGoatAccount() {
        return goatAccount;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isWeChatBind() {
        return isWeChatBind;
    }

    public int getAuthStatus() {
        return authStatus;
    }
}
