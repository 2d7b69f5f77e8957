package cn.uc.gamesdk.lib.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Lets a WebChromeClient hand full-screen video display, hiding and back-key handling to one
 * object.
 */
public interface VideoChromeClientDelegate {

    /**
     * 当显示视频会调用
     *
     * @param view     视频界面
     * @param callback 回调自WebView
     */
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * 当显示中退出视频播放
     */
    public void onHideCustomView();

    /**
     * 取FullScreen的ViewGroup
     *
     * @return ViewGroup
     */
    public ViewGroup getFullScreenViewGroup();

    /**
     * 取视频加载中的View
     *
     * @return View
     */
    public View getVideoLoadingProgressView();

    /**
     * 当点击系统返回键
     *
     * @return 是否被当前业务消化
     */
    public boolean onBackPressed();

}
