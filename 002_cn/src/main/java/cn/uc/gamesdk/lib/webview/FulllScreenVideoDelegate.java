/*
 * Shows a WebView's full-screen video by placing the supplied view over the activity's window
 * decor view and hiding the decor view's first child. The change is reversed on hide or on the
 * back key. customView, originalContent, callback and customViewShowing hold the state of one
 * showing. onShowCustomView must come before onHideCustomView, and a second show while one is up
 * is refused.
 */
package cn.uc.gamesdk.lib.webview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import cn.uc.gamesdk.lib.log.UCLog;

public class FulllScreenVideoDelegate implements VideoChromeClientDelegate {

    protected Activity mActivity;
    private static final String TAG = "FulllScreenVideoDelegate";

    private boolean customViewShowing = false;
    private View customView = null;
    private ViewGroup decorGroup = null;
    private View originalContent = null;
    private WebChromeClient.CustomViewCallback callback = null;

    public FulllScreenVideoDelegate(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while a view is shown is refused at once by telling its own callback
        // the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            // The decor view is looked up once and cached; if it cannot be obtained, the video is
            // not shown and no callback is invoked.
            if (this.decorGroup == null) {
                this.decorGroup = this.getFullScreenViewGroup();
                if (this.decorGroup == null) {
                    UCLog.warn(TAG, "onShowCustomView", "getFullScreenViewGroup失败");
                    return;
                }
            }
            // The decor view's first child is taken as the page content and hidden, so only the
            // video remains visible.
            originalContent = this.decorGroup.getChildAt(0);
            this.originalContent.setVisibility(View.GONE);

            this.decorGroup.setBackgroundColor(Color.BLACK); // Color black bar
            this.decorGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            customView = view;
            this.callback = callback;
            customViewShowing = true;
        }
    }

    @Override
    public void onHideCustomView() {
        // Does nothing unless a show completed; all three references must be present before the
        // view is removed and the WebView told through the saved callback.
        if (customViewShowing) {
            if (customView != null) {
                if (decorGroup != null) {
                    if (originalContent != null) {
                        // 全屏视频view隐藏
                        customView.setVisibility(View.GONE);
                        // 原内容显示
                        originalContent.setVisibility(View.VISIBLE);
                        decorGroup.removeView(customView);
                        callback.onCustomViewHidden();

                        // Clearing these lets the next onShowCustomView proceed; decorGroup stays
                        // cached.
                        originalContent = null;
                        customView = null;
                        customViewShowing = false;
                    }
                }
            }
        }
    }

    @Override
    public ViewGroup getFullScreenViewGroup() {
        return (ViewGroup) this.mActivity.getWindow().getDecorView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // do nothing.
        return null;
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // Returns true only while a video is up, after closing it, so the caller can skip its own
        // back handling.
        if (customViewShowing) {
            this.onHideCustomView();
            handled = true;
        }
        return handled;
    }

}
