/*
 * Request body for AuthService.sms: area, phone, SMS code and mode, with phoneNo and smsCode
 * stored as phone and sms_code.
 */
package com.nortevan.network.request;

public class GoatSMSBody {
    private final String area;
    private final String phone;
    private final String sms_code;
    private final String mode;

    public GoatSMSBody(String area, String phoneNo, String smsCode, String mode) {
        this.area = area;
        phone = phoneNo;
        sms_code = smsCode;
        this.mode = mode;
    }
}
