package com.quavazo.chat;

import com.quavazo.activity.HomeActivity;
import org.junit.Test;

public class ProbeTest extends ChatTestBase {
    @Test
    public void probe() {
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        HomeActivity home = openHome(ana);
        System.out.println("HOME " + home);
    }
}
