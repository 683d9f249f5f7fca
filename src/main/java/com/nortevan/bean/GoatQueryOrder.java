/*
 * Holds one order as the server's query returns it; with no setters or constructor, only
 * reflection-based parsing fills the fields. Status is compared against the payment and complete
 * constants.
 */
package com.nortevan.bean;

/**
 * An order as the server's query answers it.
 */
public class GoatQueryOrder {
    /** status: paid */
    public static final String payment = "payment";
    /** status: paid and delivered */
    public static final String complete = "complete";

    /**
     * Compare with equals against payment or complete; no other values are named here.
     */
    private String status;
    private String skuId;
    private String skuDesc;
    private String payWay;
    private String amount;
    private String currency;

    public String getStatus() {
        return status;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getSkuDesc() {
        return skuDesc;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }
}
