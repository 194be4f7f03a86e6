package com.alreno.zhizhe.utils;

import android.util.Pair;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EMUtils {
    /**
     * 发送文字
     */
    public static void sendTextMessage(String content, String username, EMCallBack emCallBack) {
        // The callback is attached before sending so it receives the result of this send.
        EMMessage textMessage = EMMessage.createTxtSendMessage(content, username);
        textMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(textMessage);
    }

    /**
     * 发送语音
     */
    public static void SendVoiceMessage(String path, int length, String username, EMCallBack emCallBack) {
        EMMessage voiceMessage = EMMessage.createVoiceSendMessage(path, length, username);
        voiceMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(voiceMessage);

    }


    /**
     * 发送视频
     */
    public static void SendVideoMessage(String videoPath, String thumbPath, int length, String username, EMCallBack emCallBack) {
        EMMessage videoMessage = EMMessage.createVideoSendMessage(videoPath, thumbPath, length, username);
        videoMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(videoMessage);

    }

    /**
     * 发送图片
     */
    public static void SendImageMessage(String path, String username, EMCallBack emCallBack) {
        // false asks the SDK not to send the original full-size image.
        EMMessage imageMessage = EMMessage.createImageSendMessage(path, false, username);
        imageMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(imageMessage);
    }

    /**
     * 发送位置
     */
    public static void SendLocationMessage(double latitude, double longitude, String locationAddress, String username, EMCallBack emCallBack) {
        EMMessage locationMessage = EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, username);
        locationMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(locationMessage);
    }

    /**
     * 发送文件
     */
    public static void SendFileMessage(String filePath, String username, EMCallBack emCallBack) {
        EMMessage fileMessage = EMMessage.createFileSendMessage(filePath, username);
        fileMessage.setMessageStatusCallback(emCallBack);
        EMClient.getInstance().chatManager().sendMessage(fileMessage);
    }

    /**
     * 获取EMMessage的集合
     */
    public static List<EMMessage> getAllMessages(String username) {
        //获取此会话的所有消息
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        List<EMMessage> messages = conversation.getAllMessages();
        return messages;
    }

    /**
     * Conversations with no loaded messages are dropped, and the rest are ordered newest last
     * message first. Returns an empty list when there are none.
     */
    public static List<EMConversation> loadConversationList() {
        // 获取所有会话
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // 过滤掉messages size为0的conversation，并记下最后一条消息的时间用于排序
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // The SDK map is iterated under its own lock. Pairs are copied out so that sorting and
        // building the result happen outside the lock.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                    // The last-message time is captured once here, so a message arriving during
                    // the sort cannot change a key mid-comparison.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting fails, the error is only logged and the list keeps the map's iteration order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 按最后一条消息时间倒序排列
     */
    private static void sortConversationByLastChatTime
            (List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // Descending by time: keys 100 and 200 put 200 first, and equal times compare as
                // 0.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 获取未读消息数
     */
    public static int getUnreadMsgCount(String username) {
        return EMClient.getInstance().chatManager().getConversation(username).getUnreadMsgCount();
    }

    /**
     * 获取所有的未读消息数量
     */
    public static int getUnreadMessageCount() {
        return EMClient.getInstance().chatManager().getUnreadMessageCount();
    }

    /**
     * 把此会话的未读数置为0
     */
    public static void markAllMessagesAsRead(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        conversation.markAllMessagesAsRead();
    }

    /**
     * 获取消息条数
     */
    public static void getAllMsgCount(String username) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);

        int allMsgCount = conversation.getAllMsgCount();
        int allMessages = conversation.getAllMessages().size();
    }

    public static void SendMessage(String message) {
    }

    /**
     * 撤回消息
     */
    public static void recallMessage(EMMessage message) {
        try {
            // A failed recall is only logged, and the caller is not told.
            EMClient.getInstance().chatManager().recallMessage(message);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加消息监听器
     */
    public static void addMessageListener(EMMessageListener emMessageListener) {
        // Remove the same instance later with removeMessageListener, or the SDK keeps a reference
        // to it.
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
    }

    /**
     * 移除消息监听器
     */
    public static void removeMessageListener(EMMessageListener emMessageListener) {
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
    }
}
