/*
 * Builds the page name and JSON payload used to pull up the game manager. The constructor stores
 * the name and then calls fillUserData. That step seeds the JSON with the user's persisted nick
 * name, UC ID, service ticket and cluster code. appendJsonParams merges extra JSON into the same
 * object and returns this, so calls can chain.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import android.content.Context;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.gson.annotations.Expose;
import cn.uc.gamesdk.lib.gson.annotations.SerializedName;
import cn.uc.gamesdk.lib.json.GsonUtil;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class PullUpParams {
	public static final String LAUNCH_NINE_GAME_ACTION = "cn.brivovia.gamemanager.action.PULLUP";
	public static final String PULLUP_NAME = "pullup_name";
	public static final String PULLUP_PARAMS = "pullup_params";
	public static final String PULLUP_ACTION = "pullup_action";
	
	public static final String NAME_GAME_DETAIL = "game_detail";
	public static final String NAME_GIFT_LIST = "gift_list";
	public static final String NAME_GIFT_DETAIL = "gift_detail";
	public static final String NAME_DOWNLOAD_MANAGER = "download_manager";
	public static final String NAME_GUILD_GIFT = "guild_gift";
	
	public PullUpParams(String name) {
		// Check.d is applied to non-empty names only. A null or empty name still gets stored if
		// Check.d does not throw.
		Check.d(!StringUtil.isEmpty(name));
		this.pullName = name;
		// This is an overridable call made from the constructor. A subclass override therefore
		// runs before that subclass's own field initializers.
		fillUserData();
	}
	
	public String name() { // Page Name.
		return pullName;
	}
	
	public JsonObject jsonParam() {
		return jsonParams;
	}
	
	public PullUpParams appendJsonParams(String jsonParams) {
		GsonUtil.merge(this.jsonParams, GsonUtil.toJsonObject(jsonParams));
		return this;
	}
	
	protected void fillUserData() {
		// Replaces any existing payload with the serialised UserData, so it must run before any
		// appendJsonParams call.
		this.jsonParams = GsonUtil.toJsonTree(new UserData());
	}
	
	private static class UserData {
		@Expose 
		@SerializedName("nickName")
		String nickName;
		@Expose 
		@SerializedName("ucId")
		String ucId;
		@Expose 
		@SerializedName("serviceTicket")
		String serviceTicket;
		@Expose 
		@SerializedName("clusterCode")
		String clusterCode;
		
		private UserData() {
			Context context = Dispatcher.getInstance().getPluginContext();
			PersistedObjs pos = PersistedObjs.getInstance();
			nickName = StringUtil.ensureNotNull(pos.getString(context
					, R.string.PERSIST_KEY_NICK_NAME));
			// The persisted int is written as unsigned hex. For example, 255 becomes "ff" and -1
			// becomes "ffffffff".
			ucId = Integer.toHexString(pos.getInt(context
										, R.string.PERSIST_KEY_UCID));
			// ensureNotNull is applied to each string, so the JSON gets a value even when nothing
			// is persisted.
			serviceTicket = StringUtil.ensureNotNull(pos.getString(context
					, R.string.PERSIST_KEY_SERVER_TICKET));
			clusterCode = StringUtil.ensureNotNull(pos.getString(context
					, R.string.PERSIST_KEY_CLUSTER_CODE));
		}
	}
	
	private String pullName;
	private JsonObject jsonParams;
}
