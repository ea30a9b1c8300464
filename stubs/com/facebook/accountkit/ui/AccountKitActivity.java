// Stand-in for Facebook Account Kit's AccountKitActivity (service shut down): the sign-in screen is
// gone, so the class only names the response types; it is not declared in the manifest.
package com.facebook.accountkit.ui;

public class AccountKitActivity extends AccountKitActivityBase {

    public enum ResponseType {
        CODE,
        TOKEN
    }
}
