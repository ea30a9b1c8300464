/*
 * Base screen for the app's activities. It sets the layout from getContentViewId and, for
 * logged-in users, registers a broadcast receiver that can open the block screen, a top snackbar
 * or a rating flow. Network replies arrive in onNetCallBack as JSON: on success the payload text
 * goes to the subclass's onNetResponse and some commands store extra data, and on failure the
 * reply goes to dealNetError. A screen opts into incoming-call handling with initCallListener, and
 * after that each onResume installs a process-wide call listener owned by that activity. Dialogs
 * and the call popup are built lazily and reused.
 */
package com.quavazo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.content.ContextCompat;

import lib.toast.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.quavazo.R;
import com.quavazo.api.okhttps.LoadingDialog;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DateUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.PermissionUtils;
import com.quavazo.common.RCManager;
import com.quavazo.common.StatusBarUtil;
import com.quavazo.model.NetWorkListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.calllib.IRongReceivedCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongContext;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.model.UserInfo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements NetWorkListener {

    public AlertDialog mLowRateReasonDlg;
    public Dialog mNormalNoticeDlg;
    public AlertDialog mRateDlg;
    public PopupWindow mReceiveCallPop;
    /**
     * Non-null only after registerStatusReceiver has run, and onDestroy uses that null check to
     * decide whether there is anything to unregister.
     */
    public StatusMsgReceiver mStatusMsgReceiver;
    /**
     * True between onResume and onPause. It gates call popups, snackbars and the rating dialog so
     * they appear only on the screen the user is looking at.
     */
    public boolean isFront;
    /**
     * Set by initCallListener, and it makes every later onResume reinstall the call listener for
     * this activity.
     */
    public boolean isListenCall;
    public View mView;
    public WindowManager wm;
    /**
     * Set to true only when a check that is allowed to show a snackbar fails on a device that does
     * not match the brand string. It is cleared whenever permission is granted or not required.
     */
    public boolean checkingOverlaysPermission;
    public boolean isShown;
    /**
     * Copy of the user's accept-video-call preference, reloaded in onResume and listenCall.
     * Incoming calls are ignored while it is false.
     */
    public boolean isAcceptCall;
    /**
     * Static because RongCallClient keeps one received-call listener for the whole process, and
     * this records which activity installed it. Example: A installs it, then B resumes and
     * installs its own; when A is destroyed the owner is B, so A leaves B's listener in place.
     */
    private static BaseActivity sCallListenerOwner;


    public abstract int getContentViewId();

    public abstract void onNetResponse(int command, String tag);

    /**
     * The overlay check runs on API 23 and above or on the matched brand, and any other device
     * returns true at once. When a check that may show a snackbar fails, the matched brand returns
     * false without touching checkingOverlaysPermission, while other devices set it to true.
     */
    private boolean checkDrawOverlaysPermission(boolean snackBarShowIfNoPermission) {
        if ((Build.BRAND.toLowerCase().contains("xiaomi")) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (PermissionCheckUtil.canDrawOverlays(this, snackBarShowIfNoPermission)) {
                checkingOverlaysPermission = false;
                return true;
            } else {
                if (snackBarShowIfNoPermission) {
                    if (Build.BRAND.toLowerCase().contains("xiaomi")) {
                        return false;
                    }
                    checkingOverlaysPermission = true;
                }
            }
            return false;
        } else {
            checkingOverlaysPermission = false;
            return true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that subclasses can call findViewById right after
        // super.onCreate.
        setContentView(getContentViewId());
        //设置状态栏字体为黑色
        StatusBarUtil.StatusBarLightMode(this, 3);


        // Clears any loading dialog still held by the LoadingDialog singleton before this screen
        // starts.
        LoadingDialog.getInstance().clearDialog();
        boolean isLogin = MyServicePreferences.getInstance(this).getIsLogin();
        // The receiver is registered only if the user is logged in when the activity is created,
        // so a login later in this activity's life does not register it.
        if (isLogin) {
            registerStatusReceiver();
        }

    }

    @Override
    public void onDestroy() {
        if (mStatusMsgReceiver != null)
            unregisterReceiver(mStatusMsgReceiver);
        if (mReceiveCallPop != null)
            mReceiveCallPop.dismiss();
        // The listener is cleared only if this activity still owns it, so destroying an older
        // screen does not turn off call handling for a newer one.
        if (sCallListenerOwner == this) {
            RongCallClient.setReceivedCallListener(null);
            sCallListenerOwner = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNetCallBack(int command, Object tag) {
        try {
            // The tag must be JSON with a boolean "success" and a "payload". getString gives
            // subclasses the payload as text, even when it is a nested object, so each subclass
            // parses it itself.
            JSONObject response = new JSONObject(tag.toString());
            if (response.getBoolean("success")) {
                // The subclass handles the payload before the command-specific steps below, so for
                // command 11001 it runs even when the block redirect follows.
                onNetResponse(command, response.getString("payload"));
                if (command == 11001) {
                    // If any of these keys is missing, a JSONException is thrown and caught below,
                    // so the redirect check is skipped without any message.
                    boolean system_blocked = response.getJSONObject("payload").getJSONObject("profile").getBoolean("system_blocked");
                    if (system_blocked)
                        CommonUtils.gotoSystemBlock(this);
                } else if (command == 11003) {
                    JSONObject jsonObject = response.getJSONObject("payload");
                    String dateStr = jsonObject.getString("started_at");
                    int recharged = jsonObject.getInt("counter");
                    // started_at is parsed with DateUtils.PATTERN_TIME_INTERVAL and kept as epoch
                    // milliseconds, next to the interval in seconds and the counter.
                    Date date = DateUtils.parseDate(dateStr, DateUtils.PATTERN_TIME_INTERVAL);
                    long lastTime = date.getTime();
                    long intervalSecond = jsonObject.getLong("interval_in_seconds");
                    MyServicePreferences.getInstance(this).setLikeCount(recharged);
                    MyServicePreferences.getInstance(this).setTimeInterval(lastTime);
                    MyServicePreferences.getInstance(this).setIntervalSecond(intervalSecond);
                }
            } else {
                String errorMsg = response.getString("payload");
                dealNetError(command, errorMsg);
            }
        } catch (JSONException e) {
            // A malformed reply is only printed, so neither onNetResponse nor dealNetError is
            // called and the subclass gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Every error goes to ToastUtils.show. Only the exact text "blocked" also opens the block screen.
     * Overrides should call super to keep that redirect.
     */
    public void dealNetError(int command, String errorMsg) {
        ToastUtils.show(errorMsg);
        // The match is exact and case-sensitive, so "Blocked" or "blocked " shows the toast but
        // does not redirect.
        if (errorMsg.equals("blocked")) {
            CommonUtils.gotoSystemBlock(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
        // The preference is reloaded on every resume, so a change made on another screen takes
        // effect when the user comes back.
        isAcceptCall = MyServicePreferences.getInstance(getApplicationContext()).isAcceptVideoCall();

        // Reinstalling on each resume makes the most recently resumed listening screen the owner
        // of the process-wide listener.
        if (isListenCall) {
            listenCall();
        }
    }

    private void listenCall() {
        isAcceptCall = MyServicePreferences.getInstance(getApplicationContext()).isAcceptVideoCall();
        // Ownership is recorded before the listener is installed, and onDestroy compares against
        // it.
        sCallListenerOwner = this;
        RongCallClient.setReceivedCallListener(new IRongReceivedCallListener() {
            @Override
            public void onReceivedCall(final RongCallSession rongCallSession) {
                // Calls that arrive while the screen is in the background or while video calls are
                // turned off are only logged. Otherwise the call shows a floating box when overlay
                // permission exists, and an in-window popup when it does not.
                if (BaseActivity.this.isFront && BaseActivity.this.isAcceptCall) {
                    if (PermissionUtils.checkOverLayPermisstion(BaseActivity.this))
                        RCManager.showFloatBox(BaseActivity.this,null);
                    else {
                        showNoticeCall(rongCallSession);
                    }
                }
                LogUtils.info("VoIPReceiveronReceivedCall");
            }

            @Override
            public void onCheckPermission(RongCallSession rongCallSession) {
            }
        });
    }

    public void initCallListener() {
        this.isListenCall = true;
        // Called for its effect on checkingOverlaysPermission; the boolean result is not used
        // here.
        this.checkDrawOverlaysPermission(true);
    }


    public class StatusMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isSystemBlock = intent.getBooleanExtra("isSystemBlock", false);
            boolean showSnakebar = intent.getBooleanExtra("showSnakebar", false);
            boolean isShowRating = intent.getBooleanExtra("isShowRating", false);
            if (isSystemBlock) {
                CommonUtils.gotoSystemBlock(context);
            } else if (showSnakebar && isFront) {
                String snakebarContent = intent.getStringExtra("snakebarContent");
                showSnakebar(snakebarContent);
            } else if (isShowRating && BaseActivity.this.isFront) {
                showRateDlg();
            }
        }
    }

    /**
     * 顶部显示的snakebar
     *
     * @param str 需要显示的信息
     */
    private void showSnakebar(String str) {
        // First a fixed "Send Successfully" top bar is shown through CommonUtils. Then a second
        // Snackbar with the broadcast text is moved to the top by changing the gravity in its
        // FrameLayout params.
        CommonUtils.showTopSnakeBar(BaseActivity.this, "Send Successfully",
                R.color.colorAccent);
        Snackbar snackbar = Snackbar.make(this.getWindow().getDecorView(), str,
                Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        TextView text = view.findViewById(R.id.snackbar_text);
        text.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        //set gravity to the top of screen
        params.gravity = Gravity.TOP;
        view.setLayoutParams(params);
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * 显示评分提示Dialog
     */
    private void showRateDlg() {
        // The dialog is built once and every later rating broadcast shows the same instance again.
        if (mRateDlg == null) {
            LinearLayout dlgView;
            dlgView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_rate, null);
            AppCompatRatingBar ratingBar=dlgView.findViewById(R.id.dialog_rating_rating_bar);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The threshold is 3. A rating of 2.5 opens the low-rating dialog without
                    // marking the app as rated; 3.0 or more marks it rated and opens the Play
                    // Store.
                    if(rating<3){
                        mRateDlg.dismiss();
                        showLowNoticeDlg();
                    }else {
                        mRateDlg.dismiss();
                        MyServicePreferences.getInstance(BaseActivity.this).setIsRate(true);
                        CommonUtils.openPlaystore(getApplicationContext());
                    }
                }
            });
            mRateDlg = (AlertDialog) DialogUtils.genDialog(this, dlgView);
        }
        mRateDlg.show();
    }

    /**
     * 显示评分较低原因dlg *
     */
    private void showLowNoticeDlg() {
        if (mLowRateReasonDlg == null) {
            LinearLayout dlgView;
            dlgView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_low_rate_notice, null);
            TextView cancelView=dlgView.findViewById(R.id.tv_cancel);
            // Cancel only closes the dialog, so isRate stays false.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLowRateReasonDlg.dismiss();
                }
            });
            TextView submitView=dlgView.findViewById(R.id.tv_submit);
            // Submit marks the app as rated before closing.
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyServicePreferences.getInstance(BaseActivity.this).setIsRate(true);
                    mLowRateReasonDlg.dismiss();
                }
            });
            mLowRateReasonDlg = (AlertDialog) DialogUtils.genDialog(this, dlgView);
        }
        mLowRateReasonDlg.show();
    }



    public void showNoticeDlg(int msgId) {
        // The message is bound only when the dialog is first created, so later calls show that
        // first text whatever msgId they pass.
        if (mNormalNoticeDlg == null) {
            mNormalNoticeDlg = DialogUtils.genNormalNoticeDlg(this,
                    v -> mNormalNoticeDlg.dismiss(), getString(msgId));
        }
        mNormalNoticeDlg.show();
    }

    /**
     * 注册状态服务
     */
    public void registerStatusReceiver() {
        mStatusMsgReceiver = new StatusMsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the sender's action string. RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app.
        intentFilter.addAction("com.oncloseer.status.receiver");
        ContextCompat.registerReceiver(this, mStatusMsgReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }



    /**
     * 显示来电提示
     */
    private void showNoticeCall(RongCallSession callSession) {
        // Caller name and portrait come from the IM user cache. The popup is inflated once, and
        // later calls rebind avatar, text and the tap that opens the call.
        UserInfo friend = RongContext.getInstance().getUserInfoFromCache(callSession.getCallerUserId());
        // When the caller is not in the cache, the caller id is used as the display name and there
        // is no portrait, so the placeholder image is shown.
        if (friend == null) {
            friend = new UserInfo(callSession.getCallerUserId(), callSession.getCallerUserId(), null);
        }
        if (this.mReceiveCallPop == null) {
            LinearLayout popView;
            popView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_receive_call_notice, null);
            CircleImageView iv = popView.findViewById(R.id.iv_user_photo);
            Glide.with(this).load(friend.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(iv);
            TextView tv = popView.findViewById(R.id.tv_user_info);
            tv.setText(String.format(getString(R.string.label_user_invite_a_video_call), friend.getName()));
            // Tapping the text opens the call screen for this session. The else branch rebinds it,
            // so a reused popup opens the newest call.
            tv.setOnClickListener(v -> RCManager.getInstance().startVoIPActivity(BaseActivity.this, callSession, false));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(10, 0, 10, 0);
            popView.setLayoutParams(params);

            mReceiveCallPop = new PopupWindow();
            mReceiveCallPop.setContentView(popView);
            mReceiveCallPop.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mReceiveCallPop.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // The popup is focusable, so it takes key input such as back, and touches outside do
            // not dismiss it.
            mReceiveCallPop.setFocusable(true);
            mReceiveCallPop.setOutsideTouchable(false);
            mReceiveCallPop.setAnimationStyle(R.style.anim_pop_bottombar);
            mReceiveCallPop.setOnDismissListener(() -> {
            });
        } else {
            View popView = mReceiveCallPop.getContentView();
            CircleImageView iv = popView.findViewById(R.id.iv_user_photo);
            Glide.with(this).load(friend.getPortraitUri()).placeholder(R.drawable.rc_default_portrait).into(iv);
            TextView tv = popView.findViewById(R.id.tv_user_info);
            tv.setText(String.format(getString(R.string.label_user_invite_a_video_call), friend.getName()));
            tv.setOnClickListener(v -> RCManager.getInstance().startVoIPActivity(BaseActivity.this, callSession, false));
        }
        // The popup is anchored to the top of the window's decor view and shown again for every
        // qualifying call.
        this.mReceiveCallPop.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }
}
