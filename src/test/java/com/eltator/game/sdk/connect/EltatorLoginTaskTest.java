/*
 * Checks EltatorLoginTask against SdkServers, reached through the JVM proxies set in setUp. The
 * task's future is awaited for up to 10 seconds. It should give an account echoing the user plus a
 * session id, or null and an error log line when the token is missing.
 */
package com.eltator.game.sdk.connect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.order.TWAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

import standin.SdkServers;

@RunWith(RobolectricTestRunner.class)
public class EltatorLoginTaskTest {
    private SdkServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServers();
        servers.proxyHere();
    }

    @After
    public void tearDown() throws Exception {
        servers.stop();
    }

    @Test
    public void loginSendsTheUserAndGetsTheAccount() throws Exception {
        // The TWSDK user is held by a process-wide singleton, so each test sets it before starting
        // the task.
        TWSDK.getInstance().setUser(new TWAccount("u42", "token-42"));
        TWAccount account = new EltatorLoginTask().execute().get(10, TimeUnit.SECONDS);
        assertEquals("u42", account.getUserId());
        assertEquals("token-42", account.getToken());
        assertNotNull(account.getSessionId());
    }

    @Test
    public void aUserWithNoTokenIsRefusedAndTheFailureLogged() throws Exception {
        TWSDK.getInstance().setUser(new TWAccount("u42", null));
        assertNull(new EltatorLoginTask().execute().get(10, TimeUnit.SECONDS));
        // The log line is expected from a main-thread step, so the main looper is idled before
        // ShadowLog is searched for the expected message.
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("eltator").stream().anyMatch(log -> "登录游戏服失败".equals(log.msg)));
    }
}
