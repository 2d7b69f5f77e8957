/*
 * Wraps the UC game SDK in one shared object. initSDK reads the game id, orientation and debug
 * flag, registers the event receiver, and then starts UC init or first shows a network prompt. It
 * also ties unregistering to the host activity's onDestroy. Login, logout, exit, role data and
 * payment calls are forwarded to UCGameSdk with the host context, and the exceptions each call
 * catches are printed rather than thrown. Results arrive later through the receiver's subscribed
 * events, which turn them into GalvaFenGameSDK.onResult codes. A successful logout runs through
 * logoutListener, which reports it and starts login again.
 */
package com.galvafen.sdk.p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.galvafen.sdk.ActivityCallbackAdapter;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.GalvaFenSDKParams;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserExtraData;
import com.galvafen.sdk.utils.LogUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ALISDK {
	/**
	 * Created on the first getInstance call and shared by ALIPay and ALIUser, so the fields set
	 * during initSDK are the ones later pay and login calls see.
	 */
	private static ALISDK instance = null;
	/**
	 * Filled by parseSDKParams and read by ucSdkInit, so they must be set before any init attempt,
	 * including the retry that checkNetwork makes.
	 */
	boolean isLandScape;
	boolean isDebugMode = false;
	private int gameId;

	private ALISDK() {
	}

	public static ALISDK getInstance() {
		if (instance == null) {
			instance = new ALISDK();
		}
		return instance;
	}

	/**
	 * Maps UCGameSdk events to GalvaFenGameSDK.onResult codes. It must be registered before initSdk
	 * runs, or the init result events are missed.
	 */
	SDKEventReceiver receiver = new SDKEventReceiver() {
		@Subscribe(event = 1)
		private void onInitSucc() {
			GalvaFenGameSDK.getInstance().onResult(100001, "init success!");
		}

		@Subscribe(event = 2)
		private void onInitFailed(String data) {
			GalvaFenGameSDK.getInstance().onResult(100002, "init fail!");
			// After reporting the failure, checkNetwork either shows the network prompt again or,
			// when a network is available, calls ucSdkInit again, so each failure event with a
			// network up starts another init attempt.
			checkNetwork();
		}

		// The sid is passed on as the result message; the other handlers send fixed text and do
		// not read their payload.
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			GalvaFenGameSDK.getInstance().onResult(100003, sid);

		}

		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			GalvaFenGameSDK.getInstance().onResult(100004, "login fail!");
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// A successful logout is reported and opens the login flow again right away.
			logoutListener.callback(0, "logout success!");
		}

		// Logout failure and exit cancel are subscribed but report nothing to GalvaFenGameSDK.
		@Subscribe(event = 14)
		private void onLogoutFailed() {
		}

		@Subscribe(event = 15)
		private void onExit(String desc) {
			GalvaFenGameSDK.getInstance().onResult(-1, "exit!");
		}

		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			GalvaFenGameSDK.getInstance().onResult(1000011, "pay wait!");

		}

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			GalvaFenGameSDK.getInstance().onResult(1000012, "pay cancel!");
		}
	};

	void initSDK(GalvaFenSDKParams params) {
		parseSDKParams(params);
		UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
		initSDK();
		// When the host activity is destroyed, the receiver is unregistered and the field cleared,
		// so UC events stop reaching this object after that.
		GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class,
				new ActivityCallbackAdapter() {
					@Override
					public void onDestroy() {
						super.onDestroy();
						UCGameSdk.defaultSdk().unregisterSDKEventReceiver(
								receiver);
						receiver = null;
					}
				});
	}

	private void parseSDKParams(GalvaFenSDKParams params) {
		// key_isLandScape chooses landscape or portrait in ucSdkInit, and ALI_GAMEID becomes the
		// UC game id.
		isLandScape = params.getBoolean("key_isLandScape");
		isDebugMode = GalvaFenGameSDK.getInstance().isDebug();
		gameId = params.getInt("ALI_GAMEID");
	}

	private void initSDK() {
		// Without a network, UC init is not started here; the dialog either opens the system
		// settings screen with request code 0 or ends the process with System.exit(0), and neither
		// button restarts init.
		if (!APNUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance()
				.getContext())) {

			AlertDialog.Builder ab = new AlertDialog.Builder(GalvaFenGameSDK
					.getInstance().getContext());
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							GalvaFenGameSDK.getInstance().getContext()
									.startActivityForResult(intent, 0);
						}
					});
			ab.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});

			ab.show();

		} else {
			ucSdkInit();
		}
	}

	/**
	 * Same check and dialog as the private initSDK; the init-failure handler calls it to retry
	 * init once a network is present.
	 */
	public void checkNetwork() {
		if (!APNUtil.isNetworkAvailable(GalvaFenGameSDK.getInstance()
				.getContext())) {

			AlertDialog.Builder ab = new AlertDialog.Builder(GalvaFenGameSDK
					.getInstance().getContext());
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							GalvaFenGameSDK.getInstance().getContext()
									.startActivityForResult(intent, 0);
						}
					});
			ab.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.exit(0);
						}
					});

			ab.show();

		} else {
			ucSdkInit();
		}
	}

	private void ucSdkInit() {
		GameParamInfo gpi = new GameParamInfo();
		gpi.setGameId(gameId);
		gpi.setEnablePayHistory(true);
		gpi.setEnableUserChange(true);
		gpi.setOrientation(isLandScape ? UCOrientation.LANDSCAPE
				: UCOrientation.PORTRAIT);
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gpi);
		sdkParams.put("debugMode", isDebugMode);
		// Only AliLackActivityException is caught here; whether init worked is reported later
		// through receiver events 1 or 2.
		try {
			UCGameSdk.defaultSdk().initSdk(
					GalvaFenGameSDK.getInstance().getContext(), sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	public void login() {

		try {
			// With a null listener, login results come only through receiver events 4 and 5.
			UCGameSdk.defaultSdk()
					.login(GalvaFenGameSDK.getInstance().getContext(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	public void logout() {
		try {
			// With a null listener, the outcome arrives through events 13 and 14, and onLogoutSucc
			// passes success on to logoutListener.
			UCGameSdk.defaultSdk().logout(
					GalvaFenGameSDK.getInstance().getContext(), null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
	}

	public void exit() {
		try {
			// Catches every Exception; the exit outcome arrives through events 15 or 16.
			UCGameSdk.defaultSdk().exit(GalvaFenGameSDK.getInstance().getContext(),
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void submitExtraData(UserExtraData extraData) {
		SDKParams sdkParams=new SDKParams();
		sdkParams.put("roleId", extraData.getRoleID());//角色id
		sdkParams.put("roleName", extraData.getRoleName());//角色名称
		try {
			// A level such as "12" is sent as 12L; if Long.valueOf throws NumberFormatException,
			// roleLevel is left out and the other fields are still submitted.
			sdkParams.put("roleLevel", Long.valueOf(extraData.getRoleLevel()));//角色等级
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		sdkParams.put("zoneId", extraData.getServerID());//游戏区服id
		sdkParams.put("zoneName", extraData.getServerName());//游戏区服名称
		sdkParams.put("roleCTime", extraData.getRoleCTime());//时间
		
		try {
			UCGameSdk.defaultSdk().submitRoleData(GalvaFenGameSDK.getInstance().getContext(), sdkParams);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}

	public void pay(PayParams params) {
		SDKParams sdkParams = new SDKParams();
		// callbackInfo is sent empty and serverId is fixed to "0", whatever the role's server is.
		sdkParams.put("callbackInfo", "");
		sdkParams.put("serverId", "0");
		sdkParams.put("roleId", params.getRoleID());
		sdkParams.put("roleName", params.getRoleName());
		sdkParams.put("grade", params.getRoleLevel());

		// 设置扩展信息，向服务器传递相关的数据
		String extension = params.getExtension();
		String notifyUrl = "";
		String sign = "";
		// extension must be a JSON object holding notifyUrl and sign. getString throws at the
		// first missing key, so a missing sign leaves notifyUrl set and sign empty, and text that
		// cannot be parsed leaves both empty.
		try {
			JSONObject jsonObject = new JSONObject(extension);
			notifyUrl = jsonObject.getString("notifyUrl");
			sign = jsonObject.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sdkParams.put("notifyUrl", notifyUrl);

		// 设置金额，单位是元
		sdkParams.put("amount", formatMoneyYuan(params.getPrice()));

		sdkParams.put("cpOrderId", params.getOrderID());
		sdkParams.put("accountId", GalvaFenGameSDK.getInstance().getSdkUserId());
		sdkParams.put("signType", "MD5");
		sdkParams.put("sign", sign);

		// Logs the whole parameter map, sign included, at info level.
		LogUtil.i("签名参数：" + sdkParams.toString());

		try {
			// Exceptions are only printed, so a failed call produces no onResult; order outcomes
			// otherwise arrive through events 7 and 8.
			UCGameSdk.defaultSdk().pay(GalvaFenGameSDK.getInstance().getContext(),
					sdkParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Divides the price by 100 to give the amount in yuan: 1234 becomes 12.34 and is formatted as
	 * "12.34", with the last digit set by DecimalFormat's own rounding of the BigDecimal.
	 */
	private String formatMoneyYuan(double money) {
		// 格式为元
		BigDecimal amount = new BigDecimal((double) money / 100.0D);
		amount.setScale(2, BigDecimal.ROUND_DOWN);
		DecimalFormat df = new DecimalFormat("#.00");
		return df.format(amount);
	}

	/**
	 * In this class it is called only from onLogoutSucc, with status 0, which reports 1000016,
	 * sends onLogoutResult and calls login. The other branches call ucSdkInit (-10), login (-11)
	 * or logout again (-2).
	 */
	UCCallbackListener<String> logoutListener = new UCCallbackListener<String>() {

		@Override
		public void callback(int statuscode, String msg) {
			if (statuscode == -10) {
				ucSdkInit();
			}
			if (statuscode == -11) {
				login();
			}

			if (statuscode == 0) {
				GalvaFenGameSDK.getInstance().onResult(1000016, msg);
				GalvaFenGameSDK.getInstance().onLogoutResult("logout success!");
				login();
			}

			if (statuscode == -2) {
				logout();
			}
		}
	};

}
