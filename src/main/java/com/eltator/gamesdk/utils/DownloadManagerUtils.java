/*
 * Downloads an APK into a shared external folder through the system DownloadManager and opens the
 * installer once the file is present. startDown takes the file name from the URL and installs at
 * once if a file of that name is already in the folder. If the downloads provider is disabled it
 * opens the URL in a browser instead, and it won't enqueue while the last stored task is still
 * pending, running or paused. Otherwise it enqueues a request and registers mReceiver, whose
 * checkStatus installs the file or reports failure when the download completes. The task id is
 * kept in SPUtils, so the duplicate check still works for a new instance.
 */
package com.eltator.gamesdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltator.gamesdk.base.CommonFunctionUtils;

import java.io.File;

public class DownloadManagerUtils {
    /**
     * Created lazily; volatile so that the double-checked locking in getInstance sees a fully
     * built instance.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;
    private Context appContext;
    private DownloadManager downloader;
    private DownloadListener downloadListener;
    private long downloadTaskId;
    private File targetApkFile;
    private String apkName;
    private String downloadType;
    private String downloadApkPath;
    public static final String StoragePublicDirectory = "/TwDownload/";
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    public DownloadManagerUtils(Context appContext) {
        this.appContext = appContext;
    }
    /**
     * The Context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static DownloadManagerUtils getInstance(Context context) {
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null)
                    sAppUpgradeManager = new DownloadManagerUtils(context);
            }
        }
        return sAppUpgradeManager;
    }

    /**
     * The listener and downloadType are stored before the URL check, so even an empty URL replaces
     * the previous listener and type.
     */
    public void startDown(String url, String downloadType, DownloadListener downloadListener){
        this.downloadListener = downloadListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The name is everything after the last slash: for a URL ending in /game.apk apkName
            // becomes game.apk, a URL with no slash gives the whole string, and a trailing slash
            // gives an empty name that the next check rejects.
            apkName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(apkName)) {
            return;
        }


        targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        if (targetApkFile == null) {
            return;
        }
        // The folder is created if missing, because both the scan below and the DownloadManager
        // destination rely on it.
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }
        downloadApkPath = targetApkFile.getPath() + apkName;
        // 判断应用是否已下载完成，如已完成就不再重复下载,直接启动安装
        File[] files = targetApkFile.listFiles();
        if(files != null)
        {
            // Matching is by exact file name only; the size and content of the existing file are
            // not checked before it is installed.
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                if (apkName.equals(name)) {
                    installApk();
                    if (downloadListener != null)
                        downloadListener.onDownloadFinish();
                    return;
                }
            }
        }
        try {
            // 如果系统没有下载管理或者它被禁用的话需要跳转网页下载
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                // NEW_TASK is required because appContext may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
            } else {
                if (downloader == null)
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // 查询是否正在下载
                DownloadManager.Query query = new DownloadManager.Query();
                // Reads back the id saved by the last enqueue, with 0 as the default when nothing
                // has been saved yet.
                downloadTaskId = (Long) SPUtils.get(appContext, DOWNLOADTASKTAG, new Long(0));
                query.setFilterById(downloadTaskId);
                Cursor c = downloader.query(query);
                // Only a paused, pending or running task blocks a new request; a finished or
                // failed earlier task, or no matching row, falls through to a new enqueue.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_PAUSED == status
                            || DownloadManager.STATUS_PENDING == status
                            || DownloadManager.STATUS_RUNNING == status) {
                        // The cursor is closed here because the early return skips the close
                        // below.
                        c.close();
                        Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                c.close();

                //系统下载
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setVisibleInDownloadsUi(true); // 设置在哪里（系统下载管理器）显示下载信息
                request.setMimeType("application/vnd.android.package-archive"); // 设置文件类型
                // The completed-notification setting is applied only above API level 11.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }

                // The destination is the same folder the scan above reads, so a later call with
                // the same URL finds this file and installs it instead of downloading again.
                request.setDestinationInExternalPublicDir(StoragePublicDirectory, apkName);

                downloadTaskId = downloader.enqueue(request);
                // Saving the id lets the next startDown and checkStatus pick out this task.
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
                // The receiver hears every download-complete broadcast; checkStatus then filters
                // by downloadTaskId.
                appContext.registerReceiver(mReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }catch (Exception e){
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkStatus();
        }
    };
    // 检查下载状态
    private void checkStatus() {
        // Success opens the installer, unregisters the receiver and fires the listener. Failure
        // shows a toast and unregisters. Any other state keeps the receiver registered for the
        // next broadcast.
        DownloadManager.Query query = new DownloadManager.Query();

        query.setFilterById(downloadTaskId);
        // downloader is set in startDown before mReceiver is registered, so it is non-null
        // whenever this runs.
        Cursor c = downloader.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk();
                    appContext.unregisterReceiver(mReceiver);
                    if (downloadListener != null)
                        downloadListener.onDownloadFinish();
                    break;
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    appContext.unregisterReceiver(mReceiver);
                    break;
                default:
                    break;
            }
        }
        c.close();
    }


    /**
     * @Description: 直接安装应用
     * @return void
     */
    private void installApk() {
        try {
            // A downloadType of "1" means download only: the installer is never opened, although
            // both callers still fire the listener afterwards.
            if (!TextUtils.isEmpty(downloadType) && downloadType.equals("1")) {
                return;
            }
            // downloadApkPath is set in startDown before either install path can run, so an empty
            // value means no download was started in this instance.
            if (TextUtils.isEmpty(downloadApkPath)) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // The file is rebuilt from the public folder and apkName, not from downloadApkPath.
            File file = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            if (!file.exists()) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                TwLogUtils.i("app package is: " + CommonFunctionUtils.getApkPkg(appContext));
                Uri apkContentUri = FileProvider.getUriForFile(
                        appContext,
                        CommonFunctionUtils.getApkPkg(appContext) + ".eltator.fileProvider",
                        file);
                intent.setDataAndType(apkContentUri,
                        "application/vnd.android.package-archive");
            }else{
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            }
            appContext.startActivity(intent);
        }catch (Exception e){
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }

    }
    /**
     * Fired after an existing file is found or a download succeeds; it is never fired on failure
     * or when the browser fallback is used.
     */
    public interface DownloadListener{
        void onDownloadFinish();
    }
}
