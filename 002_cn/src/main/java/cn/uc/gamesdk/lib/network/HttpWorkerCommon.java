/*
 * Sends a JSON string as an HTTP POST body through HttpConnectionCommon and turns the reply into
 * an HttpResponseCommon. The static syncPost builds a fresh worker for each call and goes through
 * syncPostInternal. syncPostInternal rejects an empty url and otherwise calls parsePost. parsePost
 * maps the connection's response code to error responses, only logs suspicious HTML/XML or auth
 * bodies, turns every caught exception into a generic network error, and then swaps in a new
 * connection. cancel acts on whichever connection the worker holds at that moment.
 */
package cn.uc.gamesdk.lib.network;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

/**
 * 对HTTP网络请求及结果处理的封装
 *
 */
public class HttpWorkerCommon {
    private static final String tag="HttpWorkerCommon";
    /**
     * 构造方法
     */
    public HttpWorkerCommon() {
        // Field initializers run before the constructor body, so the field's null initializer
        // cannot overwrite this connection.
        connection = new HttpConnectionCommon();
    }
    
	/**
     * 底层进行post访问的对象
     */
	private HttpConnectionCommon connection = null;
    
	//可以多线程调用    
	public static HttpResponseCommon syncPost(String url, String dataJson) throws JSONException {
		// Each call gets its own worker and connection, so concurrent callers share no state; the
		// synchronized modifier only orders calls made on one instance.
		HttpWorkerCommon httpWorkerCommon=new HttpWorkerCommon();
		return httpWorkerCommon.syncPostInternal(url, dataJson);
	}
	
	/**
     * 同步POST请求访问内部接口.
     *
     * @param url 请求地址
     * @param dataJson 网络请求的数据参数json 格式
     * @return
     */
    private synchronized HttpResponseCommon syncPostInternal(String url, String dataJson){
    	HttpResponseCommon response=null;
    	String logCommStr=" url="+url;
    	String logCommErrorStr=logCommStr+",errorMsg=";
    	if(StringUtil.isEmpty(url)){//如果为 null 的处理
    		// An empty or null url never reaches the network and returns getErrorReponse(null).
    		UCLog.error(tag, "syncPostInternal", "error:"+logCommErrorStr+",请求sdkserver的url为空!!! ", null, 2, Dispatcher.getInstance().getPackageSimpleName());
			response = HttpResponseCommon.getErrorReponse(null);
		}else{//处理HTTP请求
			response = parsePost(url,dataJson);
		}
        return response;
    }
    
	
    /**
     * 解析POST请求.
     *
     * @param url 请求地址
     * @param dataJson 网络请求的数据参数json 格式
     * @return
     */
    private HttpResponseCommon parsePost(String url,String dataJson){
    	String logCommStr=" url="+url;
    	String logCommErrorStr=logCommStr+",errorMsg=";
        
    	HttpResponseCommon rsp = null;
        //调用http请求，返回数据
    	UCLog.debug(tag, "parsePost", "request:"+logCommStr+",content="+dataJson);
    	// The bytes use the platform default charset; a null dataJson throws here, outside the
    	// try, so the exception reaches the caller instead of becoming an error response.
    	byte[] encodedSendBytes = dataJson.getBytes();
		try {
			byte[] rspBytes = connection.getBodyStrByPost(url, encodedSendBytes);
			//根据返回值判断现在的网络状态是否是有网络的
			int responseCode = connection.getResponseCode();
			
			//接收返回数据
			String result = new String(rspBytes);
			UCLog.debug(tag, "parsePost", "response:"+logCommStr+",content="+result);
			// The body is parsed before the code checks, so those checks can replace it; a body
			// the constructor rejects with an exception ends in the catch blocks and then the
			// generic error.
			rsp = new HttpResponseCommon(result);
			
			
			//不认识返回的错误码进行网络判断
			String errorMsg="";
			logCommErrorStr=logCommStr+",responseCode="+responseCode+",errorMsg=";
			String responseData = result.toLowerCase();
			// A code of -4, which the log describes as the user closing the connection, becomes
			// error -11; a code of -1 becomes error -3 with a no-network message.
			if (responseCode == -4) {
			    UCLog.debug(tag, "parsePost", "用户主动断开HTTP连接");
			    rsp = HttpResponseCommon.getErrorReponse(-11, "");
			} else if (responseCode == -1) {
				errorMsg = "client not network";
				UCLog.debug(tag, "parsePost", logCommErrorStr+errorMsg+",content="+result);
                rsp = HttpResponseCommon.getErrorReponse(-3, "没有网络");
			} else if (responseData != null) {
				// Markup bodies are checked for wlan before the authentication phrase; the plain
				// auth check applies only to bodies without an html or xml tag.
				if (responseData.indexOf("<html") != -1 || responseData.indexOf("<?xml") != -1) {
					if (responseData.indexOf("wlan") != -1) {
						UCLog.debug(tag, "parsePost", logCommErrorStr+errorMsg+"，category = wlan， content="+result);
					}else if (responseData.indexOf("authentication is required") != -1) {
						UCLog.debug(tag, "parsePost", logCommErrorStr+errorMsg+"，category = Authentication is required， content="+result);
					}
				}else if (responseData.indexOf("auth") != -1) {
					UCLog.debug(tag, "parsePost", logCommErrorStr+errorMsg+"，category = auth， content="+result);
				}	
			}
		} catch (ConnectTimeoutException e) {
			// 连接超时异常
			UCLog.warn(tag, "parsePost", logCommErrorStr+e.getMessage());
		} catch (ClientProtocolException e) {
			// HTTP 协议错误
			UCLog.warn(tag, "parsePost", logCommErrorStr+e.getMessage());
		} catch (IOException e) {
			// 数据传输异常
			UCLog.warn(tag, "parsePost", logCommErrorStr+e.getMessage());
		} catch (IllegalStateException e) {
			// 请求已经被终止
			UCLog.error(tag,  "parsePost", logCommErrorStr+e.getMessage(), e, 2, Dispatcher.getInstance().getPackageSimpleName());
		} catch (Exception e) {
			// 未知 网络错误
			UCLog.error(tag,  "parsePost", logCommErrorStr+e.getMessage(), e, 2, Dispatcher.getInstance().getPackageSimpleName());
		}
		//网络异常
		if(rsp==null){
			//网络异常只是提示网络异常
	    	rsp=HttpResponseCommon.getErrorReponse("网络异常");
		}
		
        // rsp is still null here only if an exception came before or inside the HttpResponseCommon
        // constructor. In that case the generic network error above is returned. After the
        // connection is replaced, the next request on this worker gets a fresh one.
        connection = new HttpConnectionCommon();
        // The response came from the old connection; after the swap, cancel targets the new one.
        return rsp;
    }

    /**
     * 取消当前的请求
     */
    public  void cancel() {
        // 底层实现取消请求的方法
        connection.cancel();
    }
}
