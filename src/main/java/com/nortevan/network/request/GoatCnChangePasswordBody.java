/*
 * Request body for UserService.cnChangePassword: the phone, the new password and the SMS code,
 * each stored as given.
 */
package com.nortevan.network.request;

public class GoatCnChangePasswordBody {
    private final String phone;
    private final String new_password;
    private final String sms_code;

    public GoatCnChangePasswordBody(String phone, String newPwd, String smsCode) {
        this.phone = phone;
        new_password = newPwd;
        sms_code = smsCode;
    }
}
