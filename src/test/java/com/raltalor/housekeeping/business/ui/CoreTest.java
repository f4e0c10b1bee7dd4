/*
 * Robolectric tests of startup configuration and of server refusals, run against the test API
 * server. configStored polls the "config" preference flag, which is false until the app has saved
 * a config. One test signs in and checks that the stored config matches the server's. Another
 * turns the network off and then has the server refuse, checking that nothing is stored until the
 * config returns. The last opens order details without signing in and expects the server's
 * message.
 */
package com.raltalor.housekeeping.business.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltalor.housekeeping.business.AppTest;
import com.raltalor.housekeeping.business.model.ConfigInfo;
import com.raltalor.housekeeping.business.service.O2OService;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CoreTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private final Callable<Boolean> configStored = new Callable<Boolean>() {
        public Boolean call() {
            return PreferenceUtils.getValue(app, "config", false);
        }
    };

    @Test
    public void configFromAppInitIsStored() {
        start(MainActivity.class, signIn());
        waitFor(configStored);
        ConfigInfo config = PreferenceUtils.getObject(app, ConfigInfo.class);
        assertEquals(server.config.appVersion, config.appVersion);
        assertEquals(server.config.serviceTel, PreferenceUtils.getValue(app, "service_tel", ""));
    }

    @Test
    public void configRetriesWhileOfflineOrRefused() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        O2OService.initConfig(app);
        // With no active network, the config must still be unsaved after three seconds of looper
        // time.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(configStored.call());
        shadowOf(cm).setActiveNetworkInfo(network);
        ConfigInfo config = server.config;
        server.config = null; // the next app.init is refused
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        assertFalse(configStored.call());
        server.config = config;
        // Each poll moves the clock on one more second so a delayed retry can fire; a stored
        // config shows the retries went on after the refusal.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return configStored.call();
        });
    }

    @Test
    public void refusedRequestShowsTheServersMessage() {
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("orderId", 1)).setup().get();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // No fragment is added to the container when the request is refused.
        assertNull(details.getSupportFragmentManager().findFragmentById(com.raltalor.housekeeping.business.R.id.container_layout));
    }
}
