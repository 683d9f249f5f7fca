/*
 * Request body for UserService.sendSms. Its constructor takes area last, after mode, while
 * GoatSMSBody takes area first.
 */
package com.nortevan.network.request;

public class GoatSendSMSBody {
    private final String phone;
    private final String sms_type;
    private final String mode;
    private final String area;

    public GoatSendSMSBody(String phoneNo, String smsType, String mode, String area) {
        phone = phoneNo;
        sms_type = smsType;
        this.mode = mode;
        this.area = area;
    }
}
