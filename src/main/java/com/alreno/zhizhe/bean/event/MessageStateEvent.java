/*
 * Event carrying a single flag that tells whether the dot should be shown.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 底部navigationview改变点的显示隐藏状态
 */
public class MessageStateEvent {

    public  boolean hasPoint;

    public MessageStateEvent(boolean hasPoint) {
        this.hasPoint = hasPoint;
    }
}
