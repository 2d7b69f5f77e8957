/*
 * Integer event codes grouped by feature: web view, heartbeat and result codes 1 to 7, account
 * codes from 103 to 136, floater codes between 50 and 83, init at 1001, codes built on
 * PLUGIN_BASE, and three negative plugin-wide codes. Every public code here is distinct. The
 * groups are not sorted and floater codes are spread over several blocks, so a new code must be
 * checked against the whole class. The constructor throws, so the class only holds constants.
 */
package cn.uc.gamesdk.lib.sdk.event;

/**
 *
 * +-------------------------------------+
 * | ucapi-sdk custom event code define. |
 * +-------------------------------------+.
 *
 * 此类内定义了ucapi-sdk使用到的事件相关常量.
 *
 */
public class SDKEvent {
    /**
     * DISMIS_LOADDING, 1000001, is numerically this base plus 1, far above every other public
     * code.
     */
    public static final int SELF_EVENT_BASE = 1000000;
    /**
     * The four codes at the end of the class are this base plus 1 through 4, so changing it moves
     * all four.
     */
    public static final int PLUGIN_BASE = 300;

    /**
     * The values 1 to 7 share their range with no other code in the class.
     */
    public static final int SDK_WEBVIEW_ONSTART = 1;
    public static final int SDK_WEBVIEW_ONDESTROY = 2;
    public static final int SDK_WEBVIEW_DOWNLOAD_START = 3;

    public static final int FOREGROUND_HEARTBEAT = 4;
    public static final int BACKGROUND_HEARTBEAT = 5;

    public static final int ACTIVITY_RESULT = 6;

    public static final int H5_CLOSE_WINDOW = 7;

    // +-----------------------------------+
    // | ପ (Plugin) General Event Defines  |
    // +-----------------------------------+.
    public static final int P_HOME_CLICKED_AT_FOREGROUND = -523519;   // Home键点击事件
    /**
     * The negative codes -523519 to -523521 cannot collide with any positive code. They descend by
     * one from the Home-key event and stay above PRIVATE_CODE_BASE at -523523.
     */
    public static final int P_WORK_FLOW_END = -523520;                // 工作流程结束点,如SDK初始化,账户登陆
    public static final int P_WORK_FLOW_START = -523521;              // 工作流程开始点


    // +-----------------------------------+
    // | ଅ (Init) Initialization Defines         |
    // +-----------------------------------+.
    public static final int INIT_SUCCESS = 1001;                      // SDK初始化成功


    // +-----------------------------------+
    // | ᏸ (Account) Account Defines       |
    // +-----------------------------------+.
    public static final int ACCOUNT_LOGIN_SUCC_NOTICE_FINISHED = 103;// 登录成功（通知外部）
    public static final int ACCOUNT_LOGOUT = 104;                     // 注销账号
    public static final int ACCOUNT_SIMPLE_INFO_SUCC = 105;          // 获取简要信息成功
    public static final int ACCOUNT_AVATAR_CHANGED = 106;             //头像更换成功
    public static final int ACCOUNT_NEED_LOGIN = 107;                 // 通知account需执行登录操作
    public static final int ACCOUNT_LOGIN_SUCC = 110;                 // 登录成功
    public static final int ACCOUNT_LOGIN_FAILED = 114;               // 登录失败
    public static final int ACCOUNT_AUTO_LOGIN_BEGIN = 115;           // 自动登录开始
    public static final int ACCOUNT_AUTO_LOGIN_FAILED = 116;          // 自动登录失败
    public static final int ACCOUNT_SWITCH_USER = 117;                // 切换账号
    public static final int ACCOUNT_GET_SMS_CODE_SUCC = 118;          // 获取短信验证码成功
    public static final int ACCOUNT_GET_SMS_CODE_FAILED = 119;        // 获取短信验证码失败
    public static final int ACCOUNT_AUTO_LOGIN_INTERRUPT = 122;       // 自动登录失败进行快速登录后发送事件
    public static final int ACCOUNT_LOGIN_SILENT = 123;               // 静默登陆中
    public static final int ACCONT_LOGIN_SILENT_SUCC = 124;           // 静默登陆成功
    public static final int ACCONT_LOGIN_SILENT_FAILED = 126;         // 静默登陆失败
    public static final int ACCOUNT_ONEKEY_LOGIN_FAILED = 127;        // 一键登陆失败
    /**
     * Distinct from ACCOUNT_SWITCH_USER (117) although both are commented as account switching, so
     * sender and listener must use the same one.
     */
    public static final int ACCOUNT_LOGIN_SWITCH = 130;               // 切换账号
    /**
     * 129 is listed after 130, and the game-center codes below run 135, 136, 134, 133, so the
     * account block is not in numeric order.
     */
    public static final int SMS_LOGIN_POLL_RESULT = 129;              // sms登录短信拉取
    //游戏中心事件
    public static final int ACCOUNT_GAME_CENTER_SELECT_LOGIN_METHOD = 135;     // 游戏中心已经登陆过的用户选择登录
    public static final int ACCOUNT_REQUEST_LOGIN_BEGIN = 136;        //通知游戏中心执行登陆步骤
    public static final int ACCOUNT_VERIFY_ST_FINISHED = 134;         //游戏中心登录计算完成（Donly登录）
    public static final int ACCOUNT_REQUEST_LOGIN_WITH_GAMECENTER_ST_FROM_THIRDPARTY = 133;     //三方应用通过uc游戏中心登录时，登录完成发送此sendEvent


    // +-----------------------------------+
    // | ଇ (Floater) Floater View Defines  |
    // +-----------------------------------+.
    public static final int FLOAT_BUSINESS_WINDOW_SHOWNING = 51;      // 业务界面展现中
    /**
     * Apart from DISMIS_LOADDING, floater codes in this and the later floater blocks fall between
     * 50 and 83 with no repeats. Free values there are 52, 55 to 61, 63 to 66, 68, 69 and 73, with
     * 84 to 102 free above.
     */
    public static final int FLOAT_MENU_ITEM_CLICKED = 50;             // 悬浮菜单项点击
    public static final int FLOAT_BUSINESS_WINDOW_HIDDEN = 54;        // 浮窗隐藏
    public static final int FLOAT_BUSINESS_WINDOW_SHOWN = 62;         // 浮窗显示
    public static final int FLOAT_BUSINESS_WINDOW_SWITCH_BY_NAME = 72; // 通过pageName切换业务界面
    public static final int FLOAT_ENTER_SECONDARY_PAGE = 67;          // 进入二级页面
    public static final int FLOAT_LAUNCHED_TO_SHOW_GIFT = 83;         // floater 呼起显示领取礼包

    public static final int DISMIS_LOADDING = 1000001;                // 使Loading页面消失

    // +-----------------------------------+
    // | ଝ (Floater) Button Animation Defines  |
    // +-----------------------------------+.
    /**
     * 用于通知按钮设置小红点动画的事件常量 <br/>
     **/
    public static final int FIRE_RED_DOT = 75;
    public static final int FIRE_POPUP = 76;                           // 触发气泡提示消息
    public static final int RECEIVED_ACT_BUSINESSES = 77;              // 通知floater收到运营api下发过来的信息
    public static final int REQUEST_REOPEN_MAIN_WINDOW = 78;          // 重新打开悬浮窗请求号
    public static final int FLOAT_ON_BUTTON_SHOWN = 79;               // 浮窗显示
    // +-----------------------------------+
    // | ଯ (Floater) Roundabouts           |
    // +-----------------------------------+.
    /**
     * 释放浮窗bd中设置原地址的背景 <br/>
     **/
    public static final int FLOAT_PAGE_BGDRAWABLE_CHANGED = 70;
    public static final int FLOAT_NEED_HIDE_FLOAT_WINDOW = 71;        // 隐藏浮窗
    public static final int FLOAT_ON_BUTTON_CLICK = 80;               // 浮标点击事件
    public static final int FLOAT_VIEW_BACK_PRESSED = 53;             //悬浮窗返回键按下事件
    public static final int GIFT_NEED_REFRESH = 74;                   // 礼包需要刷新


    // +-----------------------------------+
    // | ଯ (Floater) Menu Events           |
    // +-----------------------------------+.
    public static final int FIRE_MENU_RED_DOT = 81;                   // 通知菜单设置小红点
    public static final int REQUEST_HIDE_MAIN_WINDOW = 82;            // 请求隐藏主窗口，在拨打电话的时候需要隐藏


    // +-----------------------------------+
    // | ଯ (ActBiz) ActBiz Events           |
    // +-----------------------------------+.
    public static final int ENTER_BUSINESS_PAGE = 201;                // 进入自定义业务界面


    // +-----------------------------------+
    // | ଯ (Maile) Maile Events           |
    // +-----------------------------------+.
    public static final int MESSAGE_RECEIVE_SUCCESS = 2001;                // 成功得到了Mai.le数据包

    /**
     * Sits two below P_WORK_FLOW_START (-523521), so it does not coincide with any public negative
     * code.
     */
    private static final int PRIVATE_CODE_BASE = -523523;       //以下是5个数量级的私有事件
    private static final int PRIVATE_CODE_50 = 50;
    private static final int PRIVATE_CODE_100 = 100;
    private static final int PRIVATE_CODE_200 = 200;
    private static final int PRIVATE_CODE_1000 = 1000;
    private static final int PRIVATE_CODE_2000 = 2000;

    /**
     * Evaluates to 301, and the next three are 302, 303 and 304. All four lie above
     * ENTER_BUSINESS_PAGE (201) and below INIT_SUCCESS (1001).
     */
    public static final int CLOSE_SDK_WEBVIEW = PLUGIN_BASE+1;             //关闭H5业务
    public static final int ON_JS_REQUEST_ENTER_FLOAT_TAB = PLUGIN_BASE+2;
    public static final int ON_NEW_PULL_UP_INFO_ADDED = PLUGIN_BASE+3;
    public static final int ON_ACT_BIZ_FINISHED = PLUGIN_BASE+4;

    /**
     * Throws even when reached by reflection, so no instance is created.
     */
    private SDKEvent() {
        throw new IllegalAccessError("Do not call this constructor.");
    }
}
