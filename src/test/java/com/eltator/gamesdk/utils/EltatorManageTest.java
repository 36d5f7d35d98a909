/*
 * Checks that EltatorManage.activateGame posts one install log per app id and sets the preference
 * named tanwanflag plus the app id to yes. Also checks how TwHttpUtils.execute reports refusals
 * and failures. Requests reach SdkServers through the JVM proxies; because execute finishes on the
 * main looper, await polls while idling it.
 */
package com.eltator.gamesdk.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.SdkServers;

@RunWith(RobolectricTestRunner.class)
public class EltatorManageTest {
    private static final String LOG_URL = "http://msdk.example/androidLog.php";
    private final Context context = RuntimeEnvironment.getApplication();
    private SdkServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServers();
        servers.proxyHere();
        // The app id is part of the flag's key, so a new id starts with the flag unset.
        TwBaseInfo.gAppId = "1001";
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void activationIsReportedOnceAndNotWhileOffline() throws Exception {
        EltatorManage.getInstance().activateGame(context);
        // await stops after about 10 seconds (500 polls of 20 ms) without failing, so the
        // assertions that follow are what catch a timeout.
        await(() -> "yes".equals(flag()));
        assertEquals(1, servers.installs.size());
        assertEquals("install", servers.installs.get(0).get("do"));
        assertEquals("install", servers.installs.get(0).get("action"));

        // With the flag already yes, nothing is sent; with a new app id and no active network,
        // nothing is sent and that id's flag stays no.
        EltatorManage.getInstance().activateGame(context);
        TwBaseInfo.gAppId = "1002";
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EltatorManage.getInstance().activateGame(context);
        assertEquals(1, servers.installs.size());
        assertEquals("no", flag());
    }

    @Test
    public void failedRepliesReachOnErrorAndLeaveTheFlagUnset() throws Exception {
        List<String> outcomes = new ArrayList<>();
        TwHttpUtils.getInstance().post().url(LOG_URL).build().execute(recorder(outcomes));
        TwHttpUtils.getInstance().post().url("http://msdk.example/nothing").addDo("install").build().execute(recorder(outcomes));
        await(() -> outcomes.size() == 2);
        // An empty form gets a 200 reply with code 0, hence onError(0, msg). An unknown path gets
        // a 404, which send throws, hence onError(-1, "HTTP 404").
        assertEquals(Arrays.asList("0 do and action are required", "-1 HTTP 404"), outcomes);

        // With the servers stopped, both requests fail to connect and arrive as -1 errors, and the
        // failed activation must leave the flag at no.
        servers.stop();
        EltatorManage.getInstance().activateGame(context);
        // requests are sent one at a time, so this one's outcome comes after the activation's
        TwHttpUtils.getInstance().post().url(LOG_URL).addDo("install").build().execute(recorder(outcomes));
        await(() -> outcomes.size() == 3);
        assertTrue(outcomes.get(2).startsWith("-1 "));
        assertEquals("no", flag());
    }

    private String flag() {
        return (String) SPUtils.get(context, "tanwanflag" + TwBaseInfo.gAppId, "no");
    }

    private static Callback<BaseData> recorder(final List<String> outcomes) {
        return new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData data) {
                outcomes.add("ok");
            }

            @Override
            protected void onError(int errorCode, String message) {
                outcomes.add(errorCode + " " + message);
            }
        };
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }
}
