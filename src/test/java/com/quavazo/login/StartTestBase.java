package com.quavazo.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.widget.EditText;

import com.quavazo.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * AppTestBase plus what Android does at process start and Robolectric leaves out (the manifest's
 * content providers, e.g. Facebook's SDK initialiser), and small steps of the start jobs.
 */
public abstract class StartTestBase extends AppTestBase {

    @Before
    public void installProviders() throws Exception {
        installManifestProviders();
    }

    @SuppressWarnings("unchecked")
    public static void installManifestProviders() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo p : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
            }
        }
    }

    /** Waits for the next started screen without bringing it up (screens of other jobs). */
    protected Intent awaitStarted(Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Waits for the screen the caller starts for a result; hand it back with receiveResult. */
    protected Intent startedForResult() {
        final Intent[] started = new Intent[1];
        waitFor("a screen started for a result", () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
