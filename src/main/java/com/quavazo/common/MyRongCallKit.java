/*
 * Starts an outgoing one-to-one call. startSingleCall runs checkEnvironment first, and only if it
 * passes does it build an explicit intent for MySingleCallActivity. The intent carries the
 * conversation type, target id and outgoing action as strings. checkEnvironment is public and
 * shows its own toast whenever it refuses.
 */
package com.quavazo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.quavazo.R;
import com.quavazo.activity.MySingleCallActivity;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * The app's single-call entry: opens MySingleCallActivity to dial, after checking that a call can start.
 */
public class MyRongCallKit {

    public static void startSingleCall(Context context, String targetId, RongCallKit.CallMediaType mediaType) {
        if (!checkEnvironment(context, mediaType)) {
            return;
        }
        Intent intent = new Intent(context, MySingleCallActivity.class);
        // The type is passed as its name, lower-cased with Locale.US, so the text does not change
        // with the device language.
        intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", targetId);
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        // A non-Activity context, such as the application context, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK; the platform would throw.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Limits the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * False, with a toast, when the IM connection is not up (no call client) or another call is in
     * progress.
     */
    public static boolean checkEnvironment(Context context, RongCallKit.CallMediaType mediaType) {
        RongCallClient client = RongCallClient.getInstance();
        if (client == null) {
            Toast.makeText(context, context.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        RongCallSession session = client.getCallSession();
        // Any existing session blocks a new call. The toast names the medium of the ongoing call,
        // and the mediaType argument is not read.
        if (session != null) {
            Toast.makeText(context, session.getMediaType() == RongCallCommon.CallMediaType.AUDIO
                    ? context.getString(R.string.rc_voip_call_audio_start_fail)
                    : context.getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
