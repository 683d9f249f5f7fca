package com.nortevan.sdk.bean;

import java.io.Serializable;

/**
 * The server's update answer: below forceUpdateVersion the update can't be skipped, below
 * updateVersion it is offered.
 */
public class GoatUpdateApp implements Serializable {
    private int forceUpdateVersion;
    private int updateVersion;
    private String updateMsg;
    private String downloadUrl;

    public int getForceUpdateVersion() {
        return forceUpdateVersion;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
