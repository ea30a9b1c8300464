// Stand-in for Facebook Account Kit's LoginType (service shut down).
package com.facebook.accountkit.ui;

public enum LoginType {
    PHONE,
    EMAIL
}
