/*
 * Request body for MsgService.reportRegistrationID. It links a user id and a registration id with
 * an int push type and the role and server ids.
 */
package com.nortevan.network.request;

public class GoatReportRegistrationIDBody {
    private final String user_id;
    private final String registration_id;
    private final int push_type;
    private final String role_id;
    private final String server_id;

    public GoatReportRegistrationIDBody(String userId, String registrationId, int pushType, String roleId, String serverId) {
        user_id = userId;
        registration_id = registrationId;
        push_type = pushType;
        role_id = roleId;
        server_id = serverId;
    }
}
