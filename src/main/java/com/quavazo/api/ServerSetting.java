package com.quavazo.api;

import java.util.Locale;

/**
 * The server setting: the Java system property "quavazo.server" (e.g. http://localhost:8080).
 * When set, it takes the place of scheme and host of every app URL (API hosts and the events
 * socket) at the point where a request or socket is opened; unset, URLs go out as written.
 */
public final class ServerSetting {

    public static final String PROPERTY = "quavazo.server";

    private static final String[] APP_HOSTS = {"app.example", "app-server.example", "service.example",
            "social.example", "chatapp.example", "api.example", "web.example", "nearby-app.example"};

    private ServerSetting() {
    }

    /** The setting without a trailing slash, or null when it is not set. */
    public static String get() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty()) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /** Returns url with scheme and host replaced by the setting when it names an app host. */
    public static String rewrite(String url) {
        String server = get();
        if (server == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0) {
            return url;
        }
        String scheme = url.substring(0, schemeEnd).toLowerCase(Locale.US);
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd).toLowerCase(Locale.US);
        int colon = host.lastIndexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        boolean socket = scheme.equals("ws") || scheme.equals("wss");
        if (socket ? !isEventsHost(host) : !(scheme.startsWith("http") && isAppHost(host))) {
            return url;
        }
        if (socket) {
            // The socket keeps ws/wss, following the setting's http/https.
            if (server.startsWith("https://")) {
                server = "wss://" + server.substring(8);
            } else if (server.startsWith("http://")) {
                server = "ws://" + server.substring(7);
            }
        }
        return server + url.substring(hostEnd);
    }

    private static boolean isAppHost(String host) {
        for (String appHost : APP_HOSTS) {
            if (host.equals(appHost) || host.endsWith("." + appHost)) {
                return true;
            }
        }
        return false;
    }

    // events.example and events.<anything>.example
    private static boolean isEventsHost(String host) {
        return host.startsWith("events.") && host.endsWith(".example");
    }
}
