/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 发布动态页面，通知删除链接成功
 */
public class PublishDynamicDeleteLinkEvent {

    public PublishDynamicDeleteLinkEvent() {
    }
}
