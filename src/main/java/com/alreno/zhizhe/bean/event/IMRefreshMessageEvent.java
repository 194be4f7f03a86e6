/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.alreno.zhizhe.bean.event;

public class IMRefreshMessageEvent {
    public IMRefreshMessageEvent() {
    }
}
