/*
 * Exposes the user functions of the UC wrapper. Constructing it runs ALISDK.initSDK with
 * GalvaFenGameSDK's params, and login, logout, exit and role data are forwarded to the shared
 * ALISDK.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.utils.ArraysUtil;

public class ALIUser extends GalvaFenUserAdapter {
	/**
	 * isSupportMethod checks names against these four, via ArraysUtil.contain.
	 */
	private String[] supportedMethods = { "login", "submitExtraData", "exit",
			"logout" };

	public ALIUser(Activity activity) {
		ALISDK.getInstance().initSDK(GalvaFenGameSDK.getInstance().getSdkParams());
	}

	@Override
	public void login() {
		ALISDK.getInstance().login();
	}

	@Override
	public void logout() {
		ALISDK.getInstance().logout();
	}

	@Override
	public void exit() {
		ALISDK.getInstance().exit();
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		ALISDK.getInstance().submitExtraData(extraData);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return ArraysUtil.contain(supportedMethods, methodName);
	}
}
