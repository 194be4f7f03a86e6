/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 取消搜索，关闭搜索页面
 */
public class CancelSeanchEvent {

    public CancelSeanchEvent() {
    }
}
