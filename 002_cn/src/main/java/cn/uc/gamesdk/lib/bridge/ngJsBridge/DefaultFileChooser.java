/*
 * Lets a WebView page pick an image. openFileChooser stores the upload callback in a static cache
 * under an integer key and starts FileChooserActivity through a proxy activity, with only that key
 * in the intent. The activity takes the callback back out by the key and opens the system content
 * chooser for images. When the result arrives, it passes the chosen local Uri, or null, to the
 * callback and then finishes. Class-level synchronization guards the shared cache, so insertions
 * and removals never interleave.
 */
package cn.uc.gamesdk.lib.bridge.ngJsBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.ValueCallback;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.activity.TargetActivity;
import cn.uc.gamesdk.utils.activity.ActivityDetector;
import cn.uc.gamesdk.utils.activity.ActivityUtil;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.base.Check;
import cn.uc.gamesdk.utils.text.StringUtil;

public class DefaultFileChooser {
    private static final String cacheKeyName = "cacheValueCallbackKey";
    /**
     * Carries callbacks from openFileChooser to the activity. Each entry is removed when it is
     * taken, so a key can be used only once.
     */
    private static final SparseArray<ValueCallback<Uri>> callbackCache = new SparseArray<ValueCallback<Uri>>();
    /**
     * Incremented before use, so the first key is 1 and no issued key is negative. The activity
     * reads the missing-extra default of -1 as "no key".
     */
    private static int cacheKeySeq = 0;
    public static final int FILE_CHOOSER_RESULT_CODE = 1;

    private static synchronized int cacheCallback(ValueCallback<Uri> uploadMsg) {
        int key = ++cacheKeySeq;
        callbackCache.put(key, uploadMsg);
        return key;
    }

    private static synchronized ValueCallback<Uri> takeCallback(int cacheKey) {
        ValueCallback<Uri> ret = callbackCache.get(cacheKey);
        // Because the entry is removed on read, a second activity started with the same key gets
        // null and finishes at once.
        callbackCache.remove(cacheKey);
        return ret;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // 回调缓存起来, 由选择界面按key取回
        int cacheKey = cacheCallback(uploadMsg);

        try {
            // The proxy activity is loaded by name through TargetActivity's class loader. The
            // className and packageName extras tell it which TargetActivity to host.
            Class<?> proxyActivityClass = TargetActivity.class.getClassLoader().loadClass(
                    "cn.uc.gamesdk.activity.ProxyActivity");
            String packageName = Dispatcher.getInstance().getPluginContext()
                    .getPackageName();
            String activityName = FileChooserActivity.class.getName();
            Intent intent = new Intent();
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("className", activityName);
            intent.putExtra("packageName", packageName);
            intent.putExtra(cacheKeyName, cacheKey);
            // If a top activity is found, its full-screen state is passed on so the chooser can
            // follow it. Otherwise the extra is omitted.
            Activity activity = ActivityDetector.getTopActivityByReflection();
            if (activity != null) {
                intent.putExtra("followTopActivityFullScreen",
                        ActivityUtil.isFullScreen(activity));
            }

            intent.setClass(AppContextHelper.appContext(), proxyActivityClass);
            AppContextHelper.startActivity(intent);
        } catch (Throwable e) {
            Check.d(e);
        }
    }

    public static class FileChooserActivity extends TargetActivity {
        private ValueCallback<Uri> pendingCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // 禁止切换动画
            getActivity().overridePendingTransition(0, 0);

            int cacheKey = getIntent().getIntExtra(cacheKeyName, -1);
            if (cacheKey < 0) {
                Check.d(false, "必须传入cache key, 见DefaultFileChooser");
                finish();
                return;
            }

            pendingCallback = takeCallback(cacheKey);
            if (pendingCallback == null) {
                // 没有对应的回调, 直接结束
                finish();
                return;
            }

            // 显示文件选择器
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            Intent chooserIntent = Intent.createChooser(i,
                    i.getStringExtra(Intent.EXTRA_TITLE) // 此处为null,使用缺省标题
            );
            // The pick comes back to onActivityResult under FILE_CHOOSER_RESULT_CODE.
            startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            if (requestCode == FILE_CHOOSER_RESULT_CODE) {
                Uri result = null;
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                    // 远程地址不能作为本地文件使用
                    if (result != null) {
                        // If the last path segment of the returned Uri reads as a URL, the item
                        // counts as remote. The user sees a toast and null is delivered instead.
                        String name = result.getLastPathSegment();
                        if (StringUtil.isUrl(name)) {
                            AppContextHelper.toast("不能获取文件，请选择本地文件");
                            result = null;
                        }
                    }
                }

                // For this request code the callback is answered even when the pick was cancelled
                // or refused, so the page's pending upload is settled with null.
                pendingCallback.onReceiveValue(result);
                pendingCallback = null;
            }

            // finish前先取得activity
            Activity activity = getActivity();

            finish();

            activity.overridePendingTransition(0, 0); // 禁止切换动画
        }
    }

}
