/*
 * Order-query body made of an order id and a platform string, both stored unchanged.
 */
package com.nortevan.network.request;

public class GoatQueryBody {
    private final String order_id;
    private final String platform;

    public GoatQueryBody(String orderID, String platform) {
        order_id = orderID;
        this.platform = platform;
    }
}
