/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 更新用户相关数据
 */
public class UpdateUserDataEvent {

    public UpdateUserDataEvent() {
    }
}
