/*
 * Request body of platform, order id, a body string and mode; all four Strings are stored exactly
 * as passed.
 */
package com.nortevan.network.request;

public class GoatVerifyBody {
    private final String platform;
    private final String order_id;
    private final String body;
    private final String mode;

    public GoatVerifyBody(String platform, String orderID, String body, String mode) {
        this.platform = platform;
        order_id = orderID;
        this.body = body;
        this.mode = mode;
    }
}
