/*
 * Plain holder for one role's uid, username, server id, role name, level and time, all as strings.
 * Every field starts as null, and nothing is validated. RoleDbHelper reads each field when
 * inserting and fills every field except time when reading back.
 */
package com.lanrenia.sdk.c;

/**
 * 缓存的角色信息
 */
public class RoleInfo {
    private String uid, username, sid, roleName, level, time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
