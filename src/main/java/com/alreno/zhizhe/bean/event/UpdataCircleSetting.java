/*
 * Event carrying a list of circle switch settings, stored as passed without copying.
 */
package com.alreno.zhizhe.bean.event;

import com.alreno.zhizhe.bean.CircleSwitchSettingBean;

import java.util.List;

public class UpdataCircleSetting {

    public List<CircleSwitchSettingBean> bean;

    public UpdataCircleSetting(List<CircleSwitchSettingBean> b) {
        bean = b;
    }
}
