/*
 * Drives the support screens end to end against the test server: the rating prompt Home shows on a
 * broadcast, the FAQ list and its details, the feedback, suggestion and dispute forms, and the
 * block screen a blocked member is held on. Most tests start from openSettings, tap a row, pick up
 * the started screen with screen(), fill its fields and then read what the server stored through
 * server.records. Each check therefore covers both the form's own validation and the request it
 * sends. The private helpers attach and awaitSystemBlock carry the steps that several tests share.
 */
package com.quavazo.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavazo.R;
import com.quavazo.activity.FAQActivity;
import com.quavazo.activity.FAQDetailsActivity;
import com.quavazo.activity.FeedbackActivity;
import com.quavazo.activity.HomeActivity;
import com.quavazo.activity.SettingsActivity;
import com.quavazo.activity.SplashActivity;
import com.quavazo.activity.SuggestionActivity;
import com.quavazo.activity.SystemBlockActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SupportTest extends SettingsTestBase {

    /** The prompt the deck sends after a first match; 3 stars or more open the store, fewer ask why. */
    @Test
    public void ratePrompt() {
        HomeActivity h = openHome();
        // A broadcast with isShowRating set to true is what makes Home show the rating dialog; the
        // dialog is awaited rather than checked at once.
        h.sendBroadcast(new Intent("com.oncloseer.status.receiver").putExtra("isShowRating", true));
        waitFor("rate dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        // Two stars, below three, dismisses the rate dialog and shows a second one asking why, so
        // the latest dialog is now that second one.
        Dialog why = ShadowDialog.getLatestDialog();
        assertFalse(rate.isShowing());
        why.findViewById(R.id.tv_cancel).performClick();
        // Cancelling the why dialog leaves the rate flag unset, so the prompt can be shown again.
        assertFalse(prefs().getIsRate());
        h.sendBroadcast(new Intent("com.oncloseer.status.receiver").putExtra("isShowRating", true));
        // Waits on the same dialog object, so Home shows the earlier rate dialog again rather than
        // a new one.
        waitFor("rate dialog again", rate::isShowing);
        ((RatingBar) rate.findViewById(R.id.dialog_rating_rating_bar)).setRating(4);
        // Four stars, at or above three, sets the rate flag at once and starts the store intent,
        // which nextStarted finds past any permission screens.
        assertTrue(prefs().getIsRate());
        assertEquals("market://details?id=com.quavazo", nextStarted().getDataString());
    }

    /** Four questions; the first has the rate link, and every one leads to support. */
    @Test
    public void faq() {
        SettingsActivity s = openSettings();
        s.mTvFaq.performClick();
        FAQActivity f = screen(FAQActivity.class);
        // The list fills after loading, so the wait is for four laid-out rows.
        waitFor("questions", () -> f.mRvInfoList.getChildCount() == 4);
        // Row 0 is the question whose details page carries the rate link checked below.
        f.mRvInfoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        FAQDetailsActivity d = screen(FAQDetailsActivity.class);
        assertEquals(d.getString(R.string.label_faq_help_closer_be_better), d.mTvTitle.getText().toString());
        assertEquals(View.VISIBLE, d.mTvRateUs.getVisibility());
        // The contact link on a details page opens the same FeedbackActivity as the Settings row,
        // titled for support instead.
        d.mTvContactUs.performClick();
        FeedbackActivity support = screen(FeedbackActivity.class);
        assertEquals(support.getString(R.string.label_contact_support), support.mTvTitle.getText().toString());
    }

    /** Settings' feedback row: the feedback form. */
    private FeedbackActivity openFeedback() {
        openSettings().mTvFeedback.performClick();
        return screen(FeedbackActivity.class);
    }

    /**
     * Adds one screenshot through the UI: it taps the last tile, which is the add tile while there
     * is room, and picks the popup's second action. It answers the pick intent with a small file
     * written into the cache directory, then waits until every entry of mAttachList has a laid-out
     * tile. The popup is dismissed after the result so the next call starts with it closed.
     */
    private void attach(FeedbackActivity fb, String name) throws IOException {
        fb.mAttachRv.findViewHolderForAdapterPosition(fb.mAttachList.size() - 1).itemView
                .findViewById(R.id.iv_attach).performClick();
        assertTrue(fb.mActionPop.isShowing());
        fb.mTvSecondAction.performClick();
        // The second action must start an ACTION_PICK intent, and the result below is delivered
        // against that same intent.
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file goes into the app's cache directory so the returned file URI points at content
        // the form can read.
        File shot = new File(fb.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        Shadows.shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        fb.mActionPop.dismiss();
        // Adding a picture changes the list, so the wait lets the recycler catch up before the
        // next call looks up the last holder by position.
        waitFor("tile", () -> fb.mAttachRv.getChildCount() == fb.mAttachList.size());
    }

    /** A description, an email and a screenshot; the picture is uploaded and sent with the feedback, once per message. */
    @Test
    public void feedbackWithScreenshot() throws IOException {
        FeedbackActivity fb = openFeedback();
        // On an empty form the list holds only the add tile, hence one child.
        waitFor("add tile", () -> fb.mAttachRv.getChildCount() == 1);
        attach(fb, "shot1.jpg");
        fb.mContentET.setText("The map does not load");
        fb.mEtEmail.setText("ana@mail.example");
        fb.mBtUpdate.performClick();
        // The content field is cleared once the send finishes, which is the signal waited on
        // before reading the server's records.
        waitFor("sent", () -> fb.mContentET.getText().isEmpty());
        JsonArray feedback = server.records("feedback");
        assertEquals(1, feedback.size());
        JsonObject sent = feedback.get(0).getAsJsonObject();
        assertEquals("The map does not load", sent.get("description").getAsString());
        // Here user_id is compared as a number against the signed-in id kept in me.
        assertEquals(me, sent.get("user_id").getAsInt());
        assertEquals(1, sent.getAsJsonArray("photos").size());
        // Only the text is replaced and the screenshot stays attached, so the second message again
        // carries one photo.
        fb.mContentET.setText("Still not loading");
        fb.mBtUpdate.performClick();
        waitFor("sent again", () -> server.records("feedback").size() == 2);
        assertEquals(1, server.records("feedback").get(1).getAsJsonObject().getAsJsonArray("photos").size());
    }

    /** Feedback needs a description, then an email; three screenshots at most. */
    @Test
    public void feedbackChecks() throws IOException {
        FeedbackActivity fb = openFeedback();
        // With both fields empty only the description error shows; the email error appears only
        // once a description is present, as the next submit checks.
        fb.mBtUpdate.performClick();
        assertEquals(View.VISIBLE, fb.mTvErrorContent.getVisibility());
        assertEquals(View.GONE, fb.mTvErrorEmail.getVisibility());
        fb.mContentET.setText("Hello");
        fb.mBtUpdate.performClick();
        assertEquals(View.VISIBLE, fb.mTvErrorEmail.getVisibility());
        waitFor("add tile", () -> fb.mAttachRv.getChildCount() == 1);
        // Each call taps the last entry, which is still the add tile, so three calls fill three
        // slots.
        attach(fb, "a.jpg");
        attach(fb, "b.jpg");
        attach(fb, "c.jpg");
        // At the limit the list holds three pictures: index 2 is a picture, not the add tile.
        assertEquals(3, fb.mAttachList.size());
        assertFalse(fb.mAttachList.get(2).isAdd());
        // No submit passed the checks, so the server has no feedback record.
        assertEquals(0, server.records("feedback").size());
    }

    /** Deleting one of three screenshots brings the add tile back. */
    @Test
    public void deletingAScreenshotBringsBackTheAddTile() throws IOException {
        FeedbackActivity fb = openFeedback();
        waitFor("add tile", () -> fb.mAttachRv.getChildCount() == 1);
        attach(fb, "a.jpg");
        attach(fb, "b.jpg");
        attach(fb, "c.jpg");
        // findViewHolderForAdapterPosition returns null for a position that has no holder yet, so
        // position 0 is awaited before its delete icon is tapped.
        waitFor("laid out", () -> fb.mAttachRv.findViewHolderForAdapterPosition(0) != null);
        fb.mAttachRv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // Deleting one of three leaves two pictures plus the add tile, so the size stays three
        // with the add tile at index 2.
        assertEquals(3, fb.mAttachList.size());
        assertTrue(fb.mAttachList.get(2).isAdd());
    }

    /** A suggestion is sent as feedback marked [Suggestion]. */
    @Test
    public void suggestion() {
        SettingsActivity s = openSettings();
        s.mTvSuggestion.performClick();
        SuggestionActivity g = screen(SuggestionActivity.class);
        g.mEtContent.setText("Dark mode please");
        g.mEtEmail.setText("ana@mail.example");
        g.mBtUpdate.performClick();
        waitFor("sent", () -> server.records("feedback").size() == 1);
        JsonObject sent = server.records("feedback").get(0).getAsJsonObject();
        // The suggestion form prefixes its text with [Suggestion] and sends it to the same
        // feedback records.
        assertEquals("[Suggestion]Dark mode please", sent.get("description").getAsString());
        // Here user_id is read as a string; Gson's getAsString also works on a number, so this
        // holds whichever way it was stored.
        assertEquals(String.valueOf(me), sent.get("user_id").getAsString());
    }

    /** A dispute needs content and an email (in that order) and is marked [Dispute]. */
    @Test
    public void disputeChecks() {
        SettingsActivity s = openSettings();
        s.mTvDispute.performClick();
        // The dispute row opens the same SuggestionActivity as the suggestion row, told apart by
        // its title.
        SuggestionActivity g = screen(SuggestionActivity.class);
        assertEquals(g.getString(R.string.label_dispute), g.mTvTitle.getText().toString());
        g.mBtUpdate.performClick();
        assertEquals(View.VISIBLE, g.mTvContentError.getVisibility());
        assertEquals(View.GONE, g.mTvEmailError.getVisibility());
        g.mEtContent.setText("He never paid me back");
        g.mBtUpdate.performClick();
        assertEquals(View.VISIBLE, g.mTvEmailError.getVisibility());
        g.mEtEmail.setText("ana@mail.example");
        g.mBtUpdate.performClick();
        waitFor("sent", () -> server.records("feedback").size() == 1);
        assertEquals("[Dispute]He never paid me back",
                server.records("feedback").get(0).getAsJsonObject().get("description").getAsString());
    }

    /**
     * On each poll it drains every started intent and keeps the one for SystemBlockActivity, since
     * other screens may start first; the block screen is then built from that intent. Intents
     * drained along the way are dropped, so a later nextStarted does not see them.
     */
    private SystemBlockActivity awaitSystemBlock() {
        final Intent[] block = new Intent[1];
        waitFor("system block screen", () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(SystemBlockActivity.class.getName())) {
                    block[0] = i;
                }
            }
            return block[0] != null;
        });
        return Robolectric.buildActivity(SystemBlockActivity.class, block[0]).setup().get();
    }

    /** A blocked member is held on the block screen at start; back does nothing; support can still be reached. */
    @Test
    public void systemBlocked() {
        // The member is set up here instead of through openHome, because the block must be in
        // place before the splash screen runs.
        me = addPerson("Ana", "woman", "1995-04-02");
        server.systemBlock(me);
        signIn(me);
        prefs().setIsFirstIn(false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        SystemBlockActivity b = awaitSystemBlock();
        // onKeyDown returning true means the back key is consumed, and the screen is not
        // finishing, so back cannot leave it.
        assertTrue(b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(b.isFinishing());
        b.mBtContact.performClick();
        FeedbackActivity support = screen(FeedbackActivity.class);
        support.mContentET.setText("Why am I blocked?");
        support.mEtEmail.setText("ana@mail.example");
        support.mBtUpdate.performClick();
        // While the member is blocked, the message lands in the server's contacts records rather
        // than in feedback.
        waitFor("contact sent", () -> server.records("contacts").size() == 1);
        assertEquals("Why am I blocked?", server.records("contacts").get(0).getAsJsonObject().get("description").getAsString());
    }

    /** The server's "blocked" answer to any request opens the block screen too. */
    @Test
    public void blockedAnswer() {
        SettingsActivity s = openSettings();
        // The block is set after Settings is open, so the next request Settings sends is answered
        // as blocked.
        server.systemBlock(me);
        // The click on tv_done sends a request; its blocked answer opens the block screen and
        // shows the server's text as a toast.
        s.findViewById(R.id.tv_done).performClick();
        awaitSystemBlock();
        assertEquals("blocked", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
