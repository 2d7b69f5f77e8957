/*
 * Connects the game's channel interface to the UCGameSdk: each public call stores the caller's
 * MGWCallBack in a field, moves to the UI thread and calls the SDK, and the SDK reports back
 * through the subscribed methods of receiver, which invoke the stored callback. Login runs SDK
 * login, then the sid event, then uploadToken posts the sid to a server URL from manifest
 * metadata, and sendHandle routes the outcome through handler to loginCallBack. Payment first
 * posts the order to another metadata URL to fetch a sign, then hands the signed parameters to the
 * SDK, whose order events reach payCallBack. init must come first, since it stores the activity,
 * registers receiver and starts the SDK; a later call replaces any callback stored by an earlier
 * one.
 */
package com.zaltanex.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.draterio.channel.CommonUtils;
import com.draterio.channel.HttpUtils;
import com.draterio.channel.MGWCallBack;
import com.draterio.channel.ZALTANEXService;
import com.draterio.channel.MyLogger;
import com.draterio.channel.RoleInfo;
import com.draterio.channel.ShareUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZALTANEXChannelManager implements ZALTANEXService {
	/**
	 * Set when the launching intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT; it makes doUCInit skip
	 * SDK start, and makes the lifecycle hooks that check it return early, including onDestroy,
	 * which then leaves receiver registered.
	 */
	public boolean mRepeatCreate = false;
	/**
	 * Each callback field holds only the most recent caller's callback, and is read later from SDK
	 * events or handler messages, so it must be set by the matching public call before its event
	 * arrives.
	 */
	private MGWCallBack initCallBack;
	private MGWCallBack loginCallBack;
	private MGWCallBack logoutCallBack;
	private MGWCallBack payCallBack;
	private MGWCallBack exitCallBack;
	/**
	 * Data string of the launching intent, passed to initSdk as "pullup_info"; it stays null when
	 * the intent has no data or the activity was brought to front.
	 */
	private String pullupInfo;
	/**
	 * Set in init and used by uploadToken to store the account id and by exitSDK as the exit
	 * activity, so both depend on init having run.
	 */
	private Activity cpActivity;
	private RoleInfo roleInfo;
	/**
	 * Read once in init from the "MGW_CHECKLOGIN_URL" meta-data; uploadToken posts to it.
	 */
	private String checkLoginUrl;
	
	SDKEventReceiver receiver = new SDKEventReceiver (){
		// 初始化成功请务必监听此消息
		@Subscribe(event = 1)
		private void onInitSucc() {
			MyLogger.HsgLog().i("初始化成功");
			initCallBack.onSuccess("初始化成功");
		}

		// 初始化失败请务必监听此消息
		@Subscribe(event = 2)
		private void onInitFailed(String message) {
			MyLogger.HsgLog().i("初始化失败");
			initCallBack.onFail(message);
		}

		// 用户登录成功会收到此消息，游戏获取此消息后可开始游戏流程，并将参数sid上传您的服务器。
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			MyLogger.HsgLog().i("登录成功");
			// 登录成功后取出参数sid上传服务器，并在您的服务端根据该参数向SDK服务端验证登录结果
			uploadToken(sid);
		}

		// 用户登录失败时会收到此消息
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			MyLogger.HsgLog().i("登录失败"+desc);
			loginCallBack.onFail("登录失败："+desc);
		}

		// 注销成功请务必监听此消息
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			MyLogger.HsgLog().i("注销成功");
			logoutCallBack.onSuccess("登出成功");
		}

		// 注销失败请务必监听此消息
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			MyLogger.HsgLog().i("注销失败");
			logoutCallBack.onFail("登出失败");
		}

		// 退出游戏时会收到此消息
		@Subscribe(event = 15)
		private void onExit(String desc) {
			MyLogger.HsgLog().i("退出游戏成功");
			exitCallBack.onSuccess(desc);
		}

		// 取消退出时会收到此消息
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			MyLogger.HsgLog().i("取消退出游戏");
			exitCallBack.onFail(desc);
		}
		
		// 创建丘比订单成功后收到
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// A null order is ignored, so payCallBack is not called at all in that case; otherwise
			// the caller gets "amount,orderId,payWay" as one comma-joined string.
			if (orderInfo != null) {
				String info = orderInfo.getOrderAmount() + ","
						+ orderInfo.getOrderId() + "," + orderInfo.getPayWay();
				payCallBack.onSuccess(info);
				MyLogger.HsgLog().i("支付订单生成：" + info);
			}
		}
		
		// 用户退出支付时收到
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			if (orderInfo != null) {
				String info = orderInfo.getOrderAmount() + ","
						+ orderInfo.getOrderId() + "," + orderInfo.getPayWay();
				payCallBack.onFail(info);
				MyLogger.HsgLog().i("支付退出：" + info);
			}
		} 

	};

	@Override
	public void init(final MGWCallBack callback, final Activity activity) {
		checkLoginUrl = CommonUtils.getMetaDataString(activity,
				"MGW_CHECKLOGIN_URL");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cpActivity = activity;
				initCallBack = callback;
				doUCInit(callback, activity);
				// 注册SDK事件接收器
				UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
			}
		});
	}
	private void doUCInit(MGWCallBack callback, Activity activity) {
		// A set brought-to-front flag means the activity was reused rather than created fresh, so
		// SDK start is skipped entirely.
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.mRepeatCreate = true;
		} else {
			Intent intent = activity.getIntent();
			pullupInfo = intent.getDataString();
			GameParamInfo gameParamInfo = new GameParamInfo();
			// The result of this lookup is discarded; only the game id below goes into the
			// parameters.
			CommonUtils.getMetaDataInt(activity,"MGW_AGENT_UC_CPID");
			int gameId = CommonUtils.getMetaDataInt(activity,"MGW_AGENT_UC_GAMEID");
			gameParamInfo.setGameId(gameId);
			gameParamInfo.setServerId(0);
			gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);// 设置横竖屏
			gameParamInfo.setEnableUserChange(true);// 开启用户切换功能
			
			SDKParams sdkParams = new SDKParams();
			sdkParams.put("gameParams", gameParamInfo);
			sdkParams.put("pullup_info", pullupInfo);
			// A failure here is only printed, and initCallBack is then called only if the SDK
			// still sends one of the init events.
			try {
				UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the failure event calls loginCallBack directly; success goes through uploadToken, which
	 * can still turn it into a failure.
	 */
	@Override
	public void login(final MGWCallBack MgwCallBack, final Activity activity) {
		loginCallBack = MgwCallBack;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().login(activity, null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The body is "sid=<sid>" sent with a JSON content type. Success requires the reply to parse
	 * as JSON with a non-empty "accountId"; optString returns an empty string when the key is
	 * absent, so a missing id, a non-JSON reply or a network failure all reach
	 * loginCallBack.onFail with a prefixed message.
	 */
	protected void uploadToken(String sid) {
		String postData = "sid=" + sid;
		HttpUtils.setContentType("application/json");
		HttpUtils.requestPost(checkLoginUrl, postData,
				new HttpUtils.httpUtilsResultListeners() {
					@Override
					public void onSuccess(String result) {
						MyLogger.HsgLog().i("uploadToken："+result);
						try {
							JSONObject jo = new JSONObject(result);
							String accountId = jo.optString("accountId");
							if (accountId!= null && !accountId.isEmpty()) {
								// The account id is stored before the success message is posted,
								// so it is already saved when loginCallBack runs.
								ShareUtils.setUserId(cpActivity, accountId);
								sendHandle(1, result);
							} else {
								sendHandle(-1, "登录验证失败："+result);
							}
						} catch (JSONException e) {
							// A result that is not JSON is reported as a failed login check.
							e.printStackTrace();
							sendHandle(-1, "登录验证失败："+result);
						}
					}

					@Override
					public void onFail(String reson) {
						sendHandle(-1, "登录验证失败："+reson);
						MyLogger.HsgLog().i("uploadToken："+reson);
					}
				});

	}

	/**
	 * Posts the code and text to handler instead of calling the callback directly, so the callback
	 * runs on the thread whose looper handler was created on rather than on the HTTP callback's
	 * thread.
	 */
	private void sendHandle(int state, String message) {
		Message msg = handler.obtainMessage();
		msg.what = state;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Codes shared by sendHandle callers and handleMessage: positive for success, negative for
	 * failure; any other value is silently dropped.
	 */
	private final int LOGIN_SUCCESS = 1;
	private final int LOGIN_FAIL = -1;
	private final int PAY_SUCCESS = 2;
	private final int PAY_FAIL = -2;

	// 将登录和支付结果转发给对应回调
	private Handler handler = new Handler() {
		// msg.obj is always a String here, because sendHandle is the only sender shown and it
		// takes a String message.
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			switch (msg.what) {
			case LOGIN_SUCCESS:
				loginCallBack.onSuccess(message);
				break;
			case LOGIN_FAIL:
				loginCallBack.onFail(message);
				break;
			case PAY_SUCCESS:
				payCallBack.onSuccess(message);
				break;
			case PAY_FAIL:
				payCallBack.onFail(message);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only stores the callback; the logout success and failure events later call it.
	 */
	@Override
	public void logout(final MGWCallBack MgwCallBack, Activity activity) {
		logoutCallBack = MgwCallBack;
	}

	@Override
	public void setRoleInfo(final RoleInfo roleInfo, final Activity activity) {
		this.roleInfo = roleInfo;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SDKParams sdkParams = new SDKParams();
				sdkParams.put("roleId",roleInfo.getRoleId());
				sdkParams.put("roleName",roleInfo.getRoleName());
				long roleLevel = 0;
				// Levels of zero or below are sent as 1, so "0" or "-3" becomes 1 and "12" stays
				// 12; a non-numeric level throws NumberFormatException from Long.valueOf.
				roleLevel = Long.valueOf(roleInfo.getRoleLevel())<=0?1:Long.valueOf(roleInfo.getRoleLevel());
				sdkParams.put("roleLevel",roleLevel);		
				sdkParams.put("zoneId",roleInfo.getServerId());
				sdkParams.put("zoneName",roleInfo.getServerName());
				// Defaults to the current time in whole seconds, so 12345 ms gives "12"; a
				// supplied value must parse as a long or Long.parseLong throws.
				String roleCTime = System.currentTimeMillis() / 1000 + "";
				roleCTime = roleInfo.getRoleCTime() != null ? roleInfo.getRoleCTime() : roleCTime;
				sdkParams.put("roleCTime",Long.parseLong(roleCTime));	//角色创建时间 Unix时间戳,单位:秒
				String roleLevelMTime = System.currentTimeMillis() / 1000 + "";
				roleLevelMTime = roleInfo.getRoleLevelMTime() != null ? roleInfo.getRoleLevelMTime() : roleLevelMTime;
				sdkParams.put("roleLevelMTime",Long.parseLong(roleLevelMTime));	//角色升级时间 Unix时间戳,单位:秒
				try {
					MyLogger.HsgLog().i("上报角色信息："+sdkParams);
					UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
				} catch (AliNotInitException e) {
					e.printStackTrace();
					MyLogger.HsgLog().i("上报角色信息异常："+e);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					MyLogger.HsgLog().i("上报角色信息异常："+e);
				}
			}
		});
	}

	private void doUCExit(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().exit(activity, null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Records payCallBack before the UI-thread hop so sign failures and order events find it set.
	 */
	@Override
	public void pay(final String userId, final String productId,
				final String productName, final String productDesc,
				final String itemName, final int unitePrice, final int count, final String cpOrderId,
				final MGWCallBack MgwCallBack, final Activity activity) {
		payCallBack = MgwCallBack;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doUCPay(userId,productId, productName,productDesc,itemName,unitePrice,count,cpOrderId,
						activity, MgwCallBack);
			}
		});
	}
	private void doUCPay(String userId, String productId,
			String productName, String productDesc, String itemName, int unitePrice, int count, String cpOrderId, Activity activity,
			MGWCallBack payCallBack) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("callbackInfo", ""); // 设置透传信息
		String notifyUrl = CommonUtils.getMetaDataString(activity,"MGW_AGENT_PAYNOTIFY_URL");
		paramMap.put("notifyUrl",notifyUrl);// 支付完成后通知游戏服务器的地址
		// The price times count product is computed in int and then widened, so unitePrice 600
		// with count 3 gives 1800, sent as the text "1800.0".
		double amount = count*unitePrice;
		paramMap.put("amount", amount + ""); // 支付金额
		paramMap.put("cpOrderId", cpOrderId); //游戏的订单号
		paramMap.put("accountId",userId); //用户ID 
		//在游戏服务器获取sign
		paramMap.put( "signType", "MD5");
		// The server request carries the same order fields as paramMap except signType; paramMap
		// itself is what later goes to the SDK with the sign added.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("callbackInfo",""); // 设置透传信息
			jsonObject.put("notifyUrl",notifyUrl);// 支付完成后通知游戏服务器的地址
			jsonObject.put("amount", amount + ""); // 支付金额
			jsonObject.put("cpOrderId", cpOrderId); //游戏的订单号
			jsonObject.put("accountId",userId); //用户ID 
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		getSignFromServer(activity,jsonObject.toString(),paramMap);
	}
	/**
	 * The reply must be JSON with a non-empty "sign"; the sign is added to paramMap, copied into a
	 * Map<String,Object> and then into SDKParams before pay. An empty sign, a parse error, an SDK
	 * exception or an HTTP failure each send PAY_FAIL with a prefixed reason.
	 */
	private void getSignFromServer(final Activity activity,final String json, final Map<String, String> paramMap) {
		MyLogger.HsgLog().i("服务器获取sign值，入参："+json);
		String payOrder = CommonUtils.getMetaDataString(activity,"MGW_AGENT_PAY_PRIORDER_URL");
		HttpUtils.setContentType("application/json");
		HttpUtils.requestPost(payOrder, json,
				new HttpUtils.httpUtilsResultListeners() {
					@Override
					public void onSuccess(String result) {
						MyLogger.HsgLog().i("获取sign结果："+result);
						try {
							JSONObject jsonObj = new JSONObject(result);
							String Sign = jsonObj.optString("sign"); 
							if(Sign !=null && Sign.equals("")==false ){
								paramMap.put("sign",Sign);
								Map<String, Object> itemMap = new HashMap<String, Object>();
								itemMap.putAll(paramMap);
								final SDKParams sdkParams = new SDKParams();
								sdkParams.putAll(itemMap);
								MyLogger.HsgLog().i("sdkParams："+sdkParams.toString());
								// Runs on the HTTP callback's thread rather than through
								// runOnUiThread; the outcome arrives later through the order
								// events on receiver.
								UCGameSdk.defaultSdk().pay(activity, sdkParams);
							}else{
								MyLogger.HsgLog().i("获取sign失败："+result);
								sendHandle(PAY_FAIL,"获取sign失败："+result);
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyLogger.HsgLog().i("获取sign失败："+e);
							sendHandle(PAY_FAIL,"获取sign失败："+e);
						}
					}

					@Override
					public void onFail(String reson) {
						MyLogger.HsgLog().i("获取sign失败："+reson);
						sendHandle(PAY_FAIL,"获取sign失败："+reson);
					}
				});
	}


	public ZALTANEXChannelManager() {
	}

	/**
	 * Both float view methods are empty and ignore their activity.
	 */
	public void showFloatView(Activity activity) {

	}

	public void closeFloatView(Activity activity) {

	}

	/**
	 * Uses the activity stored by init, not the one passed in, and wraps the UI-thread hop twice,
	 * since doUCExit also posts to the UI thread.
	 */
	@Override
	public void exitSDK(MGWCallBack MgwCallBack, Activity activity) {
		exitCallBack = MgwCallBack;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				doUCExit(cpActivity);
			}
		});
	}

	/**
	 * Repeats the brought-to-front check of doUCInit so pullupInfo and mRepeatCreate reflect this
	 * activity's launch intent.
	 */
	@Override
	public void onCreate(Activity activity) {
		if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.mRepeatCreate = true;
		} else {
			Intent intent = activity.getIntent();
			pullupInfo = intent.getDataString();
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (this.mRepeatCreate)
			return;
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		if (this.mRepeatCreate)
			return;

	}

	@Override
	public void onPause(Activity activity) {
		if (this.mRepeatCreate)
			return;

	}

	@Override
	public void onStop(Activity activity) {
		if (this.mRepeatCreate)
			return;
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (this.mRepeatCreate) {
			return;
		}

	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {

	}

	/**
	 * Skips unregistering when mRepeatCreate is set; otherwise receiver stops getting SDK events
	 * after this.
	 */
	@Override
	public void onDestroy(Activity activity) {
		if (this.mRepeatCreate) {
			return;
		}
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
	}

}
