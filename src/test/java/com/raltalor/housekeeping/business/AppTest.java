package com.raltalor.housekeeping.business;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.raltalor.housekeeping.business.ui.LoginActivity;
import com.zongyou.library.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stub.server.ApiServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the API server stand-in for each test, signs in and waits for the app's requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer server;
    /** each finished request's url as the app wrote it, before the stand-in's rewrite */
    private final List<String> urls = new ArrayList<String>();
    /**
     * Registered for each test in startServer and removed in stopServer. It sees only requests
     * that have finished.
     */
    private final RequestQueue.RequestFinishedListener<Object> recorder = new RequestQueue.RequestFinishedListener<Object>() {
        public void onRequestFinished(Request<Object> request) {
            urls.add(request.getUrl());
        }
    };

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("o2o.api", server.url());
        RequestManager.getRequestQueue().addRequestFinishedListener(recorder);
    }

    @After
    public void stopServer() {
        // Waits out requests still in flight first, so that they are recorded and do not fail
        // against a stopped server.
        settle();
        RequestManager.getRequestQueue().removeRequestFinishedListener(recorder);
        server.stop();
    }

    /** The app asked for path, and only over https. */
    protected void assertSentOverHttps(String path) {
        List<String> sent = new ArrayList<String>();
        for (String url : urls) if (url.endsWith(path)) sent.add(url);
        assertFalse(path, sent.isEmpty());
        for (String url : sent) assertTrue(url, url.startsWith("https://"));
    }

    /** Runs step while every request of the app fails as on a network without the server. */
    protected void unreachable(Runnable step) {
        // Nothing listens on port 1 of the loopback address, so every connection is refused. The
        // server's url is restored once step returns.
        System.setProperty("o2o.api", "http://127.0.0.1:1");
        step.run();
        System.setProperty("o2o.api", server.url());
    }

    /** Signs in the seeded staff through the sign-in screen; returns the intent it starts. */
    protected Intent signIn() {
        // The number and password must match the staff seeded on the test server, and the sign-in
        // screen must finish itself.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        return next;
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start and resume; settle then waits for the requests those steps
        // sent.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** A finger on v at (x, y) for ms milliseconds, then lifted, as a device delivers a tap or a long press. */
    protected static void press(View v, float x, float y, long ms) {
        // Both events share one down time, so the view sees a single gesture. Idling ms between
        // them lets timers due within ms fire: below the long-press timeout this is a tap, above
        // it a long press.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The click is posted on lift, so the looper runs it here.
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until no request of the app is in flight. */
    protected void settle() {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Volley's private set of queued and running requests. It is locked on itself as
                // Volley does, and a renamed field makes every settle fail.
                Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
                f.setAccessible(true);
                Set<?> current = (Set<?>) f.get(RequestManager.getRequestQueue());
                synchronized (current) {
                    return current.isEmpty();
                }
            }
        });
    }

    protected void waitFor(Callable<Boolean> done) {
        try {
            // At most 500 rounds with 10 ms sleeps, about five seconds plus looper work, before
            // timing out.
            for (int i = 0; i < 500; i++) {
                ShadowLooper.idleMainLooper();
                if (done.call()) {
                    // Runs once more for work the last callback posted.
                    ShadowLooper.idleMainLooper();
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("timed out");
    }
}
