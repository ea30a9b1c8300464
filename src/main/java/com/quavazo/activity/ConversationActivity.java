/*
 * Hosts one chat conversation whose target id, title and conversation type are read from the
 * launching intent's data URI, and hands the fragment a rebuilt conversation URI. onCreate needs
 * initView to run first, because the popup setup reads the conversation type that initView sets.
 * The overflow popup offers share and leave for a chat room, and report, block and view profile
 * for a private chat. Report and block requests go to the server with a command code, and
 * onNetResponse uses that code to decide what to do with the reply. One static owner field ties
 * the global send listener to the screen that set it most recently.
 */
package com.quavazo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.RealmModel.RealmIMUserBasicBean;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.DialogUtils;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.common.RealmUtils;
import com.quavazo.fragment.ConversationFragmentEx;
import com.quavazo.model.ModelSuperImpl;

import io.realm.Realm;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Command codes attached to the block and report requests; the network layer hands them back
     * to onNetResponse so it can tell the two replies apart.
     */
    public static final int REQUEST_BLOCK = 1000;
    public static final int REQUEST_REPORT = 1001;

    public ImageView mIvBack;
    public TextView mTvTitle;
    public ImageView mIvShare;

    /**
     * Target id from the URI's targetId parameter; report and block convert it with
     * Integer.valueOf, so those actions need a numeric id.
     */
    public String userId;
    public Conversation.ConversationType mConversationType;
    public String title;

    /**
     * Holds either the chat-room or the private action layout, chosen once by conversation type in
     * initPopWindow.
     */
    public PopupWindow mActionsPop;
    public TextView mTvShare;
    public TextView mTvBlock;

    /**
     * Opened by showReportPop, which dims the window to 0.5; this popup's dismiss listener sets
     * the alpha back to 1.0.
     */
    public PopupWindow mReportPop;
    public TextView mTvReport;
    public TextView mTvViewProfile;
    public EditText mEtOtherReason;
    public AlertDialog mOtherMsgDlg;
    private RongIM.OnSendMessageListener mSendMessageListener;
    /**
     * Static, so it is shared by every instance; it records which screen last installed its
     * listener on the RongIM singleton.
     */
    private static ConversationActivity sSendListenerOwner;

    @Override
    public int getContentViewId() {
        return R.layout.activity_conversation;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView fills userId, title and mConversationType, and initPopWindow and the report
        // actions read them, so this call has to come first.
        initView();
        initPopWindow();
        initTagInptuDialog();
        initCallListener();
    }

    /**
     * For a push launch it logs the push id when present, then either sends a logged-out user to
     * login with a cleared task or starts the IM connection with the stored token. It then binds
     * the fragment. For other launches it binds the fragment only when RongIM or its client is
     * null, and the boolean tells whether it bound.
     */
    private boolean isPushMessage(Intent intent) {
        if ("true".equals(intent.getData().getQueryParameter("isFromPush"))) {
            String pushId = intent.getData().getQueryParameter("pushId");
            if (!CommonUtils.isEmptyString(pushId)) {
                RongIM.getInstance().recordNotificationEvent(pushId);
            }

            if (!MyServicePreferences.getInstance(this).getIsLogin()) {
                Intent intentLogin = new Intent(this, LoginActivity.class);
                // NEW_TASK plus CLEAR_TASK removes the existing task, so back from login does not
                // come back to this chat.
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLogin);
            } else {
                String token = MyServicePreferences.getInstance(this).getIMToken();
                RCManager.getInstance().initRC(token, this);
                if (RongIM.getInstance() != null && RongIMClient.getInstance() != null) {
                    LogUtils.error("content");
                } else {
                    LogUtils.error("disconnect");
                }
            }
            // Runs after the login redirect as well, so the fragment is bound whether or not the
            // user is logged in.
            enterActivity();
            return true;
        } else {
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                return false;
            } else {
                enterActivity();
                return true;
            }
        }
    }

    private void enterActivity() {
        ConversationFragmentEx fragment = (ConversationFragmentEx) getSupportFragmentManager().findFragmentById(R.id.fm_conversation);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", userId).build();
        fragment.setUri(uri);
    }

    /**
     * Builds the free-text "other reason" dialog only once. The tag layout is reused with its
     * count/error view hidden, and Confirm sends the typed text as the report reason.
     */
    private void initTagInptuDialog() {
        if (mOtherMsgDlg == null) {
            LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_add_tag, null);
            mOtherMsgDlg = (AlertDialog) DialogUtils.genDialog(this, content);

            mEtOtherReason = (EditText) content.findViewById(R.id.et_tags);
            TextView tvError = (TextView) content.findViewById(R.id.tv_tag_count);
            tvError.setVisibility(View.GONE);

            TextView tvCancel = (TextView) content.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOtherMsgDlg.dismiss();
                }
            });

            TextView tvConfirm = (TextView) content.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text goes through getStrValue before it is sent, and the dialog closes
                    // right after the request is queued, without waiting for the server.
                    report(CommonUtils.getStrValue(mEtOtherReason.getText().toString()), Integer.valueOf(userId));
                    mOtherMsgDlg.dismiss();
                }
            });
        }
    }

    private void initView() {
        initConversation();
        // Runs after initConversation, because enterActivity builds its URI from mConversationType
        // and userId.
        isPushMessage(getIntent());
        // For a chat room a fixed label replaces any title parameter.
        if (mConversationType == Conversation.ConversationType.CHATROOM) {
            title = "CHAT ROOM";
        }
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setOnClickListener(this);
        mTvTitle.setText(title);
        // The title is set first from the URI, then replaced by the stored user name when a Realm
        // record matches userId; with no match the URI title stays.
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmIMUserBasicBean imUserBean = (RealmIMUserBasicBean) realm.where(RealmIMUserBasicBean.class)
                        .equalTo("userId", userId)
                        .findFirst();
                if (imUserBean != null) {
                    mTvTitle.setText(imUserBean.getName());
                }
            }
        });

        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(this);
        // Registered on the shared RongIM instance in onResume, so it applies to every message
        // sent through it, not just this conversation.
        mSendMessageListener = new RongIM.OnSendMessageListener() {
            @Override
            public Message onSend(Message message) {
                // Outgoing image messages are tagged with an extra
                if (!(message.getContent() instanceof TextMessage) && !(message.getContent() instanceof VoiceMessage)
                        && message.getContent() instanceof ImageMessage) {
                    ((ImageMessage) message.getContent()).setExtra("Camera");
                }
                return message;
            }

            @Override
            public boolean onSent(Message message, RongIM.SentMessageErrorCode code) {
                return false;
            }
        };
    }

    /**
     * Requires a data URI whose last path segment names a ConversationType. The segment is
     * upper-cased with Locale.US, so "private" becomes PRIVATE whatever the device locale; an
     * unknown name makes valueOf throw IllegalArgumentException.
     */
    private void initConversation() {
        userId = getIntent().getData().getQueryParameter("targetId");
        title = getIntent().getData().getQueryParameter("title");
        mConversationType = Conversation.ConversationType.valueOf(getIntent().getData().getLastPathSegment().toUpperCase(Locale.US));
    }

    private void initPopWindow() {
        if (mActionsPop == null) {
            // Both layouts use the id tv_block, so one onClick case serves both, and it branches
            // on the conversation type again.
            if (mConversationType == Conversation.ConversationType.CHATROOM) {
                RelativeLayout ryoutContent = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_group_action, null);

                mTvShare = ryoutContent.findViewById(R.id.tv_share);
                mTvShare.setOnClickListener(this);
                mTvBlock = ryoutContent.findViewById(R.id.tv_block);
                mTvBlock.setOnClickListener(this);

                mActionsPop = new PopupWindow();
                mActionsPop.setContentView(ryoutContent);
            } else {
                RelativeLayout ryoutContent = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.pop_private_action, null);
                mTvReport = ryoutContent.findViewById(R.id.tv_report);
                mTvBlock = ryoutContent.findViewById(R.id.tv_block);
                mTvViewProfile = ryoutContent.findViewById(R.id.tv_view_profile);
                mTvBlock.setOnClickListener(this);
                mTvReport.setOnClickListener(this);
                mTvViewProfile.setOnClickListener(this);

                mActionsPop = new PopupWindow();
                mActionsPop.setContentView(ryoutContent);
            }

            // Width comes from a dimension resource and height wraps the content.
            mActionsPop.setWidth(getResources().getDimensionPixelSize(R.dimen.chat_pop_width));
            mActionsPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background together with focusable and outside-touchable lets a tap
            // outside the popup or the back key close it.
            mActionsPop.setBackgroundDrawable(new ColorDrawable());
            mActionsPop.setFocusable(true);
            mActionsPop.setOutsideTouchable(true);
            mActionsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }

        if (mReportPop == null) {
            LinearLayout ryoutContent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_report, null);

            TextView tvInappropriateContent = ryoutContent.findViewById(R.id.tv_inappropriate_content);
            tvInappropriateContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReportPop.dismiss();
                    // Closes the popup first, so the background alpha is restored before the
                    // request is sent.
                    report(getString(R.string.label_inappropriate_content), Integer.valueOf(userId));
                }
            });

            TextView tvNudeypic = ryoutContent.findViewById(R.id.tv_spammer);
            tvNudeypic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReportPop.dismiss();
                    report(getString(R.string.label_spammer), Integer.valueOf(userId));
                }
            });

            TextView tvOther = ryoutContent.findViewById(R.id.tv_other);
            tvOther.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReportPop.dismiss();
                    // Hands over from the popup to the free-text dialog built in
                    // initTagInptuDialog. onCreate builds that dialog before any click can arrive.
                    mOtherMsgDlg.show();
                }
            });

            TextView tvCancel = ryoutContent.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mReportPop.dismiss();
                }
            });
            mReportPop = new PopupWindow();
            mReportPop.setContentView(ryoutContent);

            int width = CommonUtils.getScreenWidth(this);
            // Uses the full screen width less 20 pixels; for example, a 1080-pixel screen gives a
            // width of 1060.
            mReportPop.setWidth(width - 20);
            mReportPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mReportPop.setBackgroundDrawable(new ColorDrawable());
            mReportPop.setFocusable(true);
            mReportPop.setOutsideTouchable(true);
            mReportPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.5 dim from showReportPop on every kind of dismissal: the cancel
                    // button, an outside tap or a choice made.
                    CommonUtils.setBackgroundAlpha(1.0f, ConversationActivity.this);
                }
            });
        }
    }

    /**
     * Passes the target id to the fragment, which handles fetching or showing the profile.
     */
    private void openProfile() {
        ConversationFragmentEx fragment = (ConversationFragmentEx) getSupportFragmentManager().findFragmentById(R.id.fm_conversation);
        fragment.getUserProfile(userId);
    }

    private void showReportPop() {
        CommonUtils.setBackgroundAlpha(0.5f, this);
        // Anchored to the decor view so it sits at the bottom of the whole window, 10 pixels up.
        mReportPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 10);
    }

    /**
     * Sends {"reason": reason, "user_id": user_id}. A JSONException is only printed, so the
     * request is still posted with whatever fields were set. No progress dialog is shown, and the
     * reply arrives in onNetResponse tagged REQUEST_REPORT.
     */
    private void report(String reason, int user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
            jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://chatapp.example/api/system/report",
                ParamsBuilder.build().json(jsonObject.toString()).heads(headers)
                        .command(REQUEST_REPORT).isShowDialog(false), this);
    }

    /**
     * Sends {"action": "block", "user_id": user_id} tagged REQUEST_BLOCK. The local blacklist
     * update happens only once onNetResponse gets a reply.
     */
    private void blockUser(int user_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "block");
            jsonObject.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> headers = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl.netWork().gankPost("https://chatapp.example/api/friends/block",
                ParamsBuilder.build().json(jsonObject.toString()).heads(headers)
                        .command(REQUEST_BLOCK).isShowDialog(false), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Drops the action popup under the share icon, 20 pixels to the right.
                mActionsPop.showAsDropDown(mIvShare, 20, 0, Gravity.BOTTOM | Gravity.LEFT);
                break;
            case R.id.tv_title:
                // Tapping the title opens a profile only in a private chat; in a chat room it does
                // nothing.
                if (mConversationType == Conversation.ConversationType.PRIVATE) {
                    openProfile();
                }
                break;
            case R.id.tv_view_profile:
                openProfile();
                break;
            case R.id.tv_report:
                showReportPop();
                break;
            case R.id.tv_share:
                CommonUtils.shareText(this, "Come and join the chat group! https://chatapp.example/download");
                break;
            case R.id.tv_block:
                // In a chat room, "block" writes a preference that hides the chat room and closes
                // the screen without calling the server. In a private chat it asks the server to
                // block the user.
                if (mConversationType == Conversation.ConversationType.CHATROOM) {
                    MyServicePreferences.getInstance(this).setIsShowChatRoom(false);
                    mActionsPop.dismiss();
                    finish();
                } else {
                    blockUser(Integer.valueOf(userId));
                }
                break;
        }
    }

    @Override
    public void onNetResponse(int command, String resp) {
        // resp is not read, so any response to the block request blacklists the user, removes the
        // local conversation and closes the screen. The toast reports the blacklist result.
        if (command == REQUEST_BLOCK) {
            RongIM.getInstance().addToBlacklist(userId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.show("Blocked");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    ToastUtils.show("Block failed");
                }
            });
            RongIM.getInstance().removeConversation(mConversationType, userId, null);
            mActionsPop.dismiss();
            finish();
        } else if (command == REQUEST_REPORT) {
            // Shown for any reply to a report, since resp is not read.
            ToastUtils.show("Report Successfully");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume: another conversation screen opened on top may have replaced it.
        sSendListenerOwner = this;
        RongIM.getInstance().setSendMessageListener(mSendMessageListener);
    }

    @Override
    public void onDestroy() {
        // Clears the global listener only if this instance still owns it, so destroying an older
        // screen does not remove the listener of a newer one on top.
        if (sSendListenerOwner == this) {
            RongIM.getInstance().setSendMessageListener(null);
            sSendListenerOwner = null;
        }
        super.onDestroy();
    }

}
