/*
 * Takes game events, caches them until initialization has finished, then routes immediate models
 * to ReportData and batch events to BatchPerserveData. init stores the Activity, probes GPU info,
 * and sets up the database, the task pool, both reporters, network and exception handling, then
 * registers for activity lifecycle callbacks. A task group fetches the server time offset and the
 * external IP; its finish listener marks initialization FINISH, replays the cached events and
 * queues an install event. Pause and resume are forwarded to BatchPerserveData, which persists and
 * restores its buffer.
 */
package com.galvafen.gamedata;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.galvafen.gamedata.managers.NetWorkManager;
import com.galvafen.gamedata.model.BatchEventModel;
import com.galvafen.gamedata.model.GameDataModel;
import com.galvafen.gamedata.model.ImmediateBaseModel;
import com.galvafen.gamedata.model.InstallationModel;
import com.galvafen.gamedata.model.adapter.ActivityCallbackAdapter;
import com.galvafen.gamedata.model.type.InitType;
import com.galvafen.gamedata.utils.CaughtExceptionUtil;
import com.galvafen.gamedata.utils.database.DataBaseUtil;
import com.galvafen.gamedata.utils.gpu.GpuGLSurfaceView;
import com.galvafen.gamedata.utils.gpu.GpuObationListener;
import com.galvafen.gamedata.utils.task.Task;
import com.galvafen.gamedata.utils.task.TaskGroup;
import com.galvafen.gamedata.utils.task.TaskListener;
import com.galvafen.gamedata.utils.task.TaskManager;
import com.galvafen.sdk.IActivityCallback;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.http2.HttpUtil;
import com.galvafen.sdk.utils.LogUtil;
import com.galvafen.sdk.utils.StringUtil;
import com.galvafen.sdk.utils.GalvaFenDeviceUtils;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class GalvaFenGameData extends ActivityCallbackAdapter {
	public static GalvaFenGameData instance;

	/**
	 * Before init it still returns the instance and only logs, so anything using mActivity at that
	 * point sees null.
	 */
	public static GalvaFenGameData getInstance() {
		if (instance == null) {
			instance = new GalvaFenGameData();
		} else if (instance.mActivity == null) {
			LogUtil.e("在获取实例前，请先初始化。。。");
		}
		return instance;
	}

	private String TAG = this.getClass().getSimpleName();
	private Activity mActivity;
	private long offsetTime = 0;
	private String ip = "";
	/**
	 * Static, so it is shared by every instance; the constructor sets INITING and only the task
	 * group's finish listener sets FINISH.
	 */
	protected static InitType initStatu = InitType.NOT;
	private ArrayList<Object> cacheQueue;
	private String gpuRederer;

	public GalvaFenGameData() {
		initStatu = InitType.INITING;
		cacheQueue = new ArrayList<>();
	}

	/**
	 * Before FINISH every non-null object is cached. After FINISH, objects that are neither
	 * ImmediateBaseModel nor BatchEventModel are ignored without a log.
	 */
	private void addData(Object data) {
		if (data == null) {
			LogUtil.e("add data null...");
			return;
		}
		if (initStatu != InitType.FINISH) {
			LogUtil.e("还未初始化完成，将数据添加到缓存队列");
			cacheQueue.add(data);
		} else if (data instanceof ImmediateBaseModel) {
			ReportData.getInstance().addData(data);
		} else if (data instanceof BatchEventModel) {
			BatchPerserveData.getInstance().addData(data);
		}
	}

	public void addBatchDataEvent(int eventId, String param01) {
		// The id becomes a string by concatenation, for example 7 gives "7".
		BatchEventModel batchEventModel = new BatchEventModel("" + eventId, param01);
		addData(batchEventModel);
	}

	public void addBatchDataEvent(BatchEventModel batchEventModel) {
		addData(batchEventModel);
	}

	/**
	 * 安装事件补发
	 */
	private void addInstallEvent() {
		// An install event is queued when StringUtil.isEmpty reports the stored GPU values empty,
		// or when initialization is not finished (it is then cached). Any Install record reaching
		// ReportData after the first is dropped there.
		boolean isNull = StringUtil.isEmpty(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPURenderer", ""), GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPUVendor", ""));
		if (isNull || initStatu != InitType.FINISH) {
			InstallationModel installationModel = new InstallationModel();
			addData(installationModel);
		}
	}

	/**
	 * 添加创建角色事件
	 * 
	 * @param gameDataModel
	 */
	public void addCreatRoleEvent(GameDataModel gameDataModel) {
		addData(gameDataModel);

	}

	/**
	 * Runs after the status is FINISH, so each cached object is routed onward rather than added
	 * back to cacheQueue during the loop.
	 */
	public void clearCacheQueue() {
		for (Object object : cacheQueue) {
			addData(object);
		}
		cacheQueue.clear();
	}

	/**
	 * A blocking request whose address comes from a system property with a built-in default; on
	 * any Throwable, ip keeps its previous value, which is "" at first.
	 */
	private void getExtranetIp() {
		try {
			this.ip = HttpUtil.newInstance().httpSynGet(System.getProperty("galvafen.analytics.clientip", "https://analytics.gamestats.example/tools/clientip"), new HashMap<String, Object>());

		} catch (Throwable e) {
			e.printStackTrace();

		}

	}

	public String getIp() {
		return ip;
	}

	/**
	 * Worked case: with an offset of 0, a server answer of 1000500 and a local time of 1000000,
	 * the offset becomes 500. With the getTime fallback, the result stays about equal to the
	 * previous offset.
	 */
	private void getOffsetTime() {
		String res = "" + getTime();
		try {
			String answer = HttpUtil.newInstance().httpSynPost(System.getProperty("galvafen.analytics.timestamp", "http://analytics.gamestats.example/tools/timestamp"), new HashMap<String, Object>());
			// httpSynPost does not throw: offline it answers "", and an answer that is no time keeps the fallback too
			if (StringUtil.changeToLong(answer) > 0) res = answer;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		offsetTime = StringUtil.changeToLong(res) - GalvaFenDeviceUtils.getLocalTime();

	}

	/**
	 * Local time corrected by the server offset.
	 */
	public long getTime() {
		return offsetTime + GalvaFenDeviceUtils.getLocalTime();
	}

	public Activity getmActivity() {
		return mActivity;
	}

	/**
	 * The finish listener is the only place FINISH is set. Status must change first so that
	 * clearCacheQueue routes events instead of caching them again; the install event comes after
	 * and is routed directly.
	 */
	private void initTaskManager() {
		TaskGroup creatTaskGroup = TaskGroup.creatTaskGroup();
		creatTaskGroup.addTakToGroup(new Task() {

			@Override
			public void executor() {
				getOffsetTime();

			}
		});
		creatTaskGroup.addTakToGroup(new Task() {

			@Override
			public void executor() {
				getExtranetIp();

			}
		});

		creatTaskGroup.setListener(new TaskListener() {

			@Override
			public void Onfinish() {
				initStatu = InitType.FINISH;
				clearCacheQueue();
				addInstallEvent();

			}
		});
		TaskManager.getInstance().executorTaskGroups(creatTaskGroup);
	}

	/**
	 * mActivity must be set first, because initGupInfoToLocal reads preferences and the window
	 * through it. An install event queued there arrives before FINISH and is therefore cached.
	 * TaskManager is initialized before initTaskManager submits the group to it.
	 */
	public void init(Activity activity) {
		this.mActivity = activity;
		initGupInfoToLocal();
		DataBaseUtil.getInstance().init(activity);
		TaskManager.getInstance().init(5, 10, 60000, TimeUnit.MILLISECONDS, activity);
		initTaskManager();
		ReportData.getInstance().init(activity);
		BatchPerserveData.getInstance().init(activity);
		ReportData.getInstance().init(activity);
		NetWorkManager.init(activity);
		CaughtExceptionUtil.getInstance().init(activity);
		// 注册生命周期监听
		GalvaFenGameSDK.getInstance().addListener(IActivityCallback.class, this);

	}

	/**
	 * When GPU values are already stored, the install event is queued at once. Otherwise a
	 * GpuGLSurfaceView is attached to the decor view and its callback queues the event once the
	 * values are obtained. Adding a view belongs on the UI thread.
	 */
	public void initGupInfoToLocal() {
		boolean isNull = StringUtil.isEmpty(GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPURenderer", ""), GalvaFenSharedPUtils.getString(mActivity, "GalvaFenGPUVendor", ""));

		if (!isNull) {
			addInstallEvent();
		} else {
			ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
			GpuGLSurfaceView opengl = new GpuGLSurfaceView(mActivity, new GpuObationListener() {

				@Override
				public void obationFinish() {
					Log.d(TAG, "gpu get finish");
					addInstallEvent();
				}
			});
			// A 1x1 size with a transparent background keeps the probe view effectively invisible.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(1, 1);
			opengl.setBackgroundColor(0);
			opengl.setLayoutParams(layoutParams);
			decorView.addView(opengl);
		}
	}

	@Override
	public void onDestroy() {
		NetWorkManager.getInstance().onDestroy();
	}

	@Override
	public void onPause() {
		BatchPerserveData.getInstance().onPause();
	}

	@Override
	public void onResume() {
		BatchPerserveData.getInstance().onResume();
	}

}
