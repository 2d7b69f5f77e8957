/*
 * Extends the pull-up parameters with an action string, set and read through the chained action
 * methods. It also adds game, session and channel data to the JSON payload.
 */
package cn.uc.gamesdk.lib.ng.pullup;

import android.content.Context;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.gson.JsonObject;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.persist.PersistedObjs;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class PullUpParamsComp extends PullUpParams {
	public PullUpParamsComp(String name) {
		super(name);
	}
	
	public PullUpParamsComp action(String action) {
		this.mAction = action;
		return this;
	}
	
	public String action() {
		return mAction;
	}
	
	@Override
	protected void fillUserData() {
		// Must run first, because the super call creates the JsonObject that the lines below add
		// to.
		super.fillUserData();
		JsonObject jsonObject = jsonParam();
		if (jsonObject == null) {
			Check.d(false);
			return;
		}
		
		Context c = Dispatcher.getInstance().getPluginContext();
		PersistedObjs pos = PersistedObjs.getInstance();
		// Unlike ucId, this is written in decimal. For example, 12345 becomes "12345".
		String id = String.valueOf(pos.getInt(c, R.string.PERSIST_KEY_PORTAL_GAME_ID));
		jsonObject.addProperty("gameId", id); //游戏ID.
		
		//sid: session id
		String sid = pos.getString(c, R.string.PERSIST_KEY_SID);
		// The sid, chId and apkChannelId properties are added only when they are non-empty, so
		// absent values leave no key.
		if (!StringUtil.isEmpty(sid)) {
			jsonObject.addProperty("sid", sid);
		}
		
		GameData gameData = GameData.instance();
		if (!StringUtil.isEmpty(gameData.channelID())) {
			jsonObject.addProperty("chId", gameData.channelID());
		}
		
		if (!StringUtil.isEmpty(gameData.apkChannelID())) {
			jsonObject.addProperty("apkChannelId", gameData.apkChannelID());
		}
	}
	
	protected String mAction;	
}
