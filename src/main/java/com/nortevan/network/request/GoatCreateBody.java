/*
 * Immutable order-creation body of twelve strings. Each value is stored exactly as passed, with no
 * parsing or checks, so the format of amounts, ids and ext is whatever the caller supplies.
 */
package com.nortevan.network.request;

/**
 * Order creation: orderID is the game's own order id (cp_order_id), platform the pay way.
 */
public class GoatCreateBody {
    private final String product_id;
    /**
     * The amount stays a String, so no rounding or number formatting happens here.
     */
    private final String total_fee;
    private final String currency;
    private final String server_id;
    private final String server_name;
    private final String role_id;
    private final String role_name;
    private final String cp_order_id;
    private final String ext;
    private final String platform;
    private final String custom_data;
    private final String mode;

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two arguments given in
     * swapped order.
     */
    public GoatCreateBody(String productID, String totalFee, String currency, String serverId, String serverName, String roleId, String roleName, String orderID, String ext, String platform, String customData, String mode) {
        product_id = productID;
        total_fee = totalFee;
        this.currency = currency;
        server_id = serverId;
        server_name = serverName;
        role_id = roleId;
        role_name = roleName;
        cp_order_id = orderID;
        this.ext = ext;
        this.platform = platform;
        custom_data = customData;
        this.mode = mode;
    }
}
