/*
 * Installs an APK through a PackageInstaller session. The file is copied into the session, a
 * receiver is registered for a broadcast unique to that session, and the session is committed with
 * a PendingIntent for that broadcast. The receiver either opens the installer's confirm screen or
 * reports the final status once and unregisters. Any exception during setup reports failure and
 * abandons the session.
 */
package cn.uc.gamesdk.lib.utils;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;

import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.utils.base.AppContextHelper;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通过系统的安装程序安装apk
 */
public class ApkInstall {
    private static final String TAG = "ApkInstall";
    /**
     * The session id is added to this prefix, so each install listens only for its own result
     * broadcast.
     */
    private static final String ACTION_INSTALLED = "cn.uc.gamesdk.lib.action.APK_INSTALLED.";

    /** 安装结果 */
    public interface Result {
        void onInstallFinished(boolean success);
    }

    public static void installApk(String apkPath) {
        installApk(apkPath, false, null);
    }

    /**
     * 安装apk(路径或file:// 地址). 安装程序要求用户确认时, silent为false则打开其确认界面, 否则算安装失败.
     * result(可为null)在安装结束时得到结果.
     */
    public static void installApk(String apkPath, final boolean silent, final Result result) {
        final Context context = AppContextHelper.appContext();
        // A file: URI is reduced to its path so FileInputStream can open it. Any other string is
        // used as a path as it stands.
        String path = apkPath.startsWith("file:") ? Uri.parse(apkPath).getPath() : apkPath;
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        InputStream in = null;
        OutputStream out = null;
        PackageInstaller.Session session = null;
        try {
            int sessionId = installer.createSession(
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            session = installer.openSession(sessionId);
            in = new FileInputStream(path);
            // Offset 0 and a length of -1 tell the installer the size is not known in advance.
            out = session.openWrite("base.apk", 0, -1);
            byte[] buf = new byte[8192];
            // The loop ends when read returns -1 at end of file.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // fsync forces the written bytes to storage, and closing the stream before commit
            // leaves no write stream open on the session.
            session.fsync(out);
            out.close();
            String action = ACTION_INSTALLED + sessionId;
            // The receiver is registered before commit, so a status broadcast that comes back
            // quickly is not missed.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    // When user action is pending and silent is false, the confirm activity is
                    // started and the receiver stays registered for the final status. When silent
                    // is true, this status falls through and is reported as failure.
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION && !silent) {
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        AppContextHelper.startActivity(confirm);
                        return;
                    }
                    context.unregisterReceiver(this);
                    UCLog.debug(TAG, "installApk", "status=" + status);
                    if (result != null) {
                        result.onInstallFinished(status == PackageInstaller.STATUS_SUCCESS);
                    }
                }
            }, new IntentFilter(action));
            // setPackage keeps the result broadcast inside this app.
            Intent done = new Intent(action).setPackage(context.getPackageName());
            // sessionId as the request code keeps each session's PendingIntent apart. It is
            // mutable so the installer can add the status extras.
            session.commit(PendingIntent.getBroadcast(context, sessionId, done,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
            session.close();
        } catch (Exception e) {
            UCLog.error(TAG, "installApk", "安装失败:" + apkPath, e);
            if (result != null) {
                result.onInstallFinished(false);
            }
            // session is non-null only once openSession succeeded. A failure before that has
            // nothing to abandon.
            if (session != null) {
                session.abandon();
            }
        } finally {
            StreamUtil.close(in);
            StreamUtil.close(out);
        }
    }

    public static boolean isAppInstall(String pkg) {
        return AppUtil.getInstalledPkgInfo(pkg) != null;
    }
}
