// Stand-in for the iPayNow pay SDK (not served by any registry): only the members the SDK calls.
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
