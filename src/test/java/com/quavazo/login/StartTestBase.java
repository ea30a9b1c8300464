package com.quavazo.login;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.quavazo.AppTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** AppTestBase plus what Android does at process start and Robolectric leaves out: the manifest's content providers. */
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
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
            }
        }
    }
}
