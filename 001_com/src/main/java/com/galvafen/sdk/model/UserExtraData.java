/*
 * Holds a snapshot of the player's role and server details that GalvaFenUser.submitExtraData
 * passes to the user component. It is a mutable bean with no validation and no defaults beyond
 * Java's: dataType, roleCTime and roleLevelIMTime start at 0, and every String field starts null.
 * Unlike PayParams it is not Serializable.
 */
package com.galvafen.sdk.model;

public class UserExtraData {
    /**
     * Stored as a plain int with no range check; its meaning is left to the component that
     * receives the object.
     */
    private int dataType;
    /**
     * A single String, so any list form must already be encoded by the caller.
     */
    private String friendList;
    private String gender;
    /**
     * Kept as a String, like power and roleLevel, so numeric values pass through unparsed and
     * cannot overflow here.
     */
    private String moneyNum;
    private String openId;
    private String partyID;
    private String partyName;
    private String partyRoleID;
    private String partyRoleName;
    private String power;
    private String profession;
    private String professionID;
    /**
     * A long defaulting to 0; no time unit is converted or checked here, and roleLevelIMTime
     * follows the same rule.
     */
    private long roleCTime;
    private String roleID;
    private String roleLevel;
    private long roleLevelIMTime;
    private String roleName;
    private String serverID;
    private String serverName;
    private String vip;

    public int getDataType() {
        return this.dataType;
    }

    public String getFriendList() {
        return this.friendList;
    }

    public String getGender() {
        return this.gender;
    }

    public String getMoneyNum() {
        return this.moneyNum;
    }

    public String getOpenId() {
        return this.openId;
    }

    public String getPartyID() {
        return this.partyID;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public String getPartyRoleID() {
        return this.partyRoleID;
    }

    public String getPartyRoleName() {
        return this.partyRoleName;
    }

    public String getPower() {
        return this.power;
    }

    public String getProfession() {
        return this.profession;
    }

    public String getProfessionID() {
        return this.professionID;
    }

    public long getRoleCTime() {
        return this.roleCTime;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public long getRoleLevelIMTime() {
        return this.roleLevelIMTime;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerID() {
        return this.serverID;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getVip() {
        return this.vip;
    }

    /**
     * Accepts any int; an object never given a type keeps 0, the same as one explicitly set to 0.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    /**
     * Stored as given, so an unset field and an explicit 0 look the same to the receiver.
     */
    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelIMTime(long roleLevelIMTime) {
        this.roleLevelIMTime = roleLevelIMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Setters store the reference directly, so an empty string and null stay distinct for the
     * receiving component.
     */
    public void setVip(String vip) {
        this.vip = vip;
    }
}
