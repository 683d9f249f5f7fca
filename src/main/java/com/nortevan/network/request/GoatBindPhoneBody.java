/*
 * Immutable request body for UserService.bindPhone: area, phone number, SMS code, user type and
 * mode, with phoneNo and smsCode stored as phone and sms_code.
 */
package com.nortevan.network.request;

public class GoatBindPhoneBody {
    private final String area;
    private final String phone;
    private final String sms_code;
    private final String user_type;
    private final String mode;

    public GoatBindPhoneBody(String area, String phoneNo, String smsCode, String userType, String mode) {
        this.area = area;
        phone = phoneNo;
        sms_code = smsCode;
        user_type = userType;
        this.mode = mode;
    }
}
