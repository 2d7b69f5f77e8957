/*
 * Downloads files in three ways: a streaming GET into a given file path, a streaming POST into a
 * directory and file name, or handing the URL to a browser or the system DownloadManager. Both
 * streaming paths report to an optional Handler through the what-codes declared below: START
 * first, PROCESS with the running byte total, then SUCC or an error code. The DownloadManager path
 * records URL-to-id in a static map shared by all instances and id-to-MIME-type per instance. A
 * broadcast receiver, registered on the first enqueue, removes finished entries and installs
 * successful APK downloads. It unregisters itself once no download is running, pending or paused.
 */
package cn.uc.gamesdk.lib.network;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.log.UCStat;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.utils.ApkInstall;
import cn.uc.gamesdk.utils.base.UCApplication;
import cn.uc.gamesdk.utils.device.PathUtil;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.net.NetWorkUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载文件
 */
public class HttpDownload extends HttpConnection
{

    /**
     * Values placed in Message.what for the caller's Handler by downloadByGet and postDownload.
     */
    public static final int START = 0;
    public static final int EXCEPTION = 1;
    public static final int PROCESS = 2;
    public static final int SUCC = 3;
    public static final int CONNECT_EXCEPTION = 4; // 连接错误
    public static final int SDCARD_CANNOT_ACCESS = 5; // 存储卡无法访问
    public static final int SYS_EXCEPTION = 6; // 系统异常

    public static final int FILE_CANNOT_ACCESS = 7; // 文件无法访问
    public static final int CONNECT_TIMEOUT = 8; // 连接超时

    private static final String TAG = "HttpDownload";

	private static final String MIME_APK = "application/vnd.android.package-archive";

	/**
	 * DownloadByManager queries this provider URI only to learn whether the system download
	 * provider exists.
	 */
	private static final String DOWNLOADS_URI = "content://downloads/my_downloads";

	/**
	 * Created on the first DownloadByManager enqueue and reset to null when no download remains
	 * active, so each instance registers at most one at a time.
	 */
	private DownloadCompleteReceiver receiver = null;

	/**
	 * Static, so it is shared by every instance: URL to DownloadManager id while that download is
	 * unfinished, letting isDownloading reject a repeat request from any instance.
	 */
	private static HashMap<String, Long> downloadingUrls = new HashMap<String, Long>();

	/**
	 * Per-instance map from download id to the MIME type given to DownloadByManager; created and
	 * cleared together with receiver, so it is non-null whenever receiver is.
	 */
	private HashMap<Long, String> downloadMimeTypes = null;

    /**
     * 从网络上下载文件从指定的路径
     * 
     * @param targetFilePath
     *            文件下载的路径
     * @param localFilePath
     *            下载要保存的路径
     * @return 下载返回状态， 是否成功
     */
    public boolean downloadByGet(String targetFilePath, String localFilePath, Handler handler)
    {
    	
    	
        UCStat.statCost(TAG, "downloadByGet", "enter", "");
        boolean loadFileResult = false;
        DefaultHttpClient httpClient = buildDefalutHttpClient(userAgent);
        HttpGet httpGet = new HttpGet(targetFilePath);
        httpGet.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");
        try
        {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            // START is sent before any body byte. For a 200 reply arg1 is the Content-Length cast
            // to int, which is -1 when the length is unknown; for any other status it is 0. The
            // handler hears START even when the status then makes the method fail.
            Message msg = new Message();
            msg.what = START;
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                msg.arg1 = (int) httpEntity.getContentLength();
            }
            else
            {
                msg.arg1 = 0;
            }
            if (handler != null)
                handler.sendMessage(msg);

            // A non-200 reply returns false here, and the handler gets no message after START.
            if (httpResponse.getStatusLine().getStatusCode() != 200)
            {
                UCStat.statCost(TAG, "downloadByGet", "cost", "下载地址：" + targetFilePath + "非200响应出错！");
                httpClient.getConnectionManager().shutdown();
                return loadFileResult;
            }

            InputStream inputStream = httpEntity.getContent();
            File file = new File(localFilePath);
            // createNewFile does nothing when the file already exists; the FileOutputStream then
            // truncates it, so an old file at this path is overwritten.
            file.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(file);

            // 定义缓冲对象有多少字节
            byte[] buffer = new byte[1024];
            int len = 0;
            // 定义已经读取到的字节总和
            int totolBytes = 0;
            try
            {
                // Each chunk is written before PROCESS is sent, and arg1 carries the running
                // total, e.g. 1024, 2048, then 2548 for a 2548-byte body read in full 1 KB chunks.
                while ((len = inputStream.read(buffer)) > 0)
                {
                    outputStream.write(buffer, 0, len);
                    totolBytes += len;
                    if (handler != null)
                        handler.sendMessage(Message.obtain(handler, PROCESS, totolBytes, 0));
                }
            }
            finally
            {
                // 关闭输出流
                outputStream.close();
                inputStream.close();
            }

            // Success needs at least Content-Length bytes. An unknown length (-1) lets any count
            // pass, so a body of unknown size always reports SUCC.
            if (totolBytes >= (int) httpEntity.getContentLength()
                    && httpResponse.getStatusLine().getStatusCode() == 200)
            {
                if (handler != null)
                    handler.sendMessage(Message.obtain(handler, SUCC, 0, 0));
                loadFileResult = true;
            }
            else
            {
                if (handler != null)
                    handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION, 0, 0));
            }
            httpClient.getConnectionManager().shutdown();
            UCStat.statCost(TAG, "downloadByGet", "cost", "下载文件：" + targetFilePath + "成功！");
        }
        catch (Exception e)
        {
            // Any I/O or protocol error ends here. The client is shut down and SYS_EXCEPTION is
            // sent with arg1 -1, which sets it apart from the short-read case that sends arg1 0.
            UCLog.warn(TAG, "downloadByGet", "下载文件：" + targetFilePath + "出错！", e);
            httpClient.getConnectionManager().shutdown();
            if (handler != null)
                handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION, -1, 0));
            UCStat.statCost(TAG, "downloadByGet", "cost", "下载文件：" + targetFilePath + "出错！");
        }
        return loadFileResult;
    }

    /**
	 * 检查url是否正在下载
	 */
    public static boolean isDownloading(String url)
	{
		// Entries leave the shared map only when the completion broadcast for their id arrives, so
		// this stays true until then.
		Long downloadId = downloadingUrls.get(url);
		return (downloadId != null);
	}

    /**
	 * 从网上下载文件到本地的指定的路径
	 * 
	 * @param targetFilePath
	 *            网址路径
	 * @param postData
	 *            post请求的附加数据
	 * @param handler
	 *            进度栏通信用handle
	 * @param localFilePath
	 *            下载的文件的本地保存的路径值
	 * @param fileName
	 *            下载的本地的文件名
	 * @return 下载成功 true 下载失败 false
	 */
	private boolean postDownload(String targetFilePath, byte[] postData, Handler handler, String localFilePath,
			String fileName)
	{
		// The handler is used without null checks, so callers must pass one. Without network,
		// _responseCode becomes -1 and the handler hears nothing. Otherwise every exit, including
		// the early returns, runs the outer finally. That finally stores the HTTP status in
		// _responseCode, or -3 after a connect timeout, or -2 when no response arrived.
		StringBuffer remarkBuffer = new StringBuffer();
		DefaultHttpClient httpClient = null;
		boolean result = true;
		HttpResponse response = null;
		boolean timedOut = false;
		if (postData == null)
		{
			// A null body is sent as an empty POST entity.
			postData = new byte[] {};
		}
		if (!NetWorkUtil.isNetworkAvailable())
		{
			_responseCode = -1;
			result = false;
		}
		else
		{
			try
			{
				long fileSize = 0;
				long revSize = 0;
				// 如果网络连接正常
				httpClient = buildDefalutHttpClient(userAgent);
				HttpPost httpPost = new HttpPost(targetFilePath);
				httpPost.setHeader("Accept-Encoding", "application/x-www-form-urlencoded");
				remarkBuffer.append("Http Request Post UrlAddr:" + targetFilePath + "\n");
				ByteArrayEntity httpEntity = new ByteArrayEntity(postData);
				httpPost.setEntity(httpEntity);
				response = httpClient.execute(httpPost);
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200)
				{
					HttpEntity entity = response.getEntity();
					fileSize = entity.getContentLength();
					// A zero or unknown (-1) Content-Length is rejected up front, because success
					// is later judged by an exact match against this size.
					if (fileSize <= 0)
					{
						UCLog.error(
								TAG,
								"startDownload",
								"download logger error, fileSize is:" + fileSize,
								null,
								63,
								Dispatcher.getInstance().getPackageSimpleName());
						// This three-argument Message.obtain puts the value in msg.obj as a boxed
						// number rather than in arg1 as downloadByGet does; START and PROCESS
						// below carry Long sizes the same way.
						handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION, 0));
						return false;
					}
					try
					{
						// 1.判目的目录存在，并且是目录，如果是文件，则删除掉，并且建立一个目录
						// 2.目录创建失败
						File dstDir = new File(localFilePath);
						// Makes localFilePath a directory. A missing one is created with its
						// parents. A plain file at that path is deleted and replaced by a single
						// directory level (mkdir).
						if (!dstDir.exists())
						{
							dstDir.mkdirs();
						}
						else
						{
							if (!dstDir.isDirectory())
							{
								dstDir.delete();
								dstDir.mkdir();
							}
						}
					}
					catch (Exception e)
					{
						handler.sendMessage(Message.obtain(handler, FILE_CANNOT_ACCESS, 0));
						return false;
					}
					// 创建文件
					File dstFile = new File(localFilePath + File.separator + fileName);
					// A directory holding the target name is deleted, which succeeds only if it is
					// empty, and is recreated as a file. An existing file is instead truncated by
					// the stream opened next.
					if (dstFile.exists() && dstFile.isDirectory())
					{
						// 删除文件
						dstFile.delete();
						dstFile.createNewFile();
					}
					FileOutputStream fileOutputStream = new FileOutputStream(dstFile);
					InputStream inputStream = entity.getContent();
					try
					{
						if (inputStream == null)
						{
							UCLog.error(
									TAG,
									"startDownload",
									"download logger error, getInputStream is null.",
									null,
									63,
									Dispatcher.getInstance().getPackageSimpleName());
							handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION, 0));
							return false;
						}
						byte[] buffer = new byte[1024];
						int tmpLen;
						int readCount = 0;
						Message rcvSizeMsg;
						handler.sendMessage(Message.obtain(handler, START, fileSize));
						while (true)
						{
							// 从输入流，读取数据
							tmpLen = inputStream.read(buffer);
							// 这里判断一下，M9加密的文件。
							if (readCount == 0 && M9Coder.isEncoded(buffer))
							{
								UCLog.debug(TAG, "startDownload", "文件下载是m9加密，不予解决");
								return false;
							}
							readCount++;
							// read returns -1 at end of stream, which ends the loop; every
							// non-negative read is written and reported as the new running total.
							if (tmpLen >= 0)
							{
								fileOutputStream.write(buffer, 0, tmpLen);
								revSize += tmpLen;
								rcvSizeMsg = Message.obtain(handler, PROCESS, revSize);
								handler.sendMessage(rcvSizeMsg);
							}
							else
							{
								break;
							}
						}
					}
					finally
					{
						if (fileOutputStream != null)
						{
							fileOutputStream.close();
						}
						if (inputStream != null)
						{
							inputStream.close();
						}
					}
					UCLog.debug(TAG, "startDownload", "revSize:" + revSize + "fileSize:" + fileSize);
					// An exact match is required: for example, Content-Length 5000 with 4096 bytes
					// received sends EXCEPTION and returns false.
					if (revSize == fileSize)
					{
						handler.sendMessage(Message.obtain(handler, SUCC, 0));
						return true;
					}
					else
					{
						UCLog.error(
								TAG,
								"startDownload",
								"download logger failed. because revFileSize != fileSize!",
								null,
								63,
								Dispatcher.getInstance().getPackageSimpleName());
						handler.sendMessage(Message.obtain(handler, EXCEPTION, 0));
						return false;
					}
				}
				else
				{
					// A non-200 status returns false without a handler message; the finally block
					// still records that status in _responseCode.
					return false;
				}

			}
			catch (ConnectTimeoutException e)
			{
				e.printStackTrace();
				// A connect timeout sends nothing to the handler; it only sets timedOut so the
				// finally block stores -3.
				timedOut = true;
				result = false;
				UCLog.error(TAG, "startDownload",
						remarkBuffer.toString() + e.toString().split("\n|\r")[0],
						null, 63, Dispatcher.getInstance().getPackageSimpleName());
			}
			catch (Exception e)
			{
				result = false;
				// Other failures, including I/O errors while writing the file, send
				// CONNECT_EXCEPTION.
				handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION, 0));
				UCLog.error(TAG, "startDownload",
						"install" + remarkBuffer.toString() + e.toString().split("\n|\r")[0],
						null, 63, Dispatcher.getInstance().getPackageSimpleName());
			}
			finally
			{
				if (response != null)
				{
					_responseCode = response.getStatusLine().getStatusCode();
				}
				else
				{
					_responseCode = timedOut ? -3 : -2;
				}
				if (httpClient != null)
				{
					// A new client is built per call, so its connection manager is shut down on
					// every exit path.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return result;
	}

    /**
	 * 从网上下载文件到本地的指定的路径
	 * 
	 * @param targetFilePath
	 *            网址路径
	 * @param postData
	 *            post请求的附加数据
	 * @param handler
	 *            进度栏通信用handle
	 * @param localFilePath
	 *            下载的文件的本地保存的路径值
	 * @param fileName
	 *            下载的本地的文件名
	 * @return 下载成功 true 下载失败 false
	 */
    public boolean downloadByPost(String targetFilePath, byte[] postData, Handler handler, String localFilePath,
            String fileName)
    {
        UCStat.statCost(TAG, "downloadByPost", "enter", "");
        // Wraps postDownload in enter and cost statistics and passes its result through unchanged.
        boolean ret = postDownload(targetFilePath, postData, handler, localFilePath, fileName);
        UCStat.statCost(TAG, "downloadByPost", "cost", "下载状态：" + ret);
        return ret;
    }

    /**
	 * 通过浏览器方式下载游戏
	 * 
	 * @param url
	 */
    public void DownloadByBroswer(String url)
    {
        if (!NetWorkUtil.isNetworkAvailable())
        {
            Toast.makeText(_context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
        else
        {
            Intent openExternalBroswer = new Intent();
            // NEW_TASK is required when the activity is started from a context that is not an
            // Activity.
            openExternalBroswer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            openExternalBroswer.setAction(android.content.Intent.ACTION_VIEW);
            openExternalBroswer.setData(Uri.parse(url));
            try
            {
				// When no app can handle the URL, a toast is shown instead of letting the
				// exception propagate.
				_context.startActivity(openExternalBroswer);
			}
			catch (ActivityNotFoundException e)
			{
                UCApplication.toast("下载失败,不存在下载程序");
				UCLog.warn(TAG, "DownloadByManager", "下载失败,不存在下载程序");
			}
        }
    }

	/**
	 * 通过系统下载管理器下载
	 * 
	 * @param url
	 * @param contentDisposition
	 * @param mimetype
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void DownloadByManager(String url, String contentDisposition, String mimetype)
    {
		// Checks run in order. First a URL already queued by any instance is refused. Then
		// connectivity is checked, then API level 9, where DownloadManager first appeared. A
		// failed check ends in a toast or a browser fallback.
		if (isDownloading(url))
		{
            UCApplication.toast("下载已经存在");
			UCLog.warn(TAG, "DownloadByManager", "download abord");
		}
        else if (!NetWorkUtil.isNetworkAvailable())
        {
            Toast.makeText(_context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
        else if (Integer.parseInt(Build.VERSION.SDK) >= 9)
        {
			// The cursor is only a probe: null means the download provider is absent, and the
			// browser is tried instead.
			Cursor cursor = _context.getContentResolver()
					.query(Uri.parse(DOWNLOADS_URI), null, null, null, null);
			if (null == cursor) {
				UCLog.warn(TAG, "DownloadByManager", "不存在系统下载管理器，尝试使用外部程序下载");
                // 当下载管理器不存在，直接使用浏览器
                DownloadByBroswer(url);
                return;
			}
			cursor.close();
			if (Storage.isSDCardMouted())
			{
                // 确定下载路径
                File saveFolder = new File(PathUtil.getSdkSDCardPath() + File.separator + "downloads");
                if (!saveFolder.exists())
                    saveFolder.mkdirs();

                if (StringUtil.isNotEmpty(url))
                {
                    // 推测文件名
                    String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    UCLog.debug(TAG, "DownloadMyManager", "开始下载：" + filename);
                    DownloadManager downloadManager = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDestinationInExternalPublicDir(PathUtil.getMainFolderName() + File.separator + "downloads",
                            filename);

                    request.setVisibleInDownloadsUi(true);
                    request.setShowRunningNotification(true);
					// Notification visibility is set only above SDK 13; older devices rely on
					// setShowRunningNotification alone.
					if (Build.VERSION.SDK_INT > 13) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}
                    Toast.makeText(_context, "开始下载...", Toast.LENGTH_SHORT).show();

					// The receiver and MIME map are created together, so onReceive can read the
					// map whenever the receiver is registered.
					if (null == receiver) {
						receiver = new DownloadCompleteReceiver();
						downloadMimeTypes = new HashMap<Long, String>();
						_context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					}
					// Both maps are filled right after enqueue, keyed by the id that
					// DownloadManager returns.
					long downloadId = downloadManager.enqueue(request);
					downloadingUrls.put(url, downloadId);
					downloadMimeTypes.put(downloadId, mimetype);
                }
                else
                {
                    UCLog.warn(TAG, "HttpDownload", "url为空");
                    UCApplication.toast("网址为空");
                }
            }
            else
            {
                UCApplication.toast("未找到存储卡，请启用后重试");
			}
		}
		else
		{
			UCLog.warn(TAG, "DownloadByManager", "系统 API Level为" + Build.VERSION.SDK + ",低于9,尝试使用外部程序下载");
			// 当版本号低于9，直接使用浏览器
			DownloadByBroswer(url);
		}
	}

	/**
	 * Scans the shared map for the URL whose id matches. The break is needed because removing
	 * through the map during key iteration would make the next iterator step throw
	 * ConcurrentModificationException.
	 */
	public void removeDownloadingUrl(long completeDownloadId) {
		Iterator<String> iterator = downloadingUrls.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (downloadingUrls.get(key) == completeDownloadId) {
				downloadingUrls.remove(key);
				break;
			}
		}
	}

	/**
	 * Download Complete Receiver
	 */
	private class DownloadCompleteReceiver extends BroadcastReceiver
	{

		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			// Uses the outer _context, the one the receiver was registered on, both for the
			// service and for unregistering below.
			DownloadManager downloadManager = (DownloadManager) _context
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// -1 is the default when the broadcast carries no id; such broadcasts skip cleanup and
			// go straight to the active-download check.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
					-1);
			if (-1 != completeDownloadId) {

				// remove complete download from url map
				removeDownloadingUrl(completeDownloadId);
				// get download mimetype and remove it from map
				String mimetype = downloadMimeTypes.remove(completeDownloadId);

				// Only downloads queued with the APK MIME type are inspected; for those, a
				// successful status starts installation from the COLUMN_LOCAL_URI string.
				if (StringUtil.isNotEmpty(mimetype) && StringUtil.equals(MIME_APK, mimetype)) {
					
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(completeDownloadId);
					Cursor cursor = downloadManager.query(query);
					if (cursor.moveToFirst())
					{
						int statusIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
						int status = cursor.getInt(statusIndex);
						if (DownloadManager.STATUS_SUCCESSFUL == status)
						{
							int fileNameIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
							final String apkFileName = cursor.getString(fileNameIdx);
							ApkInstall.installApk(apkFileName);
						}
						else
						{
							// For a failed download COLUMN_REASON holds the error code, and each
							// listed code maps to its own toast.
							int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
							int errorCode = cursor.getInt(columnReason);
							if (DownloadManager.STATUS_FAILED == status)
							{
								switch (errorCode) {
								case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
								{
									int fileNameIdx = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
									final String apkFileName = cursor.getString(fileNameIdx);
									UCApplication.toast(String.format("文件已存在: %s", apkFileName));
								}
									break;
								case DownloadManager.ERROR_INSUFFICIENT_SPACE:
									UCApplication.toast("SD卡空间不足");
									break;
								case DownloadManager.ERROR_CANNOT_RESUME:
								case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
								case DownloadManager.ERROR_HTTP_DATA_ERROR:
								case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
								case DownloadManager.ERROR_UNKNOWN:
									UCApplication.toast("下载过程中出现未知错误,请检查网络设置");
									break;
								case DownloadManager.ERROR_DEVICE_NOT_FOUND:
									UCApplication.toast("找不到SD卡");
									break;
								case DownloadManager.ERROR_FILE_ERROR:
									UCApplication.toast("文件写入错误");
									break;
								default:
									break;
								}
								downloadMimeTypes.remove(completeDownloadId);
							}
							else if (DownloadManager.STATUS_PAUSED == status)
							{
								switch (errorCode)
								{
								default:
									break;
								}
							}
						}
					}
					cursor.close();
				}
			}

			// stop receiver if do not download
			DownloadManager.Query query = new DownloadManager.Query();
			// The status flags are ORed, so one query counts running, pending and paused downloads
			// across the whole DownloadManager, not just this instance's.
			query.setFilterByStatus(DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING
					| DownloadManager.STATUS_PAUSED);
			Cursor cursor = downloadManager.query(query);
			int rows = cursor.getCount();
			cursor.close();
			// With none left, the receiver is unregistered and both fields are reset, so the next
			// DownloadByManager call registers a fresh one.
			if (rows <= 0) {
				// unregister receiver
				_context.unregisterReceiver(receiver);
				downloadMimeTypes = null;
				receiver = null;
			}
		}
	}
}
