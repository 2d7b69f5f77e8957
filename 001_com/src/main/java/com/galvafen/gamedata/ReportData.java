/*
 * Stores each immediate record as a database row and sends the rows over HTTP one at a time, with
 * at most one request in flight. addData(Object) filters repeated Install events using a flag kept
 * in shared preferences, then addData(Map) stores the JSON, prunes the table and starts uploading.
 * startUploadData takes one pending row, sets the busy flag, and posts it. Each callback clears
 * the flag and calls startUploadData again, so the rows drain in sequence. Network state from init
 * and onNetWorkeChange gates uploading.
 */
package com.galvafen.gamedata;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.gamedata.constant.Constant;
import com.galvafen.gamedata.model.ImmediateBaseModel;
import com.galvafen.gamedata.model.ReportDataModel;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.http2.HttpUtil;
import com.galvafen.sdk.http2.ReportDataRequestCallback;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import java.util.Map;

/**
 * 数据先保存到数据库，再逐条上报
 */
public class ReportData {

	private static ReportData preserveData;
	/**
	 * Busy flag for the single in-flight request; read and written only through synchronized
	 * methods.
	 */
	private boolean isUploadData = false;
	/**
	 * Loaded from preferences in init; once true, every later Install record is dropped.
	 */
	private boolean mark_install = false;
	private Context mContent;
	private boolean isNeWork;

	public static ReportData getInstance() {
		if (preserveData == null) {
			preserveData = new ReportData();
		}
		return preserveData;
	}

	private void initReportedEvent() {

		mark_install = GalvaFenSharedPUtils.getBoolean(mContent, "GalvaFenInstallReported", mark_install);
	}

	/**
	 * 添加立即上报的数据，安装事件只上报一次
	 */
	public void addData(Object data) {

		// The flag is set and saved when the record is queued, not when it is sent, so an Install
		// that never uploads is still not queued again.
		Map<String, String> peportParam = ((ImmediateBaseModel) data).getPeportParam();
		if (peportParam.containsKey("act")) {
			if (peportParam.get("act").equals("Install")) {
				if (mark_install) {
					LogUtil.d("安装事件已经上报过，就不能再次添加");
					return;
				} else {
					mark_install = true;
					GalvaFenSharedPUtils.putBoolean(mContent, "GalvaFenInstallReported", mark_install);
				}

			}
		}

		addData(peportParam);
	}

	/**
	 * The value returned by the insert decides pruning. At 30 or more the table is cleared. At
	 * each multiple of 10, rows marked successful are deleted and deleteByCount(5) is applied; for
	 * example, at 30 the table is cleared first and then pruned.
	 */
	public synchronized void addData(Map<String, String> map) {

		ReportDataModel model = new ReportDataModel();
		model.setData(JSON.toJSONString(map));
		model.setReportStatu(false);
		model.setReportCount(0);
		model.setReportStatu(false);
		long addData = DataBaseUtil.getInstance().getBatchPerserve().addData(model);
		if (addData >= 30)
			DataBaseUtil.getInstance().getBatchPerserve().clearTable();
		if (addData % 10 == 0) {
			// 删除成功的
			DataBaseUtil.getInstance().getBatchPerserve().deleteByStatuSuccess();
			// 删除到达次数的数据
			DataBaseUtil.getInstance().getBatchPerserve().deleteByCount(5);

		}
		// 如果当前有数据就上传
		startUploadData();

	}

	/**
	 * Must run before any addData, because the install flag is read and written through mContent.
	 */
	public void init(Context context) {
		this.mContent = context;
		initReportedEvent();
		isNeWork = GalvaFenDeviceUtils.isNetworkAvailable(GalvaFenGameSDK.getInstance().getContext());
		startUploadData();
	}

	public synchronized boolean isUploadData() {
		return isUploadData;
	}

	/**
	 * 网络状态改变，需要重新发送数据
	 * 
	 * @param connected
	 */
	public void onNetWorkeChange(boolean connected) {
		this.isNeWork = connected;
		if (connected)
			startUploadData();
	}

	/**
	 * 需要确保只有一条线程在上传数据，如果有就不执行，反之，获取一条数据然后上传
	 */
	public synchronized void setUploadData(boolean isUploadData) {
		this.isUploadData = isUploadData;
	}

	/**
	 * 采用同步方法来控制并发
	 */
	public synchronized void startUploadData() {
		// Does nothing while an upload runs or the network is flagged down, and stops when no row
		// is pending.
		if (!isUploadData() && isNeWork) {

			final ReportDataModel reportDataModel = DataBaseUtil.getInstance().getBatchPerserve().getAReportData();
			if (reportDataModel != null) {
				// 防止因时间太长，返回不了消息出现多次提交数据的情况
				setUploadData(true);
				// A stored "url" key selects HTTP_REPORT_DATA2, is removed from the posted
				// parameters, and is also passed to setBaseParam. Otherwise the address comes from
				// a system property with a built-in default.
				Map<String, String> map = JSON.parseObject(reportDataModel.getData(), Map.class);
				boolean contains = map.containsKey("url");
				if (contains) {
					map.remove("url");
				}
				String url = contains ? Constant.HTTP_REPORT_DATA2 : System.getProperty("galvafen.analytics.report", "https://" + "analytics.gamestats.example" + "/mo.json");
				HttpUtil.newInstance().httpPost(url, map, new ReportDataRequestCallback() {

					@Override
					public void onFail(int status, String error) {
						// Sleeps 60 seconds on the callback's thread before clearing the flag, so
						// after a failure the next attempt waits at least a minute. The row is not
						// marked and stays available to getAReportData.
						try {
							Thread.sleep(1000 * 60);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						setUploadData(false);
						startUploadData();
					}

					@Override
					public void onSuccess(Object result) {
						// 把数据更新到数据库
						DataBaseUtil.getInstance().getBatchPerserve().upDataStatu(reportDataModel.getId(), true);
						setUploadData(false);
						startUploadData();
					}
				}.setSign(false).setBaseParam(contains));
			}

		}

	}

}
