/*
 * Starts screens from links and notifications. openLink hands a URL to whatever app handles
 * ACTION_VIEW. jumpToTarget maps a notification's action type to a screen, and
 * jumpToMainTargetPage opens MainActivity on a chosen page, which case 8 reuses.
 */
package com.alreno.zhizhe.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alreno.zhizhe.base.MainActivity;
import com.alreno.zhizhe.base.WebViewActivity;
import com.alreno.zhizhe.bean.UMNotificationBean;
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity;
import com.alreno.zhizhe.maincircle.activity.CircleMemberListActivity;
import com.alreno.zhizhe.maincircle.activity.JoinCircleCheckActivity;
import com.alreno.zhizhe.maincircle.activity.PrizeInvitedActivity;
import com.alreno.zhizhe.mainfind.activity.DynamicDetailActivity;
import com.alreno.zhizhe.mainmessage.activity.NotificationListActivity;
import com.alreno.zhizhe.mainmine.activity.BillDetailActivity;
import com.alreno.zhizhe.mainmine.activity.IdentityManageActivity;
import com.alreno.zhizhe.mainmine.activity.SystemComplaintActivity;
import com.alreno.zhizhe.mainmine.activity.UserHomePageActivity;

/**
 * 跳转工具类
 */
public class JumpUtils {

    public static void openLink(Activity activity, String url) {
        try {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Uri uri = Uri.parse(url);
            Intent browser = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(browser);
        } catch (Exception e) {
            LogCat.e("调用手机自带浏览器失败：" + e.getMessage());
        }
    }

    /**
     * 根据通知类型， 做跳转
     */
    public static void jumpToTarget(Activity activity, UMNotificationBean notification) {
        // Types not listed here fall through the switch and do nothing; most cases pass
        // getRelatedId as the target's id.
        switch (notification.getActionType()) {
            case 0:
                WebViewActivity.Companion.launchActivity(activity, notification.getUrl(),
                        "", notification.getRelatedId());
                break;
            case 1:
                UserHomePageActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 2:
                CircleDetailsActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 3:
                DynamicDetailActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 4:
                // Same screen as case 3, with an extra true flag passed to its launcher.
                DynamicDetailActivity.Companion.launchActivity(activity, notification.getRelatedId(), true);
                break;
            case 5:
                SystemComplaintActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 6:
                BillDetailActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 7:
                JoinCircleCheckActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 8:
                jumpToMainTargetPage(activity, MainActivity.PageType.HOME_MESSAGE_NOTIFICATION);
                break;
            case 9:
                CircleMemberListActivity.Companion.launchActivity(activity, notification.getRelatedId());
                break;
            case 10:
                // Cases 10 and 11 start their screens with a plain Intent and pass no data from
                // the notification.
                activity.startActivity(new Intent(activity, PrizeInvitedActivity.class));
                break;
            case 11:
                activity.startActivity(new Intent(activity, IdentityManageActivity.class));
                break;
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
                // Types 30 to 34 all open the notification list, keyed by the message type and its
                // own related id rather than getRelatedId.
                NotificationListActivity.Companion.launchActivity(activity, notification.getMsgType(),
                        notification.getMsgRelatedId());
                break;
        }
    }


    /**
     * 跳转到主界面页面
     */
    public static void jumpToMainTargetPage(Activity activity, MainActivity.PageType pageType) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        // The PageType enum travels as a Serializable extra under the key from MainActivity's
        // companion, so sender and receiver share one key.
        mainIntent.putExtra(MainActivity.Companion.getPAGE_TYPE(), pageType);
        activity.startActivity(mainIntent);
    }
}
