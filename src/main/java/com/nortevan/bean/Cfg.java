package com.nortevan.bean;

/**
 * The SDK config the server answers (ConfigStorage keeps it).
 */
public class Cfg {
    private int isShowPrivacy;
    private String teamOfServiceUrl;
    private String privacyAgreementUrl;

    public int getIsShowPrivacy() {
        return isShowPrivacy;
    }

    public String getTeamOfServiceUrl() {
        return teamOfServiceUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }
}
