/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 发布动态成功
 */
public class PublishDynamicSuccEvent {

    public PublishDynamicSuccEvent() {
    }
}
