// Stand-in for the Tencent GDT action SDK.
package com.qq.gdt.action;

import org.json.JSONObject;

/** Actions are dropped: there is no ad service to report to. */
public class GDTAction {
    public static void logAction(String actionType, JSONObject params) {
    }
}
