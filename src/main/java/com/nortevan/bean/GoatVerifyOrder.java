package com.nortevan.bean;

/**
 * An order kept (PurchaseStorage) until its payment is confirmed; time in ms.
 */
public class GoatVerifyOrder {
    private String orderId;
    private long time;

    public GoatVerifyOrder() {
    }

    public GoatVerifyOrder(String orderId, long time) {
        this.orderId = orderId;
        this.time = time;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getTime() {
        return time;
    }
}
