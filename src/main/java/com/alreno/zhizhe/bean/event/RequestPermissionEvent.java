/*
 * Event carrying a list of permission names; the constructor stores the given reference, so later
 * changes to that list show through the getter.
 */
package com.alreno.zhizhe.bean.event;

import java.util.List;

/**
 * 请求权限事件
 */
public class RequestPermissionEvent {

    public List<String> getPermissions() {
        return permissions;
    }

    private List<String> permissions;

    public RequestPermissionEvent(List<String> permissions) {
        this.permissions = permissions;
    }
}
