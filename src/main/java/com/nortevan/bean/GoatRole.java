/*
 * Describes the game role and server that the game reports, with a getter and setter for each
 * field; being Serializable, it fits in Bundle extras. WebViewDialogManager reads the role and
 * server fields for its URL, and TTAdSdkAPI reads the role id.
 */
package com.nortevan.bean;

import java.io.Serializable;

/**
 * The role the game submits; goatEnterType 10003 means entering the game.
 */
public class GoatRole implements Serializable {
    private String goatRoleId;
    private String goatRoleName;
    private String goatServerId;
    private String goatServerName;
    /**
     * A plain int that defaults to 0 until it is set; no range is enforced.
     */
    private int goatEnterType;
    private boolean isCreate;

    public String getGoatRoleId() {
        return goatRoleId;
    }

    public void setGoatRoleId(String goatRoleId) {
        this.goatRoleId = goatRoleId;
    }

    public String getGoatRoleName() {
        return goatRoleName;
    }

    public void setGoatRoleName(String goatRoleName) {
        this.goatRoleName = goatRoleName;
    }

    public String getGoatServerId() {
        return goatServerId;
    }

    public void setGoatServerId(String goatServerId) {
        this.goatServerId = goatServerId;
    }

    public String getGoatServerName() {
        return goatServerName;
    }

    public void setGoatServerName(String goatServerName) {
        this.goatServerName = goatServerName;
    }

    public int getGoatEnterType() {
        return goatEnterType;
    }

    public void setGoatEnterType(int goatEnterType) {
        this.goatEnterType = goatEnterType;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }
}
