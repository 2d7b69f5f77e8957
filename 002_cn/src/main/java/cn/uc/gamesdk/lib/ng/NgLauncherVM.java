/*
 * Drives the process of getting a companion game app ready and starting it: `fire` checks the
 * installed version and either launches at once or asks the server for a download URL. It then
 * installs an APK already on disk, or asks about or starts a download, and finally rewrites the
 * APK's channel, installs it and launches. Progress through this flow is kept in
 * `currentStepProp`, which the ask-dialog actions read to know which question was answered.
 * Download progress and state come back through the `NgDownloadCallback` methods. The five static
 * setters must all be called before the first `instance()` call, because the singleton's
 * constructor checks them then.
 */
package cn.uc.gamesdk.lib.ng;

import cn.uc.gamesdk.lib.log.StatInfo;
import cn.uc.gamesdk.lib.network.ok.Response;
import cn.uc.gamesdk.lib.network.protocol.SDKServerData;
import cn.uc.gamesdk.lib.ng.config.LaunchConfig;
import cn.uc.gamesdk.lib.ng.iface.ApkChannelUpdater;
import cn.uc.gamesdk.lib.ng.iface.AskViewHandler;
import cn.uc.gamesdk.lib.ng.iface.NgApkLocation;
import cn.uc.gamesdk.lib.ng.iface.NgDownload;
import cn.uc.gamesdk.lib.ng.iface.NgDownloadCallback;
import cn.uc.gamesdk.lib.ng.iface.NgLauncher;
import cn.uc.gamesdk.lib.ng.pullup.PullUpParams;
import cn.uc.gamesdk.lib.ng.url.GetNgURLReqParam;
import cn.uc.gamesdk.lib.ng.url.GetNgURLRespParam;
import cn.uc.gamesdk.lib.task.TaskPool;
import cn.uc.gamesdk.lib.utils.ApkInstall;
import cn.uc.gamesdk.lib.vm.BaseViewModel;
import cn.uc.gamesdk.lib.vm.Property;
import cn.uc.gamesdk.lib.vm.annotation.VMAction;
import cn.uc.gamesdk.lib.vm.annotation.VMBindTo;
import cn.uc.gamesdk.lib.vm.annotation.VMProp;
import cn.uc.gamesdk.utils.Looper.UIHandler;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.net.APNUtil;
import cn.uc.gamesdk.utils.net.NetworkType;
import cn.uc.gamesdk.utils.pkg.ApkFileUtil;
import cn.uc.gamesdk.utils.reflect.ReflectionUtils;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;

public class NgLauncherVM extends BaseViewModel implements NgDownloadCallback {

    public static final String ACTION_ASK_CONFIRM = "actionDownload";
    public static final String ACTION_ASK_CANCEL = "actionAskCancel";

    public static final String ACTION_START = "actionStart";
    public static final String ACTION_PAUSE = "actionPause";
    public static final String ACTION_RESUME = "actionResume";
    public static final String ACTION_STOP = "actionStop";
    public static final String ACTION_RETRY = "actionRetry";
    public static final String ACTION_INSTALL = "actionInstall";

    public static final String PROP_PROGRESS = "propProgress";
    public static final String PROP_SPEED = "propSpeed";
    public static final String PROP_CURRENT_STEP = "propCurrentStep";

    public static final String PROP_NG_DOWN_STATE = "propDownState";
    public static final String PROP_ERROR_MSG = "propErrorMsg";
    private static final String PROP_DOWN_URL = "propGetDownURL";

    /**
     * Registered implementation types; each `createX` helper below constructs a component from
     * these through reflection whenever one is needed.
     */
    private static Class<? extends NgDownload> downloadImplClass = null;
    private static Class<? extends NgLauncher> launcherImplClass = null;
    private static Class<? extends AskViewHandler> askViewImplClass = null;
    private static Class<? extends ApkChannelUpdater> channelUpdaterImplClass = null;
    private static NgApkLocation apkLocation = null;

    @VMProp (name = PROP_PROGRESS)
    Property<Integer> progressProp = new Property<>(0);

    @VMProp (name = PROP_SPEED)
    Property<Long> speedProp = new Property<>(0l);

    /**
     * Starts as an empty `SDKServerData`, so the first `startDownloadCheck` sends a request; once
     * a successful response is stored here, later fires reuse it instead of asking the server
     * again.
     */
    @VMProp (name = PROP_DOWN_URL)
    Property<Response> downUrlProp = new Property<>(new SDKServerData());

    @VMProp (name = PROP_NG_DOWN_STATE)
    Property<NgDownState> downStateProp = new Property<>(NgDownState.IDLE);

    @VMProp (name = PROP_ERROR_MSG)
    Property<CharSequence> errorMsgProp = new Property<>("");

    /**
     * Single step marker shared by the whole flow; `onDownloadConfirm` and `onAskCancel` switch on
     * it, and `canFireNow` reads it.
     */
    @VMProp (name = PROP_CURRENT_STEP)
    Property<LaunchStep> currentStepProp = new Property<>(LaunchStep.INVALID);

    /**
     * Set by `startDownload` and cleared after a SUCC status, so the start, pause, resume, stop
     * and retry actions do nothing when no download is in progress.
     */
    NgDownload downloader;

    LaunchConfig launchConfig;

    /**
     * Path remembered when an ask dialog is shown or a download succeeds, so a later confirm or
     * install click knows which file to use.
     */
    String apkFilePath;

    AskViewHandler askViewHandler;
    /**
     * Raised by `onPauseClick` and consumed in `onStatusChanged`, where it turns the next STOPED
     * report during DOWNLOADING into PAUSED.
     */
    boolean pauseRequested;

    /**
     * Runs once, when `InstanceHolder` is first touched by `instance()`; the checks here only see
     * setters called before that moment.
     */
    private NgLauncherVM() {

        Check.d(downloadImplClass != null, "You must call setDownloadImpl method before fire Launch.");
        Check.d(launcherImplClass != null, "You must call setNgLauncherImpl method before fire Launch.");
        Check.d(askViewImplClass != null, "You must call setAskViewHandlerImpl method before fire Launch.");
        Check.d(channelUpdaterImplClass != null, "You must call setApkChannelUpdater method before fire Launch.");
        Check.d(apkLocation != null, "You must call setNgApkLocation method before fire Launch.");

        errorMsgProp.setAutoReset(true);
    }

    public static void setDownloadImpl(Class<? extends NgDownload> implClass) {
        downloadImplClass = implClass;
    }

    public static void setNgLauncherImpl(Class<? extends NgLauncher> implClass) {
        launcherImplClass = implClass;
    }

    public static void setAskViewHandlerImpl(Class<? extends AskViewHandler> implClass) {
        askViewImplClass = implClass;
    }

    public static void setApkChannelUpdater(Class<? extends ApkChannelUpdater> implClass) {
        channelUpdaterImplClass = implClass;
    }

    public static void setNgApkLocation(NgApkLocation location) {
        apkLocation = location;
    }

    /**
     * Holder-class idiom: the JVM initializes `InstanceHolder` lazily and only once, on the first
     * call.
     */
    public static NgLauncherVM instance() {
        return InstanceHolder.instance;
    }

    private NgDownload createDownloader() {
        return (NgDownload) ReflectionUtils.construct(downloadImplClass);
    }

    private NgLauncher createLauncher() {
        return (NgLauncher) ReflectionUtils.construct(launcherImplClass);
    }

    private AskViewHandler createAskViewHandler() {
        return (AskViewHandler) ReflectionUtils.construct(askViewImplClass);
    }

    private ApkChannelUpdater createChannelUpdater() {
        return (ApkChannelUpdater) ReflectionUtils.construct(channelUpdaterImplClass);
    }

    private void resetStep() {
        currentStepProp.set(LaunchStep.INVALID);
    }

    /**
     * Positive answer from whichever ask dialog is showing; the action taken depends on the step
     * recorded when that dialog was opened.
     */
    @VMAction(name = NgLauncherVM.ACTION_ASK_CONFIRM, type = 1)
    void onDownloadConfirm() {

        dismissAskView();

        // A file path is required for every dialog except the quit dialog, because confirming a
        // quit only stops the downloader.
        if (launchConfig == null
                || (apkFilePath == null && currentStepProp.get() != LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW)) {
            resetStep();
            Check.d(false);
            return;
        }

        LaunchStep step = currentStepProp.get();
        switch (step) {

            case DOWNLOAD_REQUEST_VIEW_SHOW:
                reportNetworkStat(launchConfig.mAskDownloadConfig.getPositiveClickBizID());

                // The URL response is read again from the property because `askOrStartDownload`
                // stored only the path, not the response.
                GetNgURLRespParam respParam = downUrlProp.get().get(GetNgURLRespParam.class);
                Check.d(respParam != null);

                currentStepProp.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_DISMISS);
                startDownload(apkFilePath, respParam);
                break;

            case DOWNLOAD_QUIT_VIEW_SHOW:
                if (downloader != null) downloader.stop();

                // When already PAUSED, the state is set directly, because `onStatusChanged`
                // returns early for STOPED while PAUSED and would leave the state unchanged.
                if (downStateProp.get() == NgDownState.PAUSED) {
                    downStateProp.set(NgDownState.STOPED);
                    resetStep();
                } else onStatusChanged(NgDownState.STOPED);
                break;

            case INSTALL_REQUEST_VIEW_SHOW:
                StatInfo.obtain()
                        .setBizId(launchConfig.mAskInstallConfig.getPositiveClickBizID())
                        .send();

                // The step moves to INSTALL_REQUEST_VIEW_DISMISS first, then
                // `updateChannelAndInstall` sets CHANGE_CHANNEL_START, so observers see the dialog
                // close before the install work begins.
                currentStepProp.set(LaunchStep.INSTALL_REQUEST_VIEW_DISMISS);
                updateChannelAndInstall(apkFilePath);
                break;

            case DOWNLOAD_END:
                break;

            default:
                Check.d(false, step.toString());
        }
    }

    /**
     * Negative answer from the showing ask dialog; cancelling a download or install request ends
     * the flow, while cancelling the quit dialog only closes it.
     */
    @VMAction(name = NgLauncherVM.ACTION_ASK_CANCEL, type = 1)
    void onAskCancel() {

        dismissAskView();

        LaunchStep step = currentStepProp.get();
        switch (step) {

            case DOWNLOAD_REQUEST_VIEW_SHOW:
                reportNetworkStat(launchConfig.mAskDownloadConfig.getNegativeClickBizID());

                // Passes through the DISMISS step before going back to INVALID, so bound observers
                // see the dialog close.
                currentStepProp.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_DISMISS);
                resetStep();
                break;

            case DOWNLOAD_QUIT_VIEW_SHOW:
                // No reset here: declining to quit leaves the download running and the flow still
                // active.
                currentStepProp.set(LaunchStep.DOWNLOAD_QUIT_VIEW_DISMISS);
                break;

            case INSTALL_REQUEST_VIEW_SHOW:
                StatInfo.obtain()
                        .setBizId(launchConfig.mAskInstallConfig.getNegativeClickBizID())
                        .send();

                currentStepProp.set(LaunchStep.INSTALL_REQUEST_VIEW_DISMISS);
                resetStep();
                break;

            case DOWNLOAD_END:
                break;

            default:
                Check.d(false, step.toString());
        }
    }

    /**
     * Clearing the field makes a second call a no-op, and the next dialog gets a freshly created
     * handler.
     */
    private void dismissAskView() {
        if (askViewHandler != null) {
            askViewHandler.dismiss(this);
            askViewHandler = null;
        }
    }

    /**
     * Starts a new download with a newly created downloader that replaces the current one, reusing
     * the cached URL response and the remembered path.
     */
    @VMAction(name = ACTION_START, type = 1)
    public void onStartClick() {
        if (downloader != null) {
            GetNgURLRespParam respParam = downUrlProp.get().get(GetNgURLRespParam.class);
            Check.d(respParam != null);
            startDownload(apkFilePath, respParam);
        }
    }

    @VMAction(name = ACTION_PAUSE, type = 1)
    public void onPauseClick() {
        if (downloader != null) {
            // Set before `pause()` so that a STOPED callback fired by the pause is recognized.
            pauseRequested = true;
            downloader.pause();
        }
    }

    @VMAction(name = ACTION_RESUME, type = 1)
    public void onResumeClick() {
        if (downloader != null) {
            // Cleared so that a later STOPED is reported as a real stop, not a pause.
            pauseRequested = false;
            downloader.resume();
        }
    }

    /**
     * With a quit dialog configured, stopping waits for the user's answer in `onDownloadConfirm`;
     * without one, the download stops immediately and the step is reset through `onStatusChanged`.
     */
    @VMAction(name = ACTION_STOP, type = 1)
    public void onStopClick() {
        if (downloader != null) {
            if (launchConfig.mAskQuitDownloadConfig != null) {
                currentStepProp.set(LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW);

                askViewHandler = createAskViewHandler();
                askViewHandler.show(launchConfig.mAskQuitDownloadConfig, this);
            } else {
                downloader.stop();
                onStatusChanged(NgDownState.STOPED);
            }
        }
    }

    @VMAction(name = ACTION_INSTALL, type = 1)
    public void onInstallClick() {
        // Works only after `fire` has stored a config and a path has been remembered; otherwise
        // the click is ignored.
        if (launchConfig != null && !StringUtil.isEmpty(apkFilePath))
            updateChannelAndInstall(apkFilePath);
    }

    @VMAction(name = ACTION_RETRY, type = 1)
    public void onRetryClick() {
        if (downloader != null) downloader.retry();
    }

    /**
     * True only when idle or at an end step. For example, during DOWNLOAD_START or while an ask
     * view is shown it returns false, so a second launch is refused mid-flow.
     */
    public boolean canFireNow() {
        boolean ret = false;
        switch (currentStepProp.get()) {
            case DOWNLOAD_END:
            case INVALID:
            case INSTALL_END:
            case LAUNCH_END:
                ret = true;
                break;
        }
        return ret;
    }

    public NgDownState getDownState() {
        return downStateProp.get();
    }

    public LaunchConfig getLaunchConfig() {
        return launchConfig;
    }

    /**
     * Keeps the config for the whole flow; every later step reads its scene, ask configs, channel
     * and launch parameters.
     */
    public void fire(LaunchConfig config) {

        Check.d(config != null);

        launchConfig = config;
        if (isInstalledVersionAtLeast(config.targetVersionCode())) {
            launchGame();
        } else {
            startDownloadCheck();
        }
    }

    /**
     * A failed or missing earlier response triggers a new server request; a successful cached one
     * goes straight to `onDownUrlResponse`.
     */
    void startDownloadCheck() {

        currentStepProp.set(LaunchStep.DOWNLOAD_CHECK_START);

        Response response = downUrlProp.get();
        if (response == null || !response.success()) {

            GetNgURLReqParam reqParam = new GetNgURLReqParam();

            // -1 means no local APK file was found, in which case the current version field is
            // left unset in the request.
            int versionCode = getLocalVersionCode(launchConfig);
            if (versionCode != -1)
                reqParam.mInfo.mCurrentVersionCode = String.valueOf(versionCode);

            reqParam.mInfo.mTargetVersionCode = String.valueOf(launchConfig.targetVersionCode());
            reqParam.mInfo.mScene = launchConfig.scene();

            Check.d(reqParam.valid());

            // The server result is written into `downUrlProp`, and the `@VMBindTo` binding then
            // routes it to `onDownUrlResponse`.
            load(downUrlProp, SDKServerData.createParam("pack.url.get", reqParam));
        } else onDownUrlResponse(downUrlProp);
    }

    /**
     * Continues the check once a URL response exists: on failure it sets an error message and
     * resets the step; otherwise it prefers an APK already on disk over a new download.
     */
    @VMBindTo(PROP_DOWN_URL)
    void onDownUrlResponse(Property<Response> prop) {

        if (prop == null) return;

        Response response = prop.get();
        if (response == null) return;

        currentStepProp.set(LaunchStep.DOWNLOAD_CHECK_END);

        if (!response.success()) {
            errorMsgProp.set("获取下载地址失败.");
            resetStep();
            return;
        }

        // An existing local file skips the download and goes to install, asking first when an
        // install dialog is configured.
        File apkFile = apkLocation.getLocal("" + launchConfig.scene());
        if (apkFile != null && apkFile.exists()) {
            String filePath = apkFile.getPath();
            // `showInstallAsk` returns false when there is no install dialog, and the install then
            // starts right away.
            if (!showInstallAsk(filePath)) {
                onInstallRequested(filePath);
            }
        } else {
            String apkFilePath = apkLocation.getFileName(launchConfig.scene());
            // An empty target path stops the flow here with an error message, and no download is
            // started.
            if (StringUtil.isEmpty(apkFilePath)) {
                errorMsgProp.set("下载路径出错.");
                Check.d(false);
            } else {
                askOrStartDownload(apkFilePath, response.get(GetNgURLRespParam.class));
            }
        }
    }

    private void reportNetworkStat(long bizID) {
        NetworkType netType = APNUtil.getNetworkType();
        StatInfo.obtain()
                .setBizId(bizID)
                .setBizResult(netType.getName())
                .send();
    }

    /**
     * With a download dialog configured, only the path is stored and the dialog is shown on the UI
     * thread; the download starts later from `onDownloadConfirm`.
     */
    void askOrStartDownload(final String apkFilePath, final GetNgURLRespParam getNgUrlParams) {

        Check.d(getNgUrlParams != null);
        Check.d(!StringUtil.isEmpty(apkFilePath));

        if (launchConfig.mAskDownloadConfig != null) {
            currentStepProp.set(LaunchStep.DOWNLOAD_REQUEST_VIEW_SHOW);
            this.apkFilePath = apkFilePath;
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportNetworkStat(launchConfig.mAskDownloadConfig.getViewPresentBizID());
                    askViewHandler = createAskViewHandler();
                    askViewHandler.show(launchConfig.mAskDownloadConfig, NgLauncherVM.this);
                }
            });
        } else startDownload(apkFilePath, getNgUrlParams);
    }

    /**
     * Creates a fresh downloader on each call and registers this view model for its status and
     * progress callbacks before starting it.
     */
    private void startDownload(String destFilePath, GetNgURLRespParam getNgUrlParams) {

        currentStepProp.set(LaunchStep.DOWNLOAD_START);

        downloader = createDownloader();
        downloader.setCallback(this);
        downloader.start(launchConfig.scene(), destFilePath, getNgUrlParams);
    }

    /**
     * The channel rewrite and install run as a file task, so the step changes inside it are made
     * from that task, not from the caller.
     */
    void updateChannelAndInstall(final String apkFilePath) {

        currentStepProp.set(LaunchStep.CHANGE_CHANNEL_START);

        TaskPool.postFileTask(new Runnable() {
            @Override
            public void run() {
                // The channel ID is written into the APK file before installing, so the installed
                // app carries this config's channel.
                createChannelUpdater().update(new File(apkFilePath), launchConfig.channelID());

                currentStepProp.set(LaunchStep.CHANGE_CHANNEL_END);

                installApk(apkFilePath);
            }
        });
    }

    /**
     * Returns true when a dialog was scheduled, telling the caller not to install yet; the install
     * then starts from `onDownloadConfirm`.
     */
    boolean showInstallAsk(final String apkFilePath) {
        if (launchConfig.mAskInstallConfig != null) {
            currentStepProp.set(LaunchStep.INSTALL_REQUEST_VIEW_SHOW);
            this.apkFilePath = apkFilePath;
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    StatInfo.obtain()
                            .setBizId(launchConfig.mAskInstallConfig.getViewPresentBizID())
                            .send();
                    askViewHandler = createAskViewHandler();
                    askViewHandler.show(launchConfig.mAskInstallConfig, NgLauncherVM.this);
                }
            });
            return true;
        }

        return false;
    }

    void onInstallRequested(String apkFilePath) {
        updateChannelAndInstall(apkFilePath);
    }

    /**
     * A successful install goes straight on to `launchGame`; a failure only sets a message and
     * leaves the step at INSTALL_END, which `canFireNow` accepts.
     */
    private void installApk(final String apkFilePath) {

        currentStepProp.set(LaunchStep.INSTALL_START);

        ApkInstall.installApk(apkFilePath, false, new ApkInstall.Result() {
            @Override
            public void onInstallFinished(boolean success) {
                currentStepProp.set(LaunchStep.INSTALL_END);

                long bizID = 50200401L;
                StatInfo.obtain().setBizId(bizID)
                        .setBizResult(success)
                        .send();

                if (success) {
                    errorMsgProp.set("安装成功");
                    launchGame();
                } else errorMsgProp.set("安装失败");
            }
        });
    }

    /**
     * The step runs LAUNCH_START, then LAUNCH_END, then INVALID around a single synchronous launch
     * call, so a new `fire` is allowed right afterwards.
     */
    void launchGame() {
        if (launchConfig.launchFrom() > 0) {
            StatInfo.obtain().setBizId(50009901L)
                    .setBizResult(launchConfig.launchFrom())
                    .send();
        }

        currentStepProp.set(LaunchStep.LAUNCH_START);

        launchWithParams(launchConfig.launchParams());

        currentStepProp.set(LaunchStep.LAUNCH_END);

        resetStep();
    }

    void launchWithParams(PullUpParams params) {
        NgLauncher launcher = createLauncher();
        launcher.launch(params);
    }

    /**
     * Returns the version of the APK file found on disk for the config's scene, or -1 when no such
     * file exists.
     */
    int getLocalVersionCode(LaunchConfig config) {

        int versionCode = -1;

        File localFile = apkLocation.getLocal(config.scene());
        if (localFile != null && localFile.exists()) {
            versionCode = ApkFileUtil.getVersion(localFile.getAbsolutePath());
        }

        return versionCode;
    }

    /**
     * Treats -1 from the installed-version lookup as not installed. For example, installed 120
     * with target 118 returns true; installed -1 returns false for any target.
     */
    boolean isInstalledVersionAtLeast(int targetVersionCode) {

        int installedVersionCode = ApkFileUtil.getInstalledAppVerCode("cn.brivovia.gamemanager");

        StatInfo.obtain().setBizId(20100101L)
                .setBizResult(installedVersionCode != -1)
                .send();

        boolean ret = installedVersionCode != -1 && installedVersionCode >= targetVersionCode;

        if (ret) {
            StatInfo.obtain().setBizId(20100201L)
                    .setBizResult(true)
                    .send();
        }
        return ret;
    }

    /**
     * Receives downloader status, adjusts the step and file path, and publishes the final state;
     * STOPED may be rewritten to PAUSED or dropped.
     */
    @Override
    public void onStatusChanged(NgDownState state) {

        switch (state) {
            case SUCC:
                if (launchConfig == null || downloader == null) return;
                // A success that arrives while the quit dialog is open closes that step first, so
                // the flow continues to DOWNLOAD_END.
                if (currentStepProp.get() == LaunchStep.DOWNLOAD_QUIT_VIEW_SHOW)
                    currentStepProp.set(LaunchStep.DOWNLOAD_QUIT_VIEW_DISMISS);

                currentStepProp.set(LaunchStep.DOWNLOAD_END);

                // The path is read before the downloader reference is dropped below.
                apkFilePath = downloader.destPath();

                if (launchConfig.mInstallImmediately)
                    onInstallRequested(apkFilePath);

                // Clearing the downloader ends the download phase, so later start, pause and stop
                // clicks are ignored.
                downloader = null;

                break;

            case FAILED:
                currentStepProp.set(LaunchStep.DOWNLOAD_END);
                break;

            case STOPED:
                if (downStateProp.get() == NgDownState.DOWNLOADING) {
                    // a stop caused by a pause request is reported as paused
                    if (pauseRequested) {
                        state = NgDownState.PAUSED;
                        pauseRequested = false;
                    }
                } else if (downStateProp.get() == NgDownState.PAUSED) return;
                break;
        }

        downStateProp.set(state);

        // A real stop ends the flow, but PAUSED keeps the step so the download can be resumed.
        if (state == NgDownState.STOPED) resetStep();
    }

    /**
     * Progress and speed are set in one chained update that ends with `done()`.
     */
    @Override
    public void update(int progress, long speed) {

        Property.set(progressProp, progress)
                .set(speedProp, speed)
                .done();
    }

    private static class InstanceHolder {
        private static NgLauncherVM instance = new NgLauncherVM();
    }
}
