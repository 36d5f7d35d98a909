/*
 * Installs three packages into Robolectric's package manager and checks the label, version and
 * userApp flag that TwAppInfoService reports for each.
 */
package com.eltator.game.sdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.eltator.gamesdk.net.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwAppInfoServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsInstalledAppsAndTellsUserAppsFromSystemApps() {
        // Flags 0 mark a user app and FLAG_SYSTEM alone a system app; FLAG_SYSTEM together with
        // FLAG_UPDATED_SYSTEM_APP is expected to count as a user app.
        install("com.example.game", "Game", "1.2", 0);
        install("com.example.system", "System", "10", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.updated", "Updated", "11", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // The results are keyed by package name because the list's order is not asserted and it
        // may also hold other packages, such as the test's own.
        Map<String, AppInfo> apps = new HashMap<>();
        for (AppInfo app : new TwAppInfoService(context).getAppInfos()) {
            apps.put(app.getPackagename(), app);
        }
        assertEquals("Game", apps.get("com.example.game").getApp_name());
        assertEquals("1.2", apps.get("com.example.game").getApp_version());
        assertTrue(apps.get("com.example.game").isUserApp());
        assertFalse(apps.get("com.example.system").isUserApp());
        assertTrue(apps.get("com.example.updated").isUserApp());
    }

    /**
     * Builds a minimal PackageInfo: nonLocalizedLabel supplies the expected app name, versionName
     * the version, and flags the system bits.
     */
    private void install(String packageName, String label, String version, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
