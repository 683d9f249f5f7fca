/*
 * Request body posted by ADService.reportAdBehaviour to describe one ad event. restype, position
 * and action are ints; the rest are strings such as the ad type, the app package and the oaid and
 * gaid device ids.
 */
package com.nortevan.network.request;

public class GoatReportAdBehaviourBody {
    private final int restype;
    private final int position;
    private final String ad_type;
    private final String id_key;
    private final String navigation_id;
    private final String app_package;
    private final String oaid;
    private final String gaid;
    private final int action;
    private final String version;

    /**
     * Takes three ints and seven Strings; the ints are the first, second and ninth parameters.
     */
    public GoatReportAdBehaviourBody(int restype, int position, String adType, String idKey, String navigationID, String appPackage, String oaid, String gaid, int action, String version) {
        this.restype = restype;
        this.position = position;
        ad_type = adType;
        id_key = idKey;
        navigation_id = navigationID;
        app_package = appPackage;
        this.oaid = oaid;
        this.gaid = gaid;
        this.action = action;
        this.version = version;
    }
}
