/*
 * Holds one process-wide record of game, channel, server, role and version details, created once
 * in the static initializer and reached through instance(). The setters and getters plainly read
 * and write fields, with no locking. toJson() serializes through a Gson set to skip fields without
 * @Expose, so only the annotated fields reach the JSON, under their @SerializedName keys.
 * gameName, the alpha-test, service, pay-history and switch-user flags and the orientation stay in
 * memory only.
 */
package cn.uc.gamesdk.lib.network.protocol;

import cn.uc.gamesdk.lib.gson.Gson;
import cn.uc.gamesdk.lib.gson.GsonBuilder;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;
import cn.uc.gamesdk.open.UCOrientation;

public class GameData {

    private static GameData sInstance;
    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    static {
        // Runs after GSON is initialized, although the constructor does not use it.
        sInstance = new GameData();
    }

    /**
     * Starts at 0 until setCPID is called; the same holds for serverId and versionCode.
     */
    @Expose
    @SerializedName("cpId")
    int cpId;
    @Expose
    @SerializedName("gameId")
    int gameId = 0;
    @Expose
    @SerializedName("channelId")
    String channelId = "";
    /**
     * String fields set to "" always appear in the JSON, while role, zone and versionName fields
     * left null are dropped, because this Gson builder does not enable null serialization.
     */
    @Expose
    @SerializedName("serverId")
    int serverId;
    @Expose
    @SerializedName("serverName")
    String serverName = "";
    @Expose
    @SerializedName("roleId")
    String roleId;
    @Expose
    @SerializedName("roleName")
    String roleName;
    @Expose
    @SerializedName("roleLevel")
    String roleLevel;
    @Expose
    @SerializedName("zoneId")
    String zoneId;
    @Expose
    @SerializedName("zoneName")
    String zoneName;

    @Expose
    @SerializedName("apkChannelId")
    String apkChannelId = "";

    /**
     * Private but still exposed; this and versionName are written only together through
     * setGameVersion and have no getters, so they are read only through toJson().
     */
    @Expose
    @SerializedName("versionCode")
    private int versionCode;
    @Expose
    @SerializedName("versionName")
    private String versionName;

    /**
     * Not exposed, so setGameName changes only this in-memory value, not the JSON.
     */
    private String gameName;

    private boolean gameAlphaTest;

    /**
     * The only flag that starts true; gameAlphaTest, enablePayHistory and enableSwitchUser start
     * false.
     */
    private boolean gameServiceOpened = true;
    private boolean enablePayHistory;
    private boolean enableSwitchUser;
    private UCOrientation orientation;

    /**
     * Private, so the instance built in the static block is the only one.
     */
    private GameData() {

    }

    public static GameData instance() {
        return sInstance;
    }

    public void setCPID(int cpID) {
        this.cpId = cpID;
    }

    public int cpID() {
        return cpId;
    }

    public void setGameID(int gameID) {
        this.gameId = gameID;
    }

    public int gameID() {
        return gameId;
    }

    public void setChannelID(String channelID) {
        this.channelId = channelID;
    }

    public String channelID() {
        return channelId;
    }

    public void setServerID(int serverID) {
        this.serverId = serverID;
    }

    public int serverID() {
        return serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String serverName() {
        return serverName;
    }

    public void setRoleID(String roleID) {
        this.roleId = roleID;
    }

    public String roleID() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String roleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String roleLevel() {
        return roleLevel;
    }

    public void setZoneID(String zoneID) {
        this.zoneId = zoneID;
    }

    public String zoneID() {
        return zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String zoneName() {
        return zoneName;
    }

    public void setApkChannelID(String apkChannelID) {
        this.apkChannelId = apkChannelID;
    }

    public String apkChannelID() {
        return apkChannelId;
    }

    public void setGameVersion(int verCode, String verName) {
        this.versionCode = verCode;
        this.versionName = verName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String gameName() {
        return gameName;
    }


    public void setGameServiceOpened(boolean opened) {
        this.gameServiceOpened = opened;
    }

    public boolean gameServiceOpened() {
        return gameServiceOpened;
    }

    public void setGameAlphaTest(boolean alphaTest) {
        this.gameAlphaTest = alphaTest;
    }

    public boolean gameAlphaTest() {
        return gameAlphaTest;
    }

    public void setEnableSwitchUser(boolean enable) {
        this.enableSwitchUser = enable;
    }

    public boolean enableSwitchUser() {
        return enableSwitchUser;
    }

    public void setEnablePayHistory(boolean enable) {
        this.enablePayHistory = enable;
    }

    public boolean enablePayHistory() {
        return enablePayHistory;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public UCOrientation orientation() {
        return orientation;
    }

    /**
     * Example: after setGameID(5) and setRoleID("r1"), with nothing else set, the object holds
     * cpId 0, gameId 5, channelId "", serverId 0, serverName "", roleId "r1", apkChannelId "" and
     * versionCode 0, and it has no roleName, zone or versionName keys.
     */
    public JsonObject toJson() {
        return GSON.toJsonTree(this).getAsJsonObject();
    }

}
