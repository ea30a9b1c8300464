/*
 * Wraps the app's use of the Rong IM and call libraries. It fetches a token from the server and
 * connects with it, registers a custom emoji message and a replacement extension module, and
 * launches outgoing and incoming video calls. Outgoing calls must pass a paid-status gate, a
 * per-day call limit kept in MyServicePreferences, a busy check and a network check before
 * MySingleCallActivity opens. Incoming calls can appear as a floating overlay whose view, window
 * manager and shown flag live in static fields. showFloatBox installs a temporary call listener
 * and hideFloatBox puts RongCallProxy back, so the two must stay paired.
 */
package com.quavazo.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.quavazo.R;
import com.quavazo.activity.MySingleCallActivity;
import com.quavazo.activity.PreCallActivity;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.model.EmojiCustomMessage;
import com.quavazo.model.EmojiMessageProvider;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.MyExtensionModule;
import com.quavazo.model.NetWorkListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.callkit.RongCallAction;
import io.rong.callkit.RongCallKit;
import io.rong.callkit.RongCallProxy;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.common.RLog;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;

public class RCManager {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there never hands out
     * a partly built object.
     */
    public static volatile RCManager instance = null;

    /**
     * Returns true when the call may go ahead. It returns false, after showing the over-count
     * dialog, when today's stored call count is above 5. The stored last-call time is in seconds,
     * hence the factor of 1000 before it is read as milliseconds. A count left from an earlier day
     * is first reset to 0, both locally and in preferences, so a stale count of 9 still lets the
     * call through. This method only reads and resets the count; it does not increment it.
     */
    public static boolean checkCallCount(Context context){
        int callCount = MyServicePreferences.getInstance(context).getCallCount();
        long lastCallTime = MyServicePreferences.getInstance(context).getLastCallTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(1000*lastCallTime);
        int last = calendar.get(Calendar.DAY_OF_YEAR);
        int curr = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        LogUtils.info("last:" + last + "curr:" + curr + "count:" + callCount);
        // The day of year and the year are both compared, so a count from any other day is reset.
        if(last != curr || calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)){
            callCount = 0;
            MyServicePreferences.getInstance(context).setCallCount(0);
        }
        // The test is strictly greater, so counts 0 to 5 pass: at a count of 5 the call is
        // allowed, and at 6 the dialog appears.
        if(callCount>5){
            showNoticeDlg(context);
            return false;
        }
        return true;
    }

    /**
     * The unsynchronized check keeps the common path lock-free. The second check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static RCManager getInstance(){
        if(instance == null){
            synchronized(RCManager.class){
                if(instance == null){
                    instance = new RCManager();
                }
            }
        }
        return instance;
    }

    /**
     * Delegates straight to MyRongCallKit with video media, skipping the pay, count and network
     * checks that startVideoActivity performs.
     */
    public void startSingleCall(Context ctx, String targetId){
        MyRongCallKit.startSingleCall(ctx, targetId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
    }

    /**
     * Replaces the library's cached name and avatar for id, so later lookups of that user return
     * the new values.
     */
    public void updateUserInfo(String id,String name,String postUrl){
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse(postUrl)));
    }

    /**
     * Registers the custom message class first and then the template provider for it.
     */
    public void initCustomMessage(){
        RongIM.registerMessageType(EmojiCustomMessage.class);
        RongIM.getInstance();
        RongIM.registerMessageTemplate(new EmojiMessageProvider());
    }

    /**
     * Swaps the library's DefaultExtensionModule for MyExtensionModule. Only the first default
     * module found is removed, and MyExtensionModule is registered only when one was found. If the
     * list is null or holds no default module, nothing changes.
     */
    public void setMyExtensionModule() {
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * Asks the server for an IM token, sending an empty JSON object as the body along with the
     * common header map. The reply goes to httpListener tagged with requestCode as its command, so
     * the listener can tell it apart from other requests. No progress dialog is shown.
     */
    public void getIMToken(int requestCode,Context context, NetWorkListener httpListener){
        JSONObject jsObjContact = new JSONObject();
        HashMap<String, String> headerParams = CommonUtils.buildHeaderMap(context);
        ModelSuperImpl.netWork().gankPost(RequestConsts.BASE_URL + RequestConsts.API_GET_IM_TOKEN,
                ParamsBuilder.build().json(jsObjContact.toString()).heads(headerParams)
                        .command(requestCode).isShowDialog(false),
                httpListener);
    }

    /**
     * Only success does further work: it sets the call video profile to 480x640 at 15 frames per
     * second for later calls. An incorrect token or an error is just logged, so callers get no
     * failure signal from here.
     */
    public void initRC(String token,Context context){
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtils.info("--onSuccess token incorrect");
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.info("--onSuccess" + s);
                RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VD_480x640_15f);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.info("--onError" + errorCode);
            }
        });
    }

    /**
     * Used by showFloatBox to add mView; hideFloatBox reuses it to remove the same view, so it
     * must be the manager the view was added through.
     */
    public static WindowManager wm; //定义WindowManager对象
    /**
     * Non-null only while showFloatBox is building or has attached the overlay; it is set back to
     * null on removal or on a failed add.
     */
    public static View mView;//定义浮动窗口布局
    /**
     * Guards against adding the overlay twice. hideFloatBox resets it, as does a failed add.
     */
    public static boolean isShown = false;
    /**
     * Cancelled and set back to null when the call disconnects, and mTime is reset to 0 at the
     * same time.
     */
    public static Timer timer=null;
    public static int mTime = 0;
    /**
     * Shows the incoming-call banner as an overlay window on top of other apps. The flag is set
     * before anything else, so any further call returns at once until the banner is hidden or the
     * add fails. Tapping the banner hides it and opens the call screen for the current session.
     */
    public static void showFloatBox(final Context ctx, final Bundle bundle) {
        if(isShown)
            return;
        isShown=true;

        final RongCallSession session=RongCallClient.getInstance().getCallSession();
        if(session!=null){
            session.getActiveTime();
        }

        wm=(WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams=new WindowManager.LayoutParams();//设置window type

        // Picks the window type by SDK level. Levels 19 to 23 use TYPE_TOAST and 26 and up must
        // use TYPE_APPLICATION_OVERLAY. Everything else, below 19 or 24 and 25, falls to
        // TYPE_PHONE; for example, SDK 25 gets TYPE_PHONE.
        if ((Build.VERSION.SDK_INT >= 19) &&(Build.VERSION.SDK_INT < 24)) {
            wmParams.type =  WindowManager.LayoutParams.TYPE_TOAST;
        } else{
            if(Build.VERSION.SDK_INT >= 26){//8.0新特性
                wmParams.type=WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            }else{
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        // Not focusable and not touch-modal, so the banner takes only touches on itself, while key
        // input and touches elsewhere keep going to the app underneath.
        wmParams.flags=LayoutParams.FLAG_NOT_FOCUSABLE|
                LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        //设置图片格式，效果为背景透明
        wmParams.format=PixelFormat.TRANSLUCENT;
        wmParams.width = LayoutParams.MATCH_PARENT;     //设置背景宽度

        wmParams.height = LayoutParams.WRAP_CONTENT; //设置背景高度
        wmParams.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        wmParams.x = ctx.getResources().getDisplayMetrics().widthPixels;
        wmParams.y = 0;

        // The caller's user info may be missing from the cache; the portrait and name step after
        // the add handles that case.
        UserInfo saveFriendInfo= RongContext.getInstance().getUserInfoFromCache(session.getCallerUserId());

        mView= LayoutInflater.from(ctx).inflate(R.layout.pop_receive_call_notice, null);
        // Hides first, so the overlay and its temporary listener are gone before the call screen
        // opens; false means the call screen is not asked to check permissions.
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideFloatBox();
                RCManager.startVoIPActivity(ctx, session, false);
            }
        });

        // Replaces the global call listener while the banner is up. Its only job is to clear the
        // timer state and remove the banner when the call disconnects; every other event is
        // ignored. hideFloatBox restores RongCallProxy, and the failed-add path below restores it
        // directly.
        RongCallClient.getInstance().setVoIPCallListener(new IRongCallListener() {

            @Override
            public void onCallOutgoing(RongCallSession session, SurfaceView localVideo) {
            }

            @Override
            public void onCallDisconnected(RongCallSession session,
                                           RongCallCommon.CallDisconnectedReason reason) {
                // Stops the timer and resets the counter before removing the banner, so a later
                // overlay starts from zero.
                if(timer != null){
                    timer.cancel();
                    timer = null;
                }
                mTime = 0;
                hideFloatBox();
            }
            @Override
            public void onCallConnected(RongCallSession session, SurfaceView localVideo) {
                LogUtils.info("connect");
            }
            @Override
            public void onRemoteUserInvited(String userId,
                                            RongCallCommon.CallMediaType mediaType) {
            }
            @Override
            public void onRemoteUserJoined(String userId,
                                           RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
            }
            @Override
            public void onRemoteUserLeft(String userId,
                                         RongCallCommon.CallDisconnectedReason reason) {
            }
            @Override
            public void onRemoteUserRinging(String userId) {}
            @Override
            public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {
            }

            @Override
            public void onFirstRemoteVideoFrame(String userId, int height, int width) {

            }

            @Override
            public void onNetworkReceiveLost(String userId, int lossRate) {

            }

            @Override
            public void onNetworkSendLost(int lossRate, int delay) {

            }
            @Override
            public void onError(RongCallCommon.CallErrorCode errorCode) {
            }

            @Override
            public void onRemoteCameraDisabled(String userId, boolean muted) {

            }

            @Override
            public void onRemoteMicrophoneDisabled(String userId, boolean muted) {

            }
        });

        //添加view到窗体中
        try {
            // Adding can throw, for example when overlay permission has not been granted. The
            // catch then undoes the listener swap and clears the state, so a later call can try
            // again.
            wm.addView(mView, wmParams);
        } catch (RuntimeException e) {
            RongCallClient.getInstance().setVoIPCallListener(RongCallProxy.getInstance());
            mView = null;
            isShown = false;
            return;
        }
        // Filled in only after a successful add. With no cached user, the default portrait and a
        // generic name are shown instead.
        CircleImageView imageView = (CircleImageView) mView.findViewById(R.id.iv_user_photo);
        TextView tvUserInfo = (TextView)mView.findViewById(R.id.tv_user_info);
        if(saveFriendInfo != null){
            Glide.with(ctx).load(saveFriendInfo.getPortraitUri().toString()).placeholder(R.drawable.rc_default_portrait).into(imageView);
            tvUserInfo.setText(String.format(ctx.getString(R.string.label_user_invite_a_video_call),saveFriendInfo.getName()));
        }else{
            imageView.setImageResource(R.drawable.rc_default_portrait);
            tvUserInfo.setText(String.format(ctx.getString(R.string.label_user_invite_a_video_call),"SomeOne"));
        }
    }

    /**
     * Always puts RongCallProxy back as the call listener, even when nothing is shown. It removes
     * the view only when the view is both flagged as shown and present, so a second call finds
     * isShown false and removes nothing.
     */
    public static void hideFloatBox() {
        RongCallClient.getInstance().setVoIPCallListener(RongCallProxy.getInstance());
        if (isShown&&mView!=null) { //只有在窗口显示中才执行关闭窗口操作
            wm.removeView(mView);
            isShown=false;
            mView=null;
        }
    }


    /**
     * Private-style conversations, meaning anything but discussion, group or none, open
     * MySingleCallActivity by class for both audio and video. The other three go through an action
     * intent chosen by media type. Both intents carry the session, the incoming-call action and
     * the checkPermissions flag. Both need FLAG_ACTIVITY_NEW_TASK because context may not be an
     * activity.
     */
    public static void startVoIPActivity(Context context, RongCallSession session, boolean checkPermissions) {
        RLog.d("VoIPReceiver", "startVoIPActivity");
        LogUtils.info("VoIPReceiver"+ "startVoIPActivity");
        Intent intent;
        if (!session.getConversationType().equals(Conversation.ConversationType.DISCUSSION) &&
                !session.getConversationType().equals(Conversation.ConversationType.GROUP)&&
                !session.getConversationType().equals(Conversation.ConversationType.NONE)) {
            if(session.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)) {
                intent = new Intent(context, MySingleCallActivity.class);
            } else {
                intent = new Intent(context, MySingleCallActivity.class);
            }
            intent.putExtra("callSession", session);
            intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
            if(checkPermissions) {
                intent.putExtra("checkPermissions", true);
            } else {
                intent.putExtra("checkPermissions", false);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } else {
            String action ="";
            if (session.getMediaType().equals(RongCallCommon.CallMediaType.VIDEO)){
                action="io.rong.intent.action.voip.MULTIVIDEO";
            }else{
                action="io.rong.intent.action.voip.MULTIAUDIO";
            }
            intent = new Intent(action);
            intent.putExtra("callSession", session);
            intent.putExtra("callAction", RongCallAction.ACTION_INCOMING_CALL.getName());
            if(checkPermissions) {
                intent.putExtra("checkPermissions", true);
            } else {
                intent.putExtra("checkPermissions", false);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setPackage keeps the action-based intent from resolving to an activity in another
            // app.
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        }

    }

    /**
     * 开始视频聊天页面
     */
    public static void startVideoActivity(final Context ctx, Conversation.ConversationType conversationType, String id){
        // Unpaid users are sent to PreCallActivity and nothing else runs. Paid users must pass
        // four checks in this order: the daily call limit, no call already in progress,
        // connectivity, and MyRongCallKit.checkEnvironment. Only then does an outgoing call start.
        boolean status = MyServicePreferences.getInstance(ctx.getApplicationContext()).getPayStatus();
        if(!status){
            Intent intent = new Intent(ctx, PreCallActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.getApplicationContext().startActivity(intent);
        }else {
            if(!checkCallCount(ctx)){
                return;
            }
            RongCallSession callSession = RongCallClient.getInstance().getCallSession();
            // A session with a positive start time means a call is already under way. The toast
            // names audio or video after that call's media type, and no new call is started.
            if (callSession != null&&callSession.getStartTime()>0) {
                Toast.makeText(ctx,
                        callSession.getMediaType() == RongCallCommon.CallMediaType.AUDIO ?
                                ctx.getString(R.string.rc_voip_call_audio_start_fail) :
                                ctx.getString(R.string.rc_voip_call_video_start_fail)
                        , Toast.LENGTH_SHORT).show();
                return;
            }
            // 有网络时才允许 VoIP 通话
            ConnectivityManager connectivity = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // The call is blocked if there is no active network, or if the network is not
            // connected or not available.
            if (info == null
                    || !info.isConnected() || !info.isAvailable()) {
                Toast.makeText(ctx, ctx.getString(R.string.rc_voip_call_network_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (MyRongCallKit.checkEnvironment(ctx, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO)) {
                // Only PRIVATE conversations start a call; other types pass every check and then
                // do nothing.
                if (conversationType.equals(Conversation.ConversationType.PRIVATE) && status) {
                    Intent intent = new Intent(ctx, MySingleCallActivity.class);
                    // The type is passed as its lower-cased name. Locale.US keeps the result the
                    // same on devices whose default locale has different case rules, such as
                    // Turkish.
                    intent.putExtra("conversationType", conversationType.getName().toLowerCase(Locale.US));
                    intent.putExtra("targetId", id);
                    intent.putExtra("callAction", RongCallAction.ACTION_OUTGOING_CALL.getName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage(ctx.getPackageName());
                    // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                    // added above.
                    ctx.getApplicationContext().startActivity(intent);
                }

            }
        }
    }


    /**
     * Holds the most recent limit dialog; each showNoticeDlg call replaces it.
     */
    public static Dialog mNormalNoticeDlg = null;
    /**
     * Builds and shows a new notice dialog with the over-count message. Its button dismisses
     * whatever dialog the field holds at click time, which is this one unless another has been
     * shown since.
     */
    public static void showNoticeDlg(final Context context){
        View.OnClickListener notOKListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mNormalNoticeDlg){
                    mNormalNoticeDlg.dismiss();
                }
            }
        };
        // 消息框
        mNormalNoticeDlg = DialogUtils.genNormalNoticeDlg(context,
                notOKListener, context.getString(R.string.msg_call_over_count));
        mNormalNoticeDlg.show();
    }

}
