package com.sylera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sylera.global.CustomerInfo;
import com.sylera.global.GlobalProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test and drives the screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        GlobalProperty.SERVER_URL = "http://localhost:" + server.getPort() + "/";
        CustomerInfo.setLoginMode(false);
        CustomerInfo.setMode(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The seed's customer with a city, on subject 1. */
    protected static void signIn() {
        CustomerInfo.setCustomerId("1");
        CustomerInfo.setSubjectId("1");
        CustomerInfo.setSubjectName("会计要素与核算");
    }

    /** Runs the main looper until the condition holds (AsyncTasks finish on real threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Waits for the toast and then clears it, so that a later wait for the same text needs a new one. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The activity the given one started last, created and shown. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }
}
