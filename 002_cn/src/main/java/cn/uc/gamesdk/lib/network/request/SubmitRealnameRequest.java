/*
 * Builds a request to collect.realNameData that submits real-name details; the constructor adds
 * the stored sid, and each setter adds one field and returns this so calls can be chained.
 */
package cn.uc.gamesdk.lib.network.request;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

public class SubmitRealnameRequest extends BaseRequest {

	public SubmitRealnameRequest() {
		mServices = "collect.realNameData";
		put("sid", PersistedObjs.getInstance().getString(
				Dispatcher.getInstance().getPluginContext(),
				R.string.PERSIST_KEY_SID));
	}

	public SubmitRealnameRequest setName(String name) {
		put("realName", name);
		return this;
	}

	/**
	 * The id value is sent under the prcId key.
	 */
	public SubmitRealnameRequest setId(String id) {
		put("prcId", id);
		return this;
	}

	public SubmitRealnameRequest setMobile(String mobile) {
		put("mobile", mobile);
		return this;
	}

	public SubmitRealnameRequest setCaptchaId(String captchaId) {
		put("captchaId", captchaId);
		return this;
	}

	public SubmitRealnameRequest setCaptchaCode(String captchaCode) {
		put("captchaCode", captchaCode);
		return this;
	}
}
