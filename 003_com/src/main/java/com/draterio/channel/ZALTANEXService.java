package com.draterio.channel;

import android.app.Activity;
import android.content.Intent;

/**
 * 说明：SDK接口
 */

public interface ZALTANEXService {
    /**
     * Key names exposed to implementations and callers. Values saved or looked up under them must
     * use exactly this text, so renaming one strands data stored under the old name.
     */
    String GameKey="game";

    String ChannelKey="channel";

    String ChannelDataKey="ChannelData";
    /**
     * SDK初始化
     *
     * @param listener 回调参数可以外面重写
     * @param activity 上下文
     */
    void init(MGWCallBack listener, Activity activity);

    /**
     * 登录
     * @param listener 回调参数可以外面重写
     * @param activity 上下文
     */
    void login(MGWCallBack listener, Activity activity);

    /**
     * 切换账号
     * @param listener 回调参数可以外面重写
     * @param activity 上下文
     */
    void logout(MGWCallBack listener, Activity activity);

    /**
     *  发起支付
     *
     * @param serverId    游戏区服ID
     * @param roleId      角色ID
     * @param productId   游戏道具ID
     * @param productName 游戏商品名称
     * @param ratio       兑换比例，如用户充值1元得3个游戏币，ratio = 3
     * @param price       支付金额，单位元
     * @param cardType    卡类型 ，充值卡类型分为满额，定额。0：满额 1：定额
     * @param cardCode    充值卡号（使用充值卡时必传信息）
     */
    void pay(String serverId, String roleId, String productId, String productName, String price, int ratio, int cardType, String cardCode, MGWCallBack listener, Activity activity);

    /**
     * 退出游戏
     * @param callBack 回调参数可以外面重写
     * @param activity 上下文
     */
    void exitSDK(MGWCallBack callBack, Activity activity);

    /**
     *  游戏内角色信息上传
     *
     * @param serverInfo
     * @param activity 上下文
     */
    void setRoleInfo(RoleInfo serverInfo, Activity activity);
    //--------------Activity和游戏SDK交互-------------

    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onCreate(Activity activity);
    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onResume(Activity activity);

    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onRestart(Activity activity);
    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onPause(Activity activity);
    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onStop(Activity activity);
    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onDestroy(Activity activity);
    /**
     * @param activity 上下文
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     */
    void onStart(Activity activity);

    /**
     * Activity生命周期方法(和应用其他地方的生命周期同步)
     *
     * @param requestCode 请求ID
     * @param resultCode data数据返回码
     * @param data
     * @param activity 上下文
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


    /**
     * Lifecycle hook like the others: the host Activity forwards each onNewIntent call here with
     * the new Intent, so implementations see intents delivered to an already running instance.
     */
    void onNewIntent(Activity activity, Intent intent);
}
