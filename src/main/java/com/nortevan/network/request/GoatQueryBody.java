package com.nortevan.network.request;

/**
 * Request body; the field names are the JSON names the server reads.
 */
public class GoatQueryBody {
    private final String order_id;
    private final String platform;

    public GoatQueryBody(String orderID, String platform) {
        order_id = orderID;
        this.platform = platform;
    }
}
