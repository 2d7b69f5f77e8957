/*
 * Stores the current account and role details as strings in one private SharedPreferences file,
 * one key per field. Each setter opens the file, writes its key and commits; each getter reads the
 * same key back with its own default, so values survive restarts and any caller with a Context
 * sees the latest commit.
 */
package com.draterio.channel;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {

    /**
     * Keys share the file name as a prefix; changing a key string leaves values saved under the
     * old one unread.
     */
    private static final String accountInfo_userId = "accountInfo_userId";
    private static final String accountInfo_token = "accountInfo_token";
    private static final String accountInfo_roleId = "accountInfo_roleId";
    private static final String accountInfo_roleName = "accountInfo_roleName";
    private static final String accountInfo_serverId = "accountInfo_serverId";
    private static final String accountInfo_serverName = "accountInfo_serverName";
    private static final String accountInfo_level = "accountInfo_level";

    /**
     * Name of the preferences file used by every method here; renaming it starts from an empty
     * store.
     */
    private static final String ACCOUNTINFO = "accountInfo";

    public static void setUserId(Context context, String userId) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_userId, userId);
        // commit writes to disk on the calling thread and returns whether it succeeded; passing
        // null as userId removes the key, so getUserId then gives null.
        spEditor.commit();
    }

    public static String getUserId(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Null until setUserId has stored a value, so callers must handle null.
        return sp.getString(accountInfo_userId, null);
    }


    public static void setToken(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_token, value);
        spEditor.commit();
    }

    public static String getToken(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // As with the user ID, null means no token has been saved.
        return sp.getString(accountInfo_token, null);
    }

    public static void setRoleInfoId(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_roleId, value);
        spEditor.commit();
    }

    public static String getRoleInfoId(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Falls back to "1" when unset, so a stored "1" and no value look the same;
        // setRoleInfoId(ctx, null) removes the key and brings back "1".
        return sp.getString(accountInfo_roleId, "1");
    }

    public static void setRoleInfoName(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_roleName, value);
        spEditor.commit();
    }

    public static String getRoleInfoName(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Default "001" when no role name is stored.
        return sp.getString(accountInfo_roleName, "001");
    }

    public static void setServerId(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_serverId, value);
        spEditor.commit();
    }

    public static String getServerId(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Same "1" fallback as the role ID when no server ID is stored.
        return sp.getString(accountInfo_serverId, "1");
    }

    public static void setServerName(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_serverName, value);
        spEditor.commit();
    }

    public static String getServerName(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Same "001" fallback as the role name.
        return sp.getString(accountInfo_serverName, "001");
    }

    /**
     * The level is kept as a String, not a number, so callers convert it themselves.
     */
    public static void setLevel(Context context, String value) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putString(accountInfo_level, value);
        spEditor.commit();
    }

    public static String getLevel(Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(ACCOUNTINFO, context.MODE_PRIVATE);

        // Null when no level is stored, unlike the role and server fields, which have defaults.
        return sp.getString(accountInfo_level, null);
    }
}
