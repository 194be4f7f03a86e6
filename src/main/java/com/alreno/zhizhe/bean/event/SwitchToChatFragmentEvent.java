/*
 * Event carrying one public int position, set by the constructor.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 切换到聊天fragment
 */
public class SwitchToChatFragmentEvent {


    public int position;

    public SwitchToChatFragmentEvent(int position) {
        this.position = position;
    }
}
