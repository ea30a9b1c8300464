package com.quavazo.chat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavazo.AppTestBase;
import com.quavazo.R;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.common.RCManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.calllib.RongCallClient;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Two stored users, Ana (signed in on this device) and Bruno (acting through the server). */
public abstract class ChatTestBase extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    protected int ana;
    protected int bruno;

    @Before
    public void twoUsers() {
        // Permissions granted earlier by the person, so no permission screen comes between.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO);
        RCManager.isShown = false;
        // The RongCloud stand-in is static: drop the previous test's session (and call).
        RongIM.getInstance().logout();
        RongCallClient.getInstance();
        ana = addPerson("Ana", "woman", "1995-04-02");
        bruno = addPerson("Bruno", "man", "1993-01-01");
    }

    @After
    public void leaveChat() {
        // The Rong stand-in outlives the test: screens left running would still observe it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        RongIM.getInstance().logout();
    }

    /** The session a sign-in leaves behind, with its RongCloud token. */
    protected void signInWithChat(int userId) {
        signIn(userId);
        JsonObject rc = post("/api/rc/token", "Authorization", "Bearer " + server.token(userId), new JsonObject());
        prefs().setIMKey(rc.get("rc_app_key").getAsString());
        prefs().setIMToken(rc.get("rc_token").getAsString());
        prefs().setIsFirstIn(false);
    }

    /** From the splash screen to Home, signed in as the given user. */
    protected HomeActivity openHome(int userId) {
        signInWithChat(userId);
        open(SplashActivity.class, new Intent());
        HomeActivity home = open(HomeActivity.class, awaitNextIntent());
        waitFor("chat connected", () -> RongIM.getInstance().getRongIMClient().getCurrentUserId() != null);
        return home;
    }

    /** A relay request made by another user (RC-Token of that user). */
    protected JsonObject relay(int userId, String action, JsonObject body) {
        JsonObject rc = post("/api/rc/token", "Authorization", "Bearer " + server.token(userId), new JsonObject());
        return post("/rong/" + action, "RC-Token", rc.get("rc_token").getAsString(), body);
    }

    /** Bruno's app sends a call action to Ana through the relay. */
    protected void brunoCall(String action, String callId) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        body.addProperty("callId", callId);
        body.addProperty("targetId", String.valueOf(ana));
        body.addProperty("mediaType", "VIDEO");
        if (action.equals("dial")) {
            // Bruno's app attaches his user info (name and first photo) to what it sends.
            JsonObject user = new JsonObject();
            user.addProperty("id", String.valueOf(bruno));
            user.addProperty("name", "Bruno");
            user.add("portrait", server.profile(bruno).getAsJsonArray("photos").get(0).getAsJsonObject().get("url_string"));
            body.add("user", user);
        }
        relay(bruno, "call", body);
    }

    /** The next started intent, implicit ones resolved in the app's package. */
    protected Intent nextIntent() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent, info);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** Brings up a screen for the intent; it is closed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent.getComponent() != null) assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        return controller.setup().get();
    }

    /** Waits for the next started intent, implicit ones resolved. */
    protected Intent awaitNextIntent() {
        waitFor("a started screen", () -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextIntent();
    }

    /** The texts of a conversation screen's message rows. */
    protected String rows(Activity chat) {
        android.widget.ListView messages = chat.findViewById(R.id.rc_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            View row = messages.getAdapter().getView(i, null, messages);
            collect(row, out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** A request to the API server as the given user (Bearer token), its payload. */
    protected JsonObject api(int userId, String path, JsonObject body) {
        return post(path, "Authorization", "Bearer " + server.token(userId), body);
    }

    /** The first fragment of the class under the activity, searched through child fragments. */
    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            F inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The row views of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private JsonObject post(String path, String header, String value, JsonObject body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty(header, value);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(buf);
            }
            return JsonParser.parseString(buf.toString("UTF-8")).getAsJsonObject().getAsJsonObject("payload");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
