package com.quavazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.content.FileProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.api.ServerSetting;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.common.LocationUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PaymentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * The app as a person meets it: MyApplication under Robolectric, talking to the API server
 * stand-in on a free loopback port through the quavazo.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    /**
     * A new test is a new process on a device: the app's singletons from the test before it
     * (which Robolectric's shared class loader keeps) are dropped.
     */
    @Before
    @After
    public void dropSingletons() throws Exception {
        MyServicePreferences.instance = null;
        PaymentManager.instance = null;
        LocationUtils.locationUtils = null;
        Field dialog = LoadingDialog.class.getDeclaredField("instance");
        dialog.setAccessible(true);
        dialog.set(null, null);
        Field providers = FileProvider.class.getDeclaredField("sCache");
        providers.setAccessible(true);
        ((Map<?, ?>) providers.get(null)).clear();
    }

    protected MyServicePreferences prefs() {
        return MyServicePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void startServer() throws IOException {
        // Bugly's crash handler ends the process on a crash in any thread: a test reports it instead.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        server = ApiServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
        if (!uncaught.isEmpty()) {
            throw new AssertionError("crash in a background thread", uncaught.get(0));
        }
    }

    /** A real JPEG in the test's files, as a gallery or camera leaves it. */
    protected static File jpeg(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs the main looper, moving its clock on, until the condition holds (30 s of real time at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A stored user with one photo, who can be recommended, liked and chatted with. */
    protected int addPerson(String name, String gender, String birthday) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", name);
        profile.addProperty("gender", gender);
        profile.addProperty("age", birthday);
        profile.addProperty("location", "Lisbon,Lisbon,Portugal");
        JsonArray geolocation = new JsonArray();
        geolocation.add(38.72);
        geolocation.add(-9.14);
        profile.add("geolocation", geolocation);
        JsonObject body = new JsonObject();
        body.addProperty("email", name.toLowerCase() + "@mail.example");
        body.addProperty("password", "secret12");
        body.add("profile", profile);
        int id = server.addUser(body);
        server.addPhoto(id, new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return id;
    }

    /** The session that a sign-in leaves behind, for jobs that start signed in. */
    protected void signIn(int userId) {
        MyServicePreferences prefs = MyServicePreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserId(String.valueOf(userId));
        prefs.setUserToken(server.token(userId));
        prefs.setIsLogin(true);
    }

    /** The next screen started, checked against the expected class, and brought up. */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The screen that awaitNext brought up last, to take it through the system's lifecycle. */
    protected ActivityController<?> lastAwaited;

    /** Waits for the next screen to start, then brings it up. */
    protected <T extends Activity> T awaitNext(Class<T> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]).setup();
        lastAwaited = controller;
        return controller.get();
    }
}
