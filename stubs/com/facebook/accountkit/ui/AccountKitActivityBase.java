// Stand-in for Facebook Account Kit's AccountKitActivityBase (service shut down): holds the extra key
// of the configuration.
package com.facebook.accountkit.ui;

import android.app.Activity;

public abstract class AccountKitActivityBase extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
}
