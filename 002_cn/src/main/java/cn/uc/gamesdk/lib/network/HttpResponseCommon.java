/*
 * Turns a server reply string shaped as {state:{code,msg}, id, data} into a success flag, code,
 * message, id and data. Static factories build the same object locally. For parsed replies only
 * SERVER_SUCCESS counts as success. An empty reply yields a network error code, and unparsable or
 * incomplete JSON yields NO_CORRECT_JSON.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import org.json.JSONObject;

/**
 * 网络请求返回对象
 */
public class HttpResponseCommon {
	/**
	 * Codes used by the factory methods, separate from the server codes below.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;

	public static final String KEY_STATE = "state";
	public static final String KEY_CODE = "code";
	public static final String KEY_MSG = "msg";
	public static final String KEY_DATA = "data";
	public static final String KEY_ID = "id";

	// 网络错误
	/**
	 * 没有网络
	 */
	public static final int NO_NETWORK = -3;
	/**
	 * 请求参数错误 没有设置请求地址、请求参数、设置返回类型、设置返回解析类
	 */
	public static final int NO_INIT = -4;
	/**
	 * 请求返回空的错误
	 */
	public static final int NO_RESPONSE = -5;
	public static final int NO_CORRECT_JSON = -6;
	/**
	 * 用户取消
	 */
	public static final int ERR_CANCEL = -11;
	/**
	 * 请求成功业务逻辑成功,code=2000000
	 */
	public static final int SERVER_SUCCESS = 2000000;
	/**
	 * 服务异常，比如解析异常
	 */
	public static final int SERVER_ERROR_SERVER = 5000000;
	/**
	 * 参数验证失败
	 */
	public static final int SERVER_ERROR_SIGN = 5000001;
	/** 请求参数错误 */
	public static final int SERVER_ERROR_PARAMS = 5000002;
	/** 丢失数据 */
	public static final int SERVER_ERROR_LOST_DATA = 5000003;
	/** 无业务 */
	public static final int SERVER_ERROR_NO_BUSINESS = 5000010;
	/** 副业务不存在 */
	public static final int SERVER_ERROR_NO_DST_BUSINESS = 5000011;
	/** 没有上传文件 */
	public static final int SERVER_ERROR_FILE_EMPTY = 5000052;
	/** 文件大小超出的系统限制值 */
	public static final int SERVER_ERROR_FILE_OVER_SIZE = 5000053;
	/** 超出文件上传最大数 */
	public static final int SERVER_ERROR_FILE_OVER_UPLOAD_MAX_NUM = 5000054;
	/** 上传的文件总大小超出了最大值 */
	public static final int SERVER_ERROR_FILE_OVER_MAX_SIZE = 5000055;
	/** 文件解码失败 */
	public static final int SERVER_ERROR_FILE_DECODE = 5000056;
	/** 保存文件到服务器失败 */
	public static final int SERVER_ERROR_FILE_SAVE = 5000057;
	/** 不支持的文件后缀 */
	public static final int SERVER_ERROR_FILE_NO_SUPPORT = 5000051;
	/** 初始化文件上传环境 */
	public static final int SERVER_ERROR_FILE_INIT = 5000059;
	private boolean success;
	private int code;
	private String msg;
	private long id;
	private Object data;
	/**
	 * Set only once parsing reaches the state object; null for factory-built responses and empty
	 * replies.
	 */
	private JSONObject stateJson;

	/**
	 * 返回响应id
	 */
	public long getId() {
		return id;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	public JSONObject getStateJson() {
		return stateJson;
	}

	public HttpResponseCommon(String result) {
		// Null or empty input never reaches the parser. The code becomes NO_NETWORK (-3) when
		// there is no connectivity, otherwise NO_RESPONSE (-5).
		if (StringUtil.isEmpty(result)) {
			this.msg = "网络错误";
			this.success = false;
			this.code = networkErrorCode();
			this.data = null;
			return;
		}

		try {
			JSONObject json = new JSONObject(result);
			stateJson = json.getJSONObject(KEY_STATE);
			this.code = stateJson.getInt(KEY_CODE);
			this.msg = stateJson.getString(KEY_MSG);
			// On success, id and data are mandatory, since getLong and getJSONObject throw when
			// they are missing; otherwise they are optional (0 and null). For example, code
			// 2000000 without a data object throws and ends as NO_CORRECT_JSON.
			id = this.code == SERVER_SUCCESS ? json.getLong(KEY_ID) : json.optLong(KEY_ID);
			this.data = this.code == SERVER_SUCCESS ? json.getJSONObject(KEY_DATA) : json.optJSONObject(KEY_DATA);

			if (this.code == SERVER_SUCCESS) {
				success = true;
			} else {
				success = false;
			}

		} catch (Exception e) {
			// Fields assigned before the failure, such as stateJson or id, keep their values.
			this.data = null;
			this.msg = "Json数据解析失败";
			this.code = NO_CORRECT_JSON;
			success = false;
		}
	}

	public static HttpResponseCommon getErrorReponse(int code, String msg) {
		return new HttpResponseCommon(false, code, msg, null);
	}

	/**
	 * Without an explicit code, errors use FAIL (-1).
	 */
	public static HttpResponseCommon getErrorReponse(String msg) {
		return new HttpResponseCommon(false, -1, msg, null);
	}

	public static HttpResponseCommon getErrorReponseWithMsg(String msg) {
		return new HttpResponseCommon(false, -1, msg, null);
	}

	public static HttpResponseCommon getSuccessResponse(int code, String msg) {
		return new HttpResponseCommon(true, code, msg, null);
	}

	/**
	 * This variant uses code SUCCESS (1), not SERVER_SUCCESS, yet isSuccess() is true.
	 */
	public static HttpResponseCommon getSuccessResponse(JSONObject data, String msg) {
		return new HttpResponseCommon(true, 1, msg, data);
	}

	public HttpResponseCommon(boolean success, int code, String msg, JSONObject data) {
		// On this path id stays 0 and stateJson stays null.
		this.success = success;
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	private int networkErrorCode() {
		if (!NetWorkUtil.isNetworkAvailable()) {
			return NO_NETWORK;
		} else {
			return NO_RESPONSE;
		}
	}
}
