/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.alreno.zhizhe.bean.event;

public class UserInfoChangeSuccessEvent {

    public UserInfoChangeSuccessEvent() {
    }
}
