/*
 * Event carrying one public int position set at construction.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 切换fragment
 */
public class SwitchFragmentEvent {


    public int position;

    public SwitchFragmentEvent(int position) {
        this.position = position;
    }
}
