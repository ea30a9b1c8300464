/*
 * Handles push messages from the Rong push library. On arrival, a message whose object name
 * contains "VCInvite" returns true when the stored preference says video calls are not accepted.
 * Every other message returns false. On click, only pushes that came from offline messages are
 * handled here: SplashActivity is started with the whole push message attached, and the method
 * returns true. Other sources return false, leaving the click to the library. Third-party push
 * state changes are logged and then passed on to the superclass.
 */
package com.quavazo.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavazo.activity.SplashActivity;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送消息接收器
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * 消息到达
     *
     * @param context
     * @param pushType 推送类型。
     * @param message 推送消息内容。
     *
     * @return  视频通话邀请且用户未开启接听视频通话时返回 'true'，否则返回 'false'。
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        // This is a substring check, so any object name that merely contains "VCInvite" takes this
        // path.
        if(message.getObjectName().contains("VCInvite")){
            // The preference is read fresh on each arrival, so a change takes effect on the next
            // incoming push.
            if(!MyServicePreferences.getInstance(context).isAcceptVideoCall()){
                return true;
            }
        }
        return false;
    }

    /**
     * 消息被点击
     *
     * 离线消息时打开启动页并返回 'true'，否则返回 'false'。
     * @param context
     * @param pushType 推送类型。
     * @param message 推送消息内容。
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        LogUtils.error("type:"+message.getSourceType());

        // Only the offline source is matched; pushes from any other source fall through to return
        // false.
        if (message.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_OFFLINE_MESSAGE)) {
            Intent in = new Intent();
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder data = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                    .appendPath("push_message")
                    .appendQueryParameter("targetId", message.getTargetId())
                    .appendQueryParameter("pushData", message.getPushData())
                    .appendQueryParameter("pushId", message.getPushId())
                    .appendQueryParameter("extra", message.getExtra());

            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context is not an activity and
            // cannot start one into an existing task.
            Intent intent = new Intent(context, SplashActivity.class);
            // The message object itself is sent under the key "pushMessage", so SplashActivity has
            // to read it under that same key.
            intent.putExtra("pushMessage",message);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * 第三方推送状态回调，记录日志。
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long code) {

        LogUtils.error("push:"+code+"action:"+action);
        // Calling super keeps the library's own handling of the state change after it has been
        // logged.
        super.onThirdPartyPushState(pushType, action, code);
    }
}
