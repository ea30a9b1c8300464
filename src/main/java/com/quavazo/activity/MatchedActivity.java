/*
 * Shows a match screen with the user's own avatar and the matched user's photo, and lets the user
 * send a first message. The matched user's ID and photo url come from the launching Intent.
 * Tapping chat ideas posts to the chat-ideas endpoint. The reply, a JSON array of strings, fills a
 * popup whose entries insert their text into the message field at the cursor. Sending posts a
 * private text message through the RongIM client to the matched user ID and closes the screen on
 * success.
 */
package com.quavazo.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.model.ModelSuperImpl;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchedActivity extends BaseActivity implements View.OnClickListener {

    public ImageView mIvExit, mIvHeart, mIvHeartSmall, mIvSend;
    public CircleImageView mIvUserPhotoTwo, mIvUserPhotoOne;
    public FrameLayout mFlUserImage;
    public Button mBtKeepSwipe;
    public TextView mTvSendMessageNotice, mTvChatIdea;
    public EditText mEtMsg;
    public FrameLayout mFlMsg;
    public LinearLayout mLlIdeas;


    public LayoutInflater mInflater;
    public PopupWindow mQuickIdeaPop;

    public String mMatchedUserPhoto;
    /**
     * Matched user's ID from the "userId" extra, -1 when absent; used as the message target ID.
     */
    public int mUserId;

    @Override
    public int getContentViewId() {
        return R.layout.activity_matched;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarTransparent(this);
        mUserId = getIntent().getIntExtra("userId", -1);
        mMatchedUserPhoto = getIntent().getStringExtra("userPhoto");

        mInflater = LayoutInflater.from(this);
        initView();
        initPopWindow();
    }

    /**
     * Builds the ideas popup only once and sets mLlIdeas. onCreate calls it before any ideas reply
     * can arrive, because addChatIdea needs that container.
     */
    private void initPopWindow() {
        if (mQuickIdeaPop == null) {
            LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.pop_chat_idea, null);
            mLlIdeas = (LinearLayout) layout.findViewById(R.id.ll_chat_ideas);
            TextView tvNoInterest = (TextView) layout.findViewById(R.id.tv_no_interest);
            tvNoInterest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mQuickIdeaPop.dismiss();
                }
            });

            mQuickIdeaPop = new PopupWindow();
            mQuickIdeaPop.setContentView(layout);
            int pop_width = CommonUtils.getScreenWidth(this);
            // The width is the screen width less 40 pixels, e.g. 1080 gives 1040.
            mQuickIdeaPop.setWidth(pop_width - 40);
            mQuickIdeaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable set together with outside-touchable lets a tap outside the
            // popup dismiss it.
            mQuickIdeaPop.setBackgroundDrawable(new ColorDrawable());
            mQuickIdeaPop.setFocusable(true);
            mQuickIdeaPop.setOutsideTouchable(true);
            mQuickIdeaPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full window alpha that showIdeaPop dimmed to 0.5.
                    CommonUtils.setBackgroundAlpha(1, MatchedActivity.this);
                }
            });

        }
    }

    private void addChatIdea(String ideaText) {
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_chat_idea_text, null);
        TextView tvIdea = (TextView) view.findViewById(R.id.tv_idea);
        tvIdea.setText(ideaText);
        tvIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((TextView) v).getText().toString();
                // Inserts at the start of the selection, so text already in the field is kept
                // around the idea.
                int position = mEtMsg.getSelectionStart();
                mEtMsg.getText().insert(position, text);
                mQuickIdeaPop.dismiss();

            }
        });
        mLlIdeas.addView(view);

    }

    private void initView() {
        mIvExit = (ImageView) findViewById(R.id.iv_exit);
        mIvExit.setOnClickListener(this);
        mIvHeart = (ImageView) findViewById(R.id.iv_heart);
        mIvHeartSmall = (ImageView) findViewById(R.id.iv_heart_small);
        mIvUserPhotoTwo = (CircleImageView) findViewById(R.id.iv_user_photo_two);
        mIvUserPhotoOne = (CircleImageView) findViewById(R.id.iv_user_photo_one);
        mFlUserImage = (FrameLayout) findViewById(R.id.fl_user_image);
        mTvSendMessageNotice = (TextView) findViewById(R.id.tv_send_message_notice);
        mTvSendMessageNotice.setOnClickListener(this);
        mEtMsg = (EditText) findViewById(R.id.et_msg);
        mFlMsg = (FrameLayout) findViewById(R.id.fl_msg);
        mIvSend = (ImageView) findViewById(R.id.iv_send);
        mIvSend.setOnClickListener(this);
        mTvChatIdea = (TextView) findViewById(R.id.tv_chat_idea);
        mTvChatIdea.setOnClickListener(this);
        mBtKeepSwipe = (Button) findViewById(R.id.bt_keep_swipe);
        mBtKeepSwipe.setOnClickListener(this);

        // The user's own avatar is read from preferences, where login saved the first profile
        // photo.
        String imgUrl = MyServicePreferences.getInstance(this).getAvatar();
        Glide.with(this).load(imgUrl).into(mIvUserPhotoOne);
        Glide.with(this).load(mMatchedUserPhoto).into(mIvUserPhotoTwo);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_exit:
                finish();
                break;
            case R.id.tv_chat_idea:
                getChatIdeas();
                break;
            case R.id.iv_send:
                // Empty messages are not sent.
                if (!CommonUtils.isEmptyString(mEtMsg.getText().toString())) {
                    sendMsg(mEtMsg.getText().toString());
                }
                break;
            case R.id.bt_keep_swipe:
                finish();
                break;
        }
    }


    /**
     * Sends an empty JSON body with the headers from CommonUtils.buildHeaderMap. Command 0 is the
     * only request code this activity uses, so onNetResponse does not check it.
     */
    public void getChatIdeas() {
        JSONObject jsonObject = new JSONObject();
        HashMap<String, String> headerMap = CommonUtils.buildHeaderMap(this);
        ModelSuperImpl
                .netWork()
                .gankPost("https://api.example/api/system/chat-ideas",
                        ParamsBuilder
                                .build()
                                .json(jsonObject.toString())
                                .heads(headerMap)
                                .command(0)
                                .isShowDialog(false),
                        this);
    }

    @Override
    public void onNetResponse(int requestCode, String returnString) {
        // Every reply is treated as the ideas array. If it is not valid JSON the old ideas are
        // kept, and the popup opens either way.
        try {
            JSONArray jsonArray = new JSONArray(returnString);
            // Clears earlier ideas so repeated taps do not stack duplicates.
            mLlIdeas.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                String idea = jsonArray.getString(i);
                addChatIdea(idea);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showIdeaPop();

    }


    public void sendMsg(String content) {
        TextMessage messageContent = TextMessage.obtain(content);
        // The target is the matched user ID as a string in a private conversation; the second
        // argument to sendMessage is the push content text.
        Message message = Message.obtain(String.valueOf(mUserId), Conversation.ConversationType.PRIVATE, messageContent);
        RongIMClient.getInstance().sendMessage(message, "sent you a new message", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                // Only success closes the screen; on error the screen stays open with the text
                // still in the field.
                ToastUtils.show("send successful!");
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    public void showIdeaPop() {
        // Dims the window to half alpha; the dismiss listener restores it.
        CommonUtils.setBackgroundAlpha(0.5f, this);
        mQuickIdeaPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
