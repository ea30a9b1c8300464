// Stand-in for support.dex.DexInstaller (not served): installs the secondary dex files through
// androidx MultiDex.
package support.dex;

import android.content.Context;

import androidx.multidex.MultiDex;

public final class DexInstaller {
    private DexInstaller() {
    }

    public static void install(Context context) {
        MultiDex.install(context);
    }
}
