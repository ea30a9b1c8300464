/*
 * Shows call-ended messages in a chat list as text bubbles, gives the conversation list a summary
 * line and handles taps and long presses. bindView builds the text from the disconnect reason. It
 * picks the bubble from the message direction, and the icon and colour from the media type, the
 * call direction and whether the call connected. A tap starts a new single audio or video call to
 * the same target, unless a call is in progress or the ended call was taken on another device. A
 * long press offers deletion.
 */
package com.quavazo.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quavazo.R;

import io.rong.callkit.RongCallAction;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.Locale;

/**
 * Registered for CallSTerminateMessage content, with progress, read state, sender name in the
 * summary and warnings all turned off.
 */
@ProviderTag(
        messageContent = CallSTerminateMessage.class,
        showProgress = false,
        showReadState = false,
        showSummaryWithName = false,
        showWarning = false
)
public class CallEndMessageItemProvider extends IContainerItemProvider.MessageProvider<CallSTerminateMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // Reuses the plain text message layout; the holder keeps its text view so bindView needs
        // no lookup per row.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
        CallEndMessageItemProvider.ViewHolder holder = new CallEndMessageItemProvider.ViewHolder();
        holder.message = (AutoLinkTextView)view.findViewById(android.R.id.text1);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, CallSTerminateMessage model, UIMessage message) {
        CallEndMessageItemProvider.ViewHolder holder = (CallEndMessageItemProvider.ViewHolder)view.getTag();
        // With a null message or model, the recycled view keeps whatever it showed last.
        if(message != null && model != null) {
            if(message.getMessageDirection() == Message.MessageDirection.SEND) {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            } else {
                holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            }

            // Reasons not listed in the switch fall to default and leave the text empty.
            String text = "";
            RongCallCommon.CallMediaType mediaType = model.getMediaType();
            String direction = model.getDirection();
            RongCallCommon.CallDisconnectedReason reason = model.getReason();
            // Local and REMOTE reasons map to separate strings. A local busy line shares the
            // no-response text, and both network errors and a video init error share the
            // interrupted text.
            switch (reason) {
                default:
                    break;
                case CANCEL:
                    text = view.getResources().getString(R.string.rc_voip_mo_cancel);
                    break;
                case REJECT:
                    text = view.getResources().getString(R.string.rc_voip_mo_reject);
                    break;
                case BUSY_LINE:
                case NO_RESPONSE:
                    text = view.getResources().getString(R.string.rc_voip_mo_no_response);
                    break;
                case REMOTE_BUSY_LINE:
                    text = view.getResources().getString(R.string.rc_voip_mt_busy);
                    break;
                case REMOTE_CANCEL:
                    text = view.getResources().getString(R.string.rc_voip_mt_cancel);
                    break;
                case REMOTE_REJECT:
                    text = view.getResources().getString(R.string.rc_voip_mt_reject);
                    break;
                case REMOTE_NO_RESPONSE:
                    text = view.getResources().getString(R.string.rc_voip_mt_no_response);
                    break;
                case HANGUP:
                case REMOTE_HANGUP:
                    // Only hang-ups get the call time length label, with the message's extra
                    // string appended after it.
                    text = view.getResources().getString(R.string.rc_voip_call_time_length) + model.getExtra();
                    break;
                case NETWORK_ERROR:
                case REMOTE_NETWORK_ERROR:
                case INIT_VIDEO_ERROR:
                    text = view.getResources().getString(R.string.rc_voip_call_interrupt);
                    break;
                case OTHER_DEVICE_HAD_ACCEPTED:
                    text = view.getResources().getString(R.string.rc_voip_call_other);
            }

            holder.message.setText(text);
            // Sets a 15 pixel gap between the text and the icon added below.
            holder.message.setCompoundDrawablePadding(15);
            // Video calls get a video icon on the side that matches the direction. Audio calls
            // also choose a cancelled or connected icon from the reason.
            if(mediaType.equals(RongCallCommon.CallMediaType.VIDEO)) {
                // A direction of MO puts the icon on the right. Any other direction, or null, puts
                // it on the left with the left colour.
                if(direction != null && direction.equals("MO")) {
                    Drawable drawable = view.getResources().getDrawable(R.drawable.rc_voip_video_right);
                    // setCompoundDrawables draws nothing without bounds, so each drawable gets its
                    // intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.message.setCompoundDrawables(null, null, drawable, null);
                    holder.message.setTextColor(view.getResources().getColor(R.color.rc_voip_white));
                } else {
                    Drawable drawable = view.getResources().getDrawable(R.drawable.rc_voip_video_left);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    holder.message.setCompoundDrawables(drawable, null, null, null);
                    holder.message.setTextColor(view.getResources().getColor(R.color.rc_voip_color_left));
                }
            } else if(direction != null && direction.equals("MO")) {
                Drawable drawable;
                // Any reason other than the two hang-ups counts as not connected and gets the
                // cancel icon.
                if(!model.getReason().equals(RongCallCommon.CallDisconnectedReason.HANGUP) && !model.getReason().equals(RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP)) {
                    drawable = view.getResources().getDrawable(R.drawable.rc_voip_audio_right_cancel);
                } else {
                    drawable = view.getResources().getDrawable(R.drawable.rc_voip_audio_right_connected);
                }

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.message.setCompoundDrawables(null, null, drawable, null);
                holder.message.setTextColor(view.getResources().getColor(R.color.rc_voip_color_right));
            } else {
                Drawable drawable;
                if(!model.getReason().equals(RongCallCommon.CallDisconnectedReason.HANGUP) && !model.getReason().equals(RongCallCommon.CallDisconnectedReason.REMOTE_HANGUP)) {
                    drawable = view.getResources().getDrawable(R.drawable.rc_voip_audio_left_cancel);
                } else {
                    drawable = view.getResources().getDrawable(R.drawable.rc_voip_audio_left_connected);
                }

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                holder.message.setCompoundDrawables(drawable, null, null, null);
                holder.message.setTextColor(view.getResources().getColor(R.color.rc_voip_color_left));
            }

        }
    }

    @Override
    public Spannable getContentSummary(Context context, CallSTerminateMessage data) {
        if(data.getMediaType().equals(RongCallCommon.CallMediaType.AUDIO)) {
            return new SpannableString(context.getString(R.string.rc_voip_message_audio));
        } else {
            return new SpannableString(context.getString(R.string.rc_voip_message_video));
        }
    }

    @Override
    public Spannable getContentSummary(CallSTerminateMessage data) {
        return null;
    }

    @Override
    public void onItemClick(View view, int i, CallSTerminateMessage data, UIMessage message) {
        // A call that was accepted on another device is not redialled from its record.
        if(data.getReason() == RongCallCommon.CallDisconnectedReason.OTHER_DEVICE_HAD_ACCEPTED){
            return;
        }
        RongCallSession session = RongCallClient.getInstance().getCallSession();
        // An active time above zero means a call is in progress. A toast then reports, by that
        // session's media type, that a new call cannot start, and nothing else happens.
        if(session != null && session.getActiveTime() > 0L) {
            Toast.makeText(view.getContext(),
                    session.getMediaType() == RongCallCommon.CallMediaType.AUDIO ?
                            view.getContext().getString(R.string.rc_voip_call_audio_start_fail) :
                            view.getContext().getString(R.string.rc_voip_call_video_start_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if(data.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)) {
            intent = new Intent("io.rong.intent.action.voip.SINGLEVIDEO");
        } else {
            intent = new Intent("io.rong.intent.action.voip.SINGLEAUDIO");
        }

        // Limiting the intent to this app's package makes one of its own single-call screens
        // handle the action.
        intent.setPackage(view.getContext().getPackageName());
        // Lowercasing with Locale.US keeps the conversation type name the same on every device
        // locale.
        intent.putExtra("conversationType", message.getConversationType().getName().toLowerCase(Locale.US));
        intent.putExtra("targetId", message.getTargetId());
        intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
        view.getContext().startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int i, CallSTerminateMessage data, final UIMessage message) {
        // A one-item menu; choosing index 0 deletes this message by its id, with no callback.
        String[] items = {view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)};
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            public void onOptionsItemClicked(int which) {
                if(which == 0) {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                }

            }
        }).show();
    }

    /**
     * Attached to each row view through setTag so bindView can reach the text view directly.
     */
    private static class ViewHolder {
        AutoLinkTextView message;

        private ViewHolder() {
        }
    }
}
