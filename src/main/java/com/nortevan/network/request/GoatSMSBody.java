package com.nortevan.network.request;

/**
 * Request body; the field names are the JSON names the server reads.
 */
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
