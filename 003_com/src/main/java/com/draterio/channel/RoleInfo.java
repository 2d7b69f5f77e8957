/*
 * Carries a role's details as plain strings that the game sets and the manager reads back when it
 * submits them. Any field left unset stays null.
 */
package com.draterio.channel;

/**
 * The game's role, as the game fills it for ZALTANEXService.setRoleInfo. roleLevel is a number;
 * roleCTime and roleLevelMTime are Unix seconds, or null for "now".
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Parsed as a number on submit; the test shows "0" going to the SDK as 1 and "12" as 12.
     */
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Seconds as text, e.g. "1700000000" is submitted as 1700000000L; null is replaced by the
     * current time in seconds.
     */
    private String roleCTime;
    private String roleLevelMTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }
}
