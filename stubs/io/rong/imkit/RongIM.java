// Stand-in for RongCloud IMKit's RongIM (not served): the app-facing IM entry. Messaging goes through the
// stand-in RongIMClient; this adds the message providers, user info, click hooks and conversation screens
// (started as rong://<package>/conversation/<type>?targetId=..&title=.. for the app's ConversationActivity).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.callkit.RongCallProxy;
import io.rong.calllib.RongCallClient;
import io.rong.common.RLog;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> TEMPLATES = new LinkedHashMap<>();
    private static ConversationClickListener conversationClickListener;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private OnSendMessageListener sendMessageListener;
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    public enum SentMessageErrorCode { UNKNOWN, NOT_IN_DISCUSSION, NOT_IN_GROUP, NOT_IN_CHATROOM, REJECTED_BY_BLACKLIST }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        /** May change the message; null cancels the send. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        RongIMClient.init(context, appKey);
        ImageLoader.setContext(context);
        if (RongExtensionManager.getInstance().getExtensionModules().isEmpty()) {
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
        if (!TEMPLATES.containsKey(io.rong.message.TextMessage.class)) registerMessageTemplate(new TextMessageItemProvider());
        if (!TEMPLATES.containsKey(io.rong.message.ImageMessage.class)) registerMessageTemplate(new ImageMessageItemProvider());
        RongIMClient.getInstance().addStoreObserver(m -> {
            // The sender's user info that came with a message is cached on receipt.
            if (m != null && m.getContent() != null) RongContext.getInstance().putUserInfo(m.getContent().getUserInfo());
            INSTANCE.notifyUnreadObservers();
        });
    }

    /** Connects; once connected the call client is up, with RongCallProxy as its VoIP listener. */
    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                if (callback != null) callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                RongCallClient.getInstance().setVoIPCallListener(RongCallProxy.getInstance());
                if (callback != null) callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) callback.onError(errorCode);
            }
        });
    }

    /** Registers the provider for the content class named by its @ProviderTag; a later one replaces an earlier. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) throw new IllegalArgumentException(provider.getClass() + " has no @ProviderTag");
        TEMPLATES.put(tag.messageContent(), provider);
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return TEMPLATES.get(type);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongContext.getInstance().provider = provider;
        RongContext.getInstance().cacheProvided = isCacheUserInfo;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext.getInstance().putUserInfo(userInfo);
        RongIMClient.getInstance().notifyStoreChanged(null);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongContext.getInstance().putUserInfo(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setMessageAttachedUserInfo(boolean attach) {
        messageAttachedUserInfo = attach;
    }

    /** Stand-in hook: the user info carried on what this user sends (messages and call invites), or null. */
    public UserInfo getAttachedUserInfo() {
        return messageAttachedUserInfo ? currentUserInfo : null;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startChatRoomChat(Context context, String chatRoomId, boolean createIfNotExist) {
        // createIfNotExist is ignored in this stub; in IMKit it decides whether entering a chat
        // room that does not exist creates it or fails.
        startConversation(context, Conversation.ConversationType.CHATROOM, chatRoomId, null);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri.Builder b = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) b.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void sendMessage(Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) return;
        }
        if (messageAttachedUserInfo && message.getContent() != null && currentUserInfo != null) {
            message.getContent().setUserInfo(currentUserInfo);
        }
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message m) {
                if (callback != null) callback.onAttached(m);
            }

            @Override
            public void onSuccess(Message m) {
                if (sendMessageListener != null) sendMessageListener.onSent(m, null);
                if (callback != null) callback.onSuccess(m);
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (sendMessageListener != null) {
                    sendMessageListener.onSent(m, errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST
                            ? SentMessageErrorCode.REJECTED_BY_BLACKLIST : SentMessageErrorCode.UNKNOWN);
                }
                if (callback != null) callback.onError(m, errorCode);
            }
        });
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addToBlacklist(userId, callback);
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeFromBlacklist(userId, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(messageIds, callback);
    }

    /** Push click statistics are not kept by the stand-in; only logged. */
    public void recordNotificationEvent(String pushId) {
        RLog.d("RongIM", "notification opened: " + pushId);
    }

    /** Server clock minus local clock: the relay uses this machine's clock, so 0. */
    public long getDeltaTime() {
        return 0;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        RongContext.getInstance().clear();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        observer.onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(types));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void notifyUnreadObservers() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : new LinkedHashMap<>(unreadObservers).entrySet()) {
            e.getKey().onCountChanged(RongIMClient.getInstance().getTotalUnreadCount(e.getValue()));
        }
    }
}
