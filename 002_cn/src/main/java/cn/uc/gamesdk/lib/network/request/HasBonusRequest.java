/*
 * Builds a request to the client.checkAward service asking whether a reward is claimable; it
 * carries the stored sid, and checkParams fails with a warning until putType sets checkType.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

/**
 * 检测是否存在可领取的红利
 * 
 */
public class HasBonusRequest extends BaseRequest {

	/**
	 * A checkType value that callers can pass to putType.
	 */
	public static final String	TYPE_REAL_NAME	= "real_name";

	public HasBonusRequest() {

		mServices = "client.checkAward";

		put("sid", PersistedObjs.getInstance().getString(
				Dispatcher.getInstance().getPluginContext(),
				R.string.PERSIST_KEY_SID));

	}

	/**
	 * 设置查询类型
	 */
	public HasBonusRequest putType(String type) {
		put("checkType", type);
		return this;
	}

	@Override
	protected boolean checkParams() {
		boolean isSuc = false;
		// Any non-null type passes, because the value itself is not checked.
		if (get("checkType") != null) {
			isSuc = true;
		}
		if (!isSuc) {
			UCLog.warn(CLASS_NAME, "checkParams", "should set checkType");
		}
		return isSuc;
	}

}
