/*
 * Drives DownloadManagerUtils.startDown on a Robolectric activity with a shadow DownloadManager.
 * The tests cover a fresh download installed through a content URI on completion, an apk already
 * present, a task already running, and a disabled downloads app that sends the URL to the browser.
 * The listener counts completion reports, and the apk is deleted before and after each test so no
 * file carries over.
 */
package com.eltator.gamesdk.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

// The SDK was written for Android 9 and older: on 10+ DownloadManager refuses its public folder.
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class DownloadManagerUtilsTest {
    private static final String URL = "http://download.example/game.apk";
    private static final String DOWNLOADS_APP = "com.android.providers.downloads";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * The file startDown is expected to download into, inside the public folder named by
     * StoragePublicDirectory.
     */
    private final File apk = new File(Environment.getExternalStoragePublicDirectory(DownloadManagerUtils.StoragePublicDirectory), "game.apk");
    private Activity activity;
    private ShadowDownloadManager downloads;
    private int told;
    private final DownloadManagerUtils.DownloadListener listener = () -> told++;

    @Before
    public void setUp() {
        // Clears the cached instance so each test builds one with its own activity.
        ReflectionHelpers.setStaticField(DownloadManagerUtils.class, "sAppUpgradeManager", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installs a package under the downloads provider's name so the third test can disable it.
        PackageInfo downloadsApp = new PackageInfo();
        downloadsApp.packageName = DOWNLOADS_APP;
        downloadsApp.applicationInfo = new ApplicationInfo();
        downloadsApp.applicationInfo.packageName = DOWNLOADS_APP;
        shadowOf(activity.getPackageManager()).installPackage(downloadsApp);
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        apk.delete();
    }

    @After
    public void clearDownloadFolder() {
        apk.delete();
    }

    @Test
    public void downloadsTheApkThenInstallsIt() throws IOException {
        DownloadManagerUtils.getInstance(activity.getApplication()).startDown(URL, "0", listener);
        // The task id is read from SPUtils under DOWNLOADTASKTAG, where startDown is expected to
        // store it.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(taskId()));
        assertEquals(Uri.parse(URL), request.getUri());
        assertEquals(Uri.fromFile(apk), request.getDestination());

        // Creating the file and marking the request successful gives the completion broadcast a
        // finished download to install.
        apk.createNewFile();
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the broadcast, so the install intent exists before it is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content URI under this authority, not a file URI, with read
        // permission granted and the new-task flag set.
        assertEquals("com.eltator.gamesdk.eltator.fileProvider", install.getData().getAuthority());
        assertEquals(APK_TYPE, install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags());
        assertEquals(1, told);
    }

    @Test
    public void anApkAlreadyThereIsInstalledAtOnceUnlessTypeOne() throws IOException {
        // With the apk present, type "1" starts nothing yet still tells the listener, type "0"
        // opens the installer, and neither call queues a download.
        apk.createNewFile();
        DownloadManagerUtils.getInstance(activity).startDown(URL, "1", listener);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, told);

        DownloadManagerUtils.getInstance(activity).startDown(URL, "0", listener);
        assertEquals(APK_TYPE, shadowOf(activity).getNextStartedActivity().getType());
        assertEquals(2, told);
        assertEquals(0, downloads.getRequestCount());
    }

    @Test
    public void aRunningDownloadIsNotStartedTwiceAndDisabledDownloadsOpenTheBrowser() {
        DownloadManagerUtils.getInstance(activity).startDown(URL, "0", listener);
        // The second call finds this request running, so the request count stays at 1.
        shadowOf(downloads.getRequest(taskId())).setStatus(DownloadManager.STATUS_RUNNING);
        DownloadManagerUtils.getInstance(activity).startDown(URL, "0", listener);
        assertEquals(1, downloads.getRequestCount());

        // With the downloads app disabled, startDown opens the URL in a browser, queues nothing
        // and never tells the listener.
        activity.getPackageManager().setApplicationEnabledSetting(DOWNLOADS_APP, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        DownloadManagerUtils.getInstance(activity).startDown(URL, "0", listener);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(URL), browser.getData());
        assertEquals(1, downloads.getRequestCount());
        assertEquals(0, told);
    }

    private long taskId() {
        return (Long) SPUtils.get(activity, DownloadManagerUtils.DOWNLOADTASKTAG, 0L);
    }
}
