/*
 * Event carrying one login flag in a public field that the constructor sets.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 登录状态变化
 */
public class LoginStatusEvent {

    public  boolean isLogin;

    public LoginStatusEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
