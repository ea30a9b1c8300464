/*
 * Posts a JSON body to the server's /login endpoint with a plain HttpURLConnection, bypassing the
 * app's network layer, and returns the reply's success flag, so tests can confirm that credentials
 * set through the app work.
 */
package com.quavazo.login;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

/** A person's own check against the server, outside the app: does this sign-in work now? */
final class ServerCalls {
    private ServerCalls() {
    }

    static boolean login(ApiServer server, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // For an HTTP error status getInputStream throws, and a reply without success throws too,
        // so only an answered call yields true or false.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("success").getAsBoolean();
        }
    }
}
