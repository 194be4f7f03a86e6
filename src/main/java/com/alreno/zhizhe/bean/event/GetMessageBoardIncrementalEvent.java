/*
 * Event naming a message type and a circle id for an incremental message-board fetch. The
 * constructor sets both values, and setters let a holder change them later.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 增量获取消息板
 */
public class GetMessageBoardIncrementalEvent {

    private int msgType;

    private Long circleId;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    public GetMessageBoardIncrementalEvent(int msgType, Long circleId) {

        this.msgType = msgType;
        this.circleId = circleId;
    }
}
