/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 朋友圈页面，当前状态为发布动态 所显示的内容
 */
public class ActionToPublishDynamicEvent {

    public ActionToPublishDynamicEvent() {
    }
}
