package com.quavazo.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.widget.EditText;

import com.quavazo.AppTestBase;
import com.quavazo.common.MyServicePreferences;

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

    protected MyServicePreferences prefs() {
        return MyServicePreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Waits for the next started screen without bringing it up (screens of other jobs). */
    protected Intent awaitStarted(Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> (started[0] =
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The result a screen started for a result, as the caller's onActivityResult gets it. */
    protected Intent startedForResult(Activity caller) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
