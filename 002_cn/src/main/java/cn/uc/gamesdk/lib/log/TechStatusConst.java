/*
 * Integer status codes for plugin events, grouped by hundreds: a base such as 200 names the event,
 * base+1 its success and base+2 its failure, while the load and download groups add base+3 for
 * elapsed time. From 700 on, a second level nests under the hundred, with the tens naming a
 * sub-area and the units its start, success or failure. Four string constants close the class with
 * key names for result values, result codes, error codes and UI business.
 */
package cn.uc.gamesdk.lib.log;

public class TechStatusConst {
    public static final int PLUG_PRE_LOAD = 100;			//前置预加载
    public static final int PLUG_PRE_LOAD_SUCC = 101;		//前置预加载成功
    public static final int PLUG_PRE_LOAD_FAIL = 102;		//前置预加载失败

    public static final int PLUG_LOAD = 200;			    //加载
    public static final int PLUG_LOAD_SUCC = 201;		    //加载成功
    public static final int PLUG_LOAD_FAIL = 202;		    //加载失败
    /**
     * Only load and download carry a +3 code; the pre-load, rollback and online update groups stop
     * at +2.
     */
    public static final int PLUG_LOAD_TIME = 203;		    //加载耗时

    public static final int PLUG_ROLLBACK = 300;			//回滚
    public static final int PLUG_ROLLBACK_SUCC = 301;		//回滚成功
    public static final int PLUG_ROLLBACK_FAIL = 302;		//回滚失败

    public static final int ONLINE_UPDATE = 400;			//在线升级
    public static final int ONLINE_UPDATE_SUCC = 401;		//在线升级成功
    public static final int ONLINE_UPDATE_FAIL = 402;		//在线升级失败

    public static final int PLUG_DOWNLOAD = 500;			//插件下载
    public static final int PLUG_DOWNLOAD_SUCC = 501;	    //插件下载成功
    public static final int PLUG_DOWNLOAD_FAIL = 502;	    //插件下载失败
    public static final int PLUG_DOWNLOAD_TIME = 503;	    //插件下载耗时

    /**
     * Two-level codes: 710 and 720 are sub-areas of 700, and 711 to 713 or 721 to 723 record the
     * start, success and failure of each page display.
     */
    public static final int PLUG_CORE = 700;	//插件核心
    public static final int PLUG_CORE_PAY = 710;	// 支付调用
    public static final int PLUG_CORE_PAY_PAGE_START = 711;	// 支付页面展示开始
    public static final int PLUG_CORE_PAY_PAGE_SUCC = 712;	// 支付页面展示成功
    public static final int PLUG_CORE_PAY_PAGE_FAIL = 713; // 支付页面展示失败
    public static final int PLUG_CORE_WEBPAGE = 720;	// 网页调用
    public static final int PLUG_CORE_WEBPAGE_START = 721;	// 网页页面展示开始
    public static final int PLUG_CORE_WEBPAGE_SUCC = 722;	// 网页页面展示成功
    public static final int PLUG_CORE_WEBPAGE_FAIL = 723; // 网页页面展示失败

    public static final int PLUG_INIT = 800;	//插件初始化
    /**
     * 821 and 822 sit under parameter parsing (820), one for each kind of channel id parsed.
     */
    public static final int PLUG_INIT_PARSE = 820;	//参数解析
    public static final int PLUG_INIT_PARSE_APKCHANNELID = 821;	//APKCHANNELID解析
    public static final int PLUG_INIT_PARSE_CHANNELID = 822;	//CHANNELID解析

    public static final int PLUG_LIB = 900;	//sdk-lib
    public static final int PLUG_LIB_TENTAI = 910;	//sdk-lib tentai
    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_STRAT = 911;	//请求tentai ip列表开始
    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_SUCC = 912;	//请求tentai ip列表成功
    public static final int PLUG_LIB_TENTAI_REQUEST_IPS_FAIL = 913;	//请求tentai ip列表失败

    public static final String EXTRA_RESULT_VALUE = "resultValue";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_UI_BUSINESS = "uiBusiness";
}
