// Stand-in for the Easemob (Hyphenate) IM SDK.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }
    public enum Direct { SEND, RECEIVE }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final String to;
    private final Map<String, Object> attributes = new HashMap<>();
    private Status status = Status.CREATE;
    private String body;
    EMCallBack callback;
    volatile boolean received;
    volatile boolean unread;

    private EMMessage(String to) {
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(to);
        m.body = content;
        return m;
    }

    /**
     * This and the media factories below ignore all but the recipient and leave getBody null,
     * unlike the Easemob SDK, which builds a typed message body from these arguments.
     */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return new EMMessage(to);
    }

    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int timeLength, String to) {
        return new EMMessage(to);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String to) {
        return new EMMessage(to);
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String to) {
        return new EMMessage(to);
    }

    public static EMMessage createFileSendMessage(String filePath, String to) {
        return new EMMessage(to);
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** Which side sent it: RECEIVE for a message that came in from the peer. */
    public Direct direct() {
        return received ? Direct.RECEIVE : Direct.SEND;
    }

    /** The text of a text message; null for other kinds. */
    public String getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String conversationId() {
        return to;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }
}
