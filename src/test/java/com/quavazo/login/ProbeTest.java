package com.quavazo.login;


import com.quavazo.activity.LoginActivity;
import com.quavazo.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProbeTest extends StartTestBase {
    @Test
    public void probe() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitNext(LoginActivity.class);
    }
}
