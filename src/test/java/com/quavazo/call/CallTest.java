/*
 * Drives Ana's device through video calls with Bruno, whose side is played by posting call actions
 * to the server's relay and reading the events it queued for him. Each test makes the two users
 * like each other and opens Home as Ana through matchedHome, which can also mark her as paid.
 * matchProfile then walks from the Likes tab's matches list to Bruno's profile, whose video button
 * starts a call. Outgoing calls are followed through relay events (invite, ringing, accept) and
 * the call screen's state text. Incoming calls are dialled with brunoCall and checked on Home's
 * receive-call popup, so each step must come in the order the call exchange expects.
 */
package com.quavazo.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.ConversationActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.MySingleCallActivity;
import com.quavazo.activity.PreCallActivity;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.chat.ChatTestBase;
import com.quavazo.common.RCManager;
import com.quavazo.fragment.ChatListFragment;
import com.quavazo.fragment.MatchesListFragment;
import com.quavazo.fragment.UserGalleryFragment;
import com.quavazo.model.UserSettingsModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class CallTest extends ChatTestBase {

    /**
     * Needs exactly one match listed, because the wait asks for an item count of one and row 0 is
     * clicked. The intent the click starts is then opened as the profile screen, and nextIntent
     * fails the test if the click started nothing.
     */
    private UserProfileActivity matchProfile(HomeActivity home) {
        home.findViewById(R.id.navigation_likes).performClick();
        home.findViewById(R.id.cb_matches).performClick();
        MatchesListFragment matches = fragment(home, MatchesListFragment.class);
        RecyclerView list = matches.getView().findViewById(R.id.rv_user_list);
        waitFor("matches", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        return open(UserProfileActivity.class, nextIntent());
    }

    private HomeActivity matchedHome(boolean vip) {
        // Likes in both directions make Ana and Bruno a match before Home opens, so the matches
        // list can show him.
        server.react(ana, bruno, "like");
        server.react(bruno, ana, "like");
        HomeActivity home = openHome(ana);
        // Home reads the pay status from the profile's iap list once its startup sync is done.
        waitFor("home's pay status", () -> home.mLocationManager != null);
        // Pay status is set only after the wait, so Home's own reading of the iap list cannot
        // replace the test's value. Both the stored preference and Home's isVip field are set,
        // since Home is checked through its field as well.
        if (vip) {
            // Paid, set by the test alone.
            prefs().setPayStatus(true);
            home.isVip = true;
        }
        return home;
    }

    /** Call events the relay queued for Bruno, waited for until one of the kind arrives. */
    private JsonObject brunoEvent(String kind) {
        // A one-element array lets the lambda pass its match out, because a lambda cannot assign a
        // local variable.
        JsonObject[] found = new JsonObject[1];
        waitFor(kind + " event", () -> {
            JsonObject body = new JsonObject();
            // Polls with after set to Long.MAX_VALUE and reads only the events array, while
            // brunoLog polls with after 0 and reads entries instead.
            body.addProperty("after", Long.MAX_VALUE);
            for (JsonElement e : relay(bruno, "poll", body).getAsJsonArray("events")) {
                // If several events of the kind are queued, the last one in the array is kept,
                // because each match overwrites found[0].
                if (e.getAsJsonObject().get("event").getAsString().equals(kind)) found[0] = e.getAsJsonObject();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Reads the call screen's status line. Callers compare it with string resources, so the checks
     * follow the app's own wording.
     */
    private String state(MySingleCallActivity call) {
        return ((TextView) call.findViewById(R.id.tv_single_call_state)).getText().toString();
    }

    private String brunoLog() {
        JsonObject body = new JsonObject();
        body.addProperty("after", 0);
        // Entries are turned into JSON text so callers can search them with contains, for example
        // for the RC:VCSummary object name.
        return relay(bruno, "poll", body).get("entries").toString();
    }

    /** A VIP's call from a profile names Bruno, rings him, connects when he accepts and ends on hang-up. */
    @Test
    public void outgoingCall_ringsConnectsAndEnds() {
        HomeActivity home = matchedHome(true);
        // Ana is VIP here, so the video button goes straight to the call screen instead of the
        // paywall.
        matchProfile(home).findViewById(R.id.iv_video_call).performClick();
        MySingleCallActivity call = open(MySingleCallActivity.class, nextIntent());
        waitFor("callee named", () -> "Bruno".contentEquals(((TextView) call.findViewById(R.id.tv_single_call_name)).getText()));
        // The callId comes from the invite queued for Bruno, so his later ringing and accept refer
        // to the same call.
        String callId = brunoEvent("invite").get("callId").getAsString();
        brunoCall("ringing", callId);
        waitFor("ringing", () -> state(call).equals(call.getString(R.string.single_call_ringing)));
        brunoCall("accept", callId);
        waitFor("connected", () -> state(call).equals(call.getString(R.string.single_call_connected)));
        call.findViewById(R.id.btn_single_call_hang_up).performClick();
        waitFor("call screen closed", call::isFinishing);
        // After hang-up, Bruno's log must hold a call-summary message and the locally stored call
        // count must be one.
        assertTrue(brunoLog().contains("RC:VCSummary"));
        assertEquals(1, prefs().getCallCount());
    }

    /** Rules of a call: without VIP the paywall opens; a VIP over today's call limit gets the notice, also after the
     *  deck reloads the settings (the server counts the calls). */
    @Test
    public void outgoingCall_gates() {
        HomeActivity home = matchedHome(false);
        UserProfileActivity profile = matchProfile(home);
        profile.findViewById(R.id.iv_video_call).performClick();
        // Without pay status, the click opens PreCallActivity and no call screen.
        assertEquals(PreCallActivity.class.getName(), nextIntent().getComponent().getClassName());

        // Only the preference is changed here and home.isVip stays false, yet the next clicks open
        // call screens.
        prefs().setPayStatus(true);
        // Six calls are placed and hung up at once, and each must still open a call screen, so the
        // local count lets all six through.
        for (int i = 0; i < 6; i++) {
            profile.findViewById(R.id.iv_video_call).performClick();
            MySingleCallActivity call = open(MySingleCallActivity.class, nextIntent());
            call.findViewById(R.id.btn_single_call_hang_up).performClick();
            waitFor("call ended", call::isFinishing);
        }
        // Back on the deck, a filter update reloads the settings over the local count.
        UserGalleryFragment deck = fragment(home, UserGalleryFragment.class);
        // The old model reference is kept so the wait notices the reload by identity, not by
        // content.
        UserSettingsModel before = deck.mUserSettingsModel;
        deck.mBtUpdateSetting.performClick();
        waitFor("settings reloaded", () -> deck.mUserSettingsModel != before);
        profile.findViewById(R.id.iv_video_call).performClick();
        // After the reload, the next call starts no screen at all and the notice dialog held
        // statically by RCManager shows instead.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(RCManager.mNormalNoticeDlg.isShowing());
    }

    /** Each of Bruno's calls (his info known from the invite alone) shows a notice on Home; tapping it opens
     *  that call's screen, which answers. */
    @Test
    public void incomingCalls_noticeOpensCall_andAccepts() {
        HomeActivity home = matchedHome(true);
        // Two call ids in a row check that a second incoming call, after the first has ended,
        // raises the notice again.
        for (String callId : new String[]{"call-1", "call-2"}) {
            brunoCall("dial", callId);
            // Bruno's ringing event means Ana's app has answered the dial, and the popup is
            // checked only after that.
            brunoEvent("ringing");
            // The notice text must carry the name from the user object that brunoCall attaches to
            // a dial.
            TextView notice = home.mReceiveCallPop.getContentView().findViewById(R.id.tv_user_info);
            assertTrue(home.mReceiveCallPop.isShowing() && notice.getText().toString().contains("Bruno"));
            notice.performClick();
            MySingleCallActivity call = open(MySingleCallActivity.class, nextIntent());
            call.findViewById(R.id.btn_single_call_accept).performClick();
            // Ana's accept must reach Bruno as an event before her screen is expected to show
            // connected.
            brunoEvent("accept");
            waitFor("connected", () -> state(call).equals(call.getString(R.string.single_call_connected)));
            brunoCall("hangup", callId);
            waitFor("call screen closed", call::isFinishing);
        }
    }

    /** A call whose invite carries no caller info (Bruno's app has none to attach) still shows the notice. */
    @Test
    public void incomingCall_withoutCallerInfo_showsNotice() {
        HomeActivity home = matchedHome(true);
        // Built by hand instead of through brunoCall so that no user object is attached to the
        // dial.
        JsonObject dial = new JsonObject();
        dial.addProperty("action", "dial");
        dial.addProperty("callId", "call-1");
        dial.addProperty("targetId", String.valueOf(ana));
        dial.addProperty("mediaType", "VIDEO");
        relay(bruno, "call", dial);
        brunoEvent("ringing");
        assertTrue(home.mReceiveCallPop.isShowing());
    }

    /** An unanswered call leaves its bubble in the chat, and tapping it calls again. */
    @Test
    public void callEndedMessage_redials() {
        HomeActivity home = matchedHome(true);
        matchProfile(home).findViewById(R.id.iv_video_call).performClick();
        MySingleCallActivity call = open(MySingleCallActivity.class, nextIntent());
        // Waiting for the invite makes sure the call reached Bruno before the hang-up, so the call
        // ends unanswered.
        brunoEvent("invite");
        call.findViewById(R.id.btn_single_call_hang_up).performClick();
        waitFor("call screen closed", call::isFinishing);
        home.findViewById(R.id.navigation_chart).performClick();
        ListView list = fragment(home, ChatListFragment.class).getView().findViewById(R.id.rc_list);
        // One conversation must be listed, made only by the call's summary because no text was
        // sent.
        waitFor("call summary listed", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ConversationActivity chat = open(ConversationActivity.class, nextIntent());
        ListView messages = chat.findViewById(R.id.rc_list);
        waitFor("bubble", () -> messages.getAdapter().getCount() == 1);
        View bubble = messages.getAdapter().getView(0, null, messages);
        ((android.view.ViewGroup) bubble.findViewById(R.id.rc_content)).getChildAt(0).performClick();
        // The click on the bubble's first content view must start a call screen aimed at Bruno.
        Intent redial = nextIntent();
        assertEquals(MySingleCallActivity.class.getName(), redial.getComponent().getClassName());
        assertEquals(String.valueOf(bruno), redial.getStringExtra("targetId"));
    }
}
