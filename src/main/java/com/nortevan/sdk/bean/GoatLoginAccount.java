/*
 * Mutable bean for one cached login, filled through its setters and read back by its getters with
 * no checks or conversion.
 */
package com.nortevan.sdk.bean;

/**
 * A cached login (LoginAccountStorage keeps these as JSON). loginCacheType: 3001 phone, 3002
 * account + password.
 */
public class GoatLoginAccount {
    private String username;
    private String pwd;
    /**
     * Stays 0 until set, which matches neither documented type.
     */
    private int loginCacheType;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getLoginCacheType() {
        return loginCacheType;
    }

    public void setLoginCacheType(int loginCacheType) {
        this.loginCacheType = loginCacheType;
    }
}
