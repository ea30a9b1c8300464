/*
 * Extends the chat screen of the Rong IM kit with extra input handling, a quick-phrase popup and
 * profile lookups. After the parent builds the views, onCreateView keeps references to the input
 * extension, its edit text, the plugin toggle and the message list. Extension height, expand and
 * collapse events go to an optional host listener. Two POST requests share the single
 * onNetCallBack, which tells them apart by command code: a phrase list fills and shows the popup,
 * and a profile result opens UserProfileActivity. The view fields are null until onCreateView
 * runs, and the popup exists only after onActivityCreated has called initPopWindow, so both calls
 * must come before the callbacks that use them.
 */
package com.quavazo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import lib.toast.util.ToastUtils;

import com.quavazo.R;
import com.quavazo.activity.UserProfileActivity;
import com.quavazo.adapter.MyMessageListAdapter;
import com.quavazo.bean.ParamsBuilder;
import com.quavazo.common.CommonUtils;
import com.quavazo.common.GsonUtil;
import com.quavazo.common.LogUtils;
import com.quavazo.common.MyServicePreferences;
import com.quavazo.common.RCManager;
import com.quavazo.model.ModelSuperImpl;
import com.quavazo.model.NetWorkListener;
import com.quavazo.model.UserInfoModel;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.message.CallSTerminateMessage;
import io.rong.common.RLog;
import io.rong.imkit.InputBar;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.actions.IClickActions;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetWorkListener so it can pass itself as the callback for both requests, and the
 * adapter's icon listener so avatar taps in the list come back as onItemClick.
 */
public class ConversationFragmentEx extends ConversationFragment implements NetWorkListener, MyMessageListAdapter.OnUserIconItemClickListener {
    public EditText mEtContent;
    public OnExtensionChangeListener onExtensionChangeListener;
    public AutoRefreshListView listView;
    public RongExtension rongExtension;
    public MyMessageListAdapter mMyMessageListAdapter;
    public OnShowAnnounceListener onShowAnnounceListener;
    public LinearLayout mPluginLayout;
    public ImageView mPluginIv;
    public LayoutInflater mInflater;
    public LinearLayout mLlIdeas;
    public PopupWindow mQuickIdeaPop;
    /**
     * Each request sends one of these codes and it comes back in onNetCallBack to pick the parser,
     * so the two values must stay distinct.
     */
    public static int REQUEST_GET_IDEA = 1000;
    public static int REQUEST_GET_USER_ID = 1001;
    public boolean isVip;
    /**
     * Stays false for the first 8000 ms after onActivityCreated, so onEventMainThread leaves the
     * list alone while the opening batch of messages arrives.
     */
    public boolean isMsgLoad = false;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mExtensionLayoutListener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent inflates the whole layout; every lookup below depends on ids inside the view
        // it returns.
        View current = super.onCreateView(inflater, container, savedInstanceState);
        current.setBackgroundColor(getResources().getColor(R.color.color_chat_bg));
        rongExtension = (RongExtension) current.findViewById(R.id.rc_extension);
        rongExtension.setInputBarStyle(InputBar.Style.STYLE_EXTENSION_CONTAINER);
        // Global layout fires on every layout pass, not once, so the host gets a fresh height
        // after each change such as the keyboard or a board opening.
        mExtensionLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (onExtensionChangeListener != null)
                    onExtensionChangeListener.onExtensionHeightChange(rongExtension.getHeight());
            }
        };
        rongExtension.getViewTreeObserver().addOnGlobalLayoutListener(mExtensionLayoutListener);
        mEtContent = rongExtension.getInputEditText();
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPluginIv = (ImageView) rongExtension.findViewById(R.id.rc_plugin_toggle);
        View rootView = current.findViewById(R.id.rc_layout_msg_list);
        // Searches only inside the message-list container rather than the whole fragment view.
        listView = (AutoRefreshListView) findViewById(rootView, R.id.rc_list);
        return current;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInflater = LayoutInflater.from(getContext());
        initPopWindow();
        // Chatrooms open scrolled to the end, with the newest messages in view.
        if (rongExtension.getConversationType() == Conversation.ConversationType.CHATROOM)
            listView.setSelection(listView.getCount());
        // mark the initial message load as finished after a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isMsgLoad = true;
            }
        }, 8000);
        // The video profile is applied only when a call client instance exists.
        if (RongCallClient.getInstance() != null)
            RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VD_480x640_15f);
        isVip = MyServicePreferences.getInstance(getContext()).getPayStatus();
        // This listener is registered on the kit as a whole, not on this fragment. Returning false
        // hands the event back to the kit's default handling; only a tap on a call-terminated
        // message is consumed, and it starts a new video call to the same target.
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                LogUtils.info("click!!!!");
                if (message.getContent() instanceof CallSTerminateMessage) {
                    RCManager.startVideoActivity(context, message.getConversationType(), message.getTargetId());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaches the layout listener before the parent destroys the view, so layout passes stop
        // reaching the host with a view that is being torn down.
        if (rongExtension != null && mExtensionLayoutListener != null)
            rongExtension.getViewTreeObserver().removeOnGlobalLayoutListener(mExtensionLayoutListener);
        mExtensionLayoutListener = null;
        super.onDestroyView();
    }

    @Override
    public List<IClickActions> getMoreClickActions() {
        List<IClickActions> list = new ArrayList<>();
        // Copies the parent's actions into a new list, so callers get a list of their own that
        // they can add to.
        list.addAll(super.getMoreClickActions());
        return list;
    }

    private void startVedioCall() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 100 reaches the extension's plugins; every
        // other result goes to super alone.
        if (resultCode == Activity.RESULT_OK)
            if (requestCode == 100)
                rongExtension.onActivityPluginResult(requestCode, resultCode, data);
    }

    @Override
    public boolean showMoreClickItem() {
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public void onReadReceiptStateClick(Message message) {
    }

    @Override
    public void onShowStarAndTabletDialog(String s) {

    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // Null, empty and whitespace-only text are rejected, but the untrimmed text is what gets
        // sent: "  hi " goes out with its spaces.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            MessageContent content = TextMessage.obtain(text);
            MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
            if (mentionedInfo != null) {
                // An id of "-1" in the mentioned list makes the mention type ALL; any other set of
                // ids gives PART.
                if (mentionedInfo.getMentionedUserIdList().contains("-1")) {
                    mentionedInfo.setType(MentionedInfo.MentionedType.ALL);
                } else {
                    mentionedInfo.setType(MentionedInfo.MentionedType.PART);
                }
                content.setMentionedInfo(mentionedInfo);
            }
            Message message = Message.obtain(this.getTargetId(), this.getConversationType(), content);
            // Sent with no push content, push data or callback, so the result of the send is not
            // seen here.
            RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        } else {
            RLog.e("ConversationFragment", "text content must not be null");
        }
    }

    @Override
    public void onEventMainThread(Message message) {
        super.onEventMainThread(message);
        LogUtils.info("last:" + listView.getFirstVisiblePosition());
        // Once the load window is over, each received message re-applies the current top row. This
        // is posted so it runs after the parent has updated the list.
        if (isMsgLoad && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable can run after the fragment has detached; the activity
                    // check skips it in that case.
                    if (getActivity() != null && listView != null)
                        listView.setSelection(listView.getFirstVisiblePosition());
                }
            });
        }
    }

    @Override
    public void onShowAnnounceView(String s, String s1) {
        if (onShowAnnounceListener != null)
            onShowAnnounceListener.onShowAnnounceView(s, s1);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        mMyMessageListAdapter = new MyMessageListAdapter(context);
        mMyMessageListAdapter.setOnItemClickListener(this);
        return mMyMessageListAdapter;
    }

    public void setOnExtensionChangeListener(OnExtensionChangeListener extensionListener) {
        this.onExtensionChangeListener = extensionListener;
    }

    public void setOnShowAnnounceBarListener(OnShowAnnounceListener onShowAnnounceListener) {
        this.onShowAnnounceListener = onShowAnnounceListener;
    }

    public interface OnExtensionChangeListener {
        void onExtensionExpanded(int i);

        void onExtensionHeightChange(int i);

        void onExtensionCollapsed();

        void onPluginToggleClick(View view, ViewGroup viewGroup);
    }

    public interface OnShowAnnounceListener {
        void onShowAnnounceView(String s, String s1);
    }

    public boolean isGetInitHeight;

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoardLayout) {
        // Opening the emoji board moves the list to its newest message, the same as the plugin
        // toggle.
        setMessageListLast();
    }

    @Override
    public void onExtensionExpanded(int i) {
        // Super runs first so the extension's own state is updated before the host is told.
        super.onExtensionExpanded(i);
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onExtensionExpanded(i);
    }


    @Override
    public void onExtensionCollapsed() {
        super.onExtensionCollapsed();
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onExtensionCollapsed();
    }

    /**
     * Acts only while the extension reports collapsed. The 100 ms delay lets the list lay out
     * first; requesting focus from touch makes the selection take effect in touch mode.
     */
    private void setMessageListLast() {
        if (!rongExtension.isExtensionExpanded())
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.setSelection(listView.getCount());
                }
            }, 100);
    }

    //插件item点击或输入点击
    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoardLayout) {
        if (onExtensionChangeListener != null)
            onExtensionChangeListener.onPluginToggleClick(v, extensionBoardLayout);
        setMessageListLast();
    }

    /**
     * Turns an adapter position into a child index, because the list holds child views only for
     * visible rows, after its headers. For example, index 5 with 1 header and first visible
     * position 3 gives child 3. Gives null when that row is not on screen.
     */
    private View getListViewChildAt(int index) {
        int headerViewsCount = listView.getHeaderViewsCount();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        View view = listView.getChildAt(index + headerViewsCount - firstVisiblePosition);
        return view;
    }

    private void addChatIdea(String ideaText) {
        // Each phrase becomes its own row; tapping it inserts the text at the cursor and closes
        // the popup.
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_chat_idea_text, null);
        TextView ideaTv = (TextView) view.findViewById(R.id.tv_idea);
        ideaTv.setText(ideaText);
        ideaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ideaContext = ((TextView) view).getText().toString();
                int index = mEtContent.getSelectionStart();
                mEtContent.getText().insert(index, ideaContext);
                mQuickIdeaPop.dismiss();
            }
        });
        mLlIdeas.addView(view);
    }

    private void initPopWindow() {
        // The null check builds the popup only once, so later calls do nothing.
        if (mQuickIdeaPop == null) {
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.pop_chat_idea, null);
            mLlIdeas = (LinearLayout) view.findViewById(R.id.ll_chat_ideas);
            TextView closeTv = (TextView) view.findViewById(R.id.tv_no_interest);
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mQuickIdeaPop.dismiss();
                }
            });
            mQuickIdeaPop = new PopupWindow();
            mQuickIdeaPop.setContentView(view);
            int w = CommonUtils.getScreenWidth(getContext());
            // Width is the screen width less 40 pixels; height follows the rows that were added.
            mQuickIdeaPop.setWidth(w - 40);
            mQuickIdeaPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background, along with outside-touchable and focusable, lets a tap
            // outside close the popup.
            mQuickIdeaPop.setBackgroundDrawable(new ColorDrawable());
            mQuickIdeaPop.setFocusable(true);
            mQuickIdeaPop.setOutsideTouchable(true);
            mQuickIdeaPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full window alpha that showIdeaPop dimmed to 0.5, whichever way
                    // the popup was closed.
                    CommonUtils.setBackgroundAlpha(1.0F, getActivity());
                }
            });
        }
    }

    public void getChatIdeas() {
        // Sends an empty JSON object as the body; the reply is handled in onNetCallBack under
        // REQUEST_GET_IDEA.
        JSONObject object = new JSONObject();
        HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
        ModelSuperImpl.netWork().gankPost("https://app.example/api/system/chat-ideas", ParamsBuilder.build().json(object.toString()).
                heads(heads).command(REQUEST_GET_IDEA)
                .isShowDialog(true), this);
    }

    public void getUserProfile(String userid) {
        // A non-numeric id is ignored and no request is made. For example, "42" sends the body
        // {"friends":[42]}.
        if (CommonUtils.isNumeric(userid)) {
            JSONObject object = new JSONObject();
            JSONArray profilesArray = new JSONArray();
            List<Integer> profiles = new ArrayList<>();
            profiles.add(Integer.valueOf(userid));
            try {
                profilesArray.put(Integer.valueOf(userid));
                object.put("friends", profilesArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> heads = CommonUtils.buildHeaderMap(getContext());
            ModelSuperImpl.netWork().gankPost("https://app.example/api/friends", ParamsBuilder.build().json(object.toString()).
                    heads(heads).command(REQUEST_GET_USER_ID)
                    .isShowDialog(true), this);
        }
    }

    public void showIdeaPop() {
        // Dims the window to half alpha, then anchors the popup at the bottom centre of the window
        // that holds the extension.
        CommonUtils.setBackgroundAlpha(0.5F, getActivity());
        mQuickIdeaPop.showAtLocation(rongExtension, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onItemClick(String userid) {
        // The tapped id must be numeric. In a private chat, though, the profile fetched is always
        // the conversation's target; elsewhere it is the tapped user.
        if (CommonUtils.isNumeric(userid)) {
            if (rongExtension.getConversationType() == Conversation.ConversationType.PRIVATE) {
                getUserProfile(getTargetId());
            } else {
                getUserProfile(userid);
            }
        }
    }

    @Override
    public void onNetCallBack(int command, Object result) {
        // Expects JSON with a boolean "success" and a string "payload". If success is false, the
        // payload is shown as a toast. Any JSONException, such as a missing key or bad JSON, is
        // printed and the reply dropped.
        try {
            JSONObject object = new JSONObject(result.toString());
            if (object.getBoolean("success")) {
                String payloadStr = object.getString("payload");
                if (command == REQUEST_GET_IDEA) {
                    JSONArray ideasArray = new JSONArray(payloadStr);
                    // Clears earlier rows so repeated fetches replace the phrases instead of
                    // adding to them.
                    mLlIdeas.removeAllViews();
                    for (int i = 0; i < ideasArray.length(); i++) {
                        addChatIdea(ideasArray.getString(i));
                    }
                    showIdeaPop();
                } else if (command == REQUEST_GET_USER_ID) {
                    JSONObject userProfileObj = new JSONObject(payloadStr);
                    // "profiles" is itself a JSON array string inside the payload, and only its
                    // first entry is used.
                    JSONArray profileArray = new JSONArray(userProfileObj.getString("profiles"));
                    // The reply can arrive after the fragment has detached; with no activity,
                    // nothing is opened.
                    if (getActivity() != null) {
                        UserInfoModel.ProfileBean userProfile = GsonUtil.deser(profileArray.get(0).toString(), UserInfoModel.ProfileBean.class);
                        Intent intent = new Intent(getActivity(), UserProfileActivity.class);
                        // The extra tells the profile screen where it was opened from: "matched"
                        // for private chats, "fromChatRoom" for any other type.
                        if (rongExtension.getConversationType() == Conversation.ConversationType.PRIVATE) {
                            intent.putExtra("matched", true);
                        } else
                            intent.putExtra("fromChatRoom", true);
                        intent.putExtra("user_profile", userProfile);
                        startActivity(intent);
                    }
                }
            } else {
                ToastUtils.show(object.getString("payload"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
