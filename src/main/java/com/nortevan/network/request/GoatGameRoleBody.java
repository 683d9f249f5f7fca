/*
 * Request body for UserService.gameRole: a role's id and name, its server's id and name, and the
 * mode, all stored unchanged.
 */
package com.nortevan.network.request;

public class GoatGameRoleBody {
    private final String role_id;
    private final String role_name;
    private final String server_id;
    private final String server_name;
    private final String mode;

    public GoatGameRoleBody(String roleId, String roleName, String serverId, String serverName, String mode) {
        role_id = roleId;
        role_name = roleName;
        server_id = serverId;
        server_name = serverName;
        this.mode = mode;
    }
}
