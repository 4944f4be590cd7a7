/*
 * Carries a game role's id, name, level and server as public strings. toString prints every field,
 * and PayManager.report logs that form.
 */
package com.valrira.commonlib.entity;

/**
 * Role data the game reports.
 */
public class GameData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;

    @Override
    public String toString() {
        return "GameData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", serverName=" + serverName + "}";
    }
}
