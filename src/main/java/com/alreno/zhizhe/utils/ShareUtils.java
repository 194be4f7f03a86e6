/*
 * Builds ShareThirdPartyBean payloads (title, content, image URL and page URL) for rank lists, the
 * app itself, activities, user pages, circles and posts, and then sends a filled bean on by its
 * share tag type. Each builder that takes a Context makes the page URL by joining a fixed mobile
 * host with a formatted string resource, and the builders that take an object return null when
 * that object is null. showShare reads the tag type, which the caller must set on the bean first.
 * Social tags go through share, which sets up a OnekeyShare dialog; copy writes the title and URL
 * to the clipboard; more opens the URL in a viewer. getShareThirdPartyBeans supplies the icon and
 * label entries for a share picker.
 */
package com.alreno.zhizhe.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.CircleBean;
import com.alreno.zhizhe.bean.DynamicDetailBean;
import com.alreno.zhizhe.bean.MoreDialogBean;
import com.alreno.zhizhe.bean.ShareThirdPartyBean;
import com.alreno.zhizhe.bean.UserInfo;
import com.alreno.zhizhe.bean.event.SharePostSucceedEvent;
import com.alreno.zhizhe.mvpbase.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ShareUtils {


    /**
     * @return 构建对象 分享排行榜
     */
    public static ShareThirdPartyBean getShareThirdPartyBeanForRank(Context context, int rankType) {
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        shareThirdPartyBean.setTitle("智者圈子最佳人气榜TOP10");
        shareThirdPartyBean.setContent("每周一上午10点更新");
        shareThirdPartyBean.setImageUrl("http://img.share-host.example//logo_blue.png");
        // rankType 2 picks the fans rank path and 3 the money rank path. Any other value,
        // including 0 or a negative number, falls back to drak_rank_share_url; for example,
        // rankType 5 gives the host followed by that third resource.
        shareThirdPartyBean.setUrl("https://m.share-host.example" + (rankType == 2 ? context.getString(R.string.fans_rank_share_url) : (rankType == 3 ? context.getString(R.string.money_rank_share_url) : context.getString(R.string.drak_rank_share_url))));
        return shareThirdPartyBean;
    }

    /**
     * @return 构建对象 分享应用
     */
    public static ShareThirdPartyBean getShareThirdPartyBean(Context context) {
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        shareThirdPartyBean.setTitle("智者-高品质知识社区");
        shareThirdPartyBean.setContent("这个App挺不错的，一起来这里交流吧！");
        shareThirdPartyBean.setImageUrl("https://img.share-host.example/logo.png");
        // The resource string is appended as is, so it must begin with the path separator the host
        // lacks.
        shareThirdPartyBean.setUrl("https://m.share-host.example" + context.getString(R.string.app_share_url));
        return shareThirdPartyBean;
    }

    /**
     * @return 构建对象 分享活动信息
     */
    public static ShareThirdPartyBean getShareActivityThirdPartyBean(String url, String title, String imageUrl, String shareContent) {
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        // A null title or content, or a null or empty image URL, leaves that field unset on the
        // new bean. The url is always set as given, even when it is null.
        if (title != null) {
            shareThirdPartyBean.setTitle(title);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            shareThirdPartyBean.setImageUrl(imageUrl);
        }
        if (shareContent != null) {
            shareThirdPartyBean.setContent(shareContent);
        }
        shareThirdPartyBean.setUrl(url);

        return shareThirdPartyBean;
    }


    /**
     * @return 构建对象  分享用户主页
     */
    public static ShareThirdPartyBean getShareThirdPartyBean(Context context, UserInfo info) {
        // A null user gives null, so callers must check the result before passing it to showShare,
        // which uses it at once.
        if (info == null) {
            return null;
        }
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        shareThirdPartyBean.setTitle(info.getName() + " 这人很有意思，感兴趣的话可以关注一下");
        shareThirdPartyBean.setContent(info.getSign());
        shareThirdPartyBean.setImageUrl(info.getAvatar());
        // The user id fills the placeholder in user_share_url. Sign and avatar are copied as they
        // are, so a user with no signature shares null content.
        shareThirdPartyBean.setUrl("https://m.share-host.example" + context.getString(R.string.user_share_url, info.getId()));
        return shareThirdPartyBean;
    }

    /**
     * @return 构建对象 分享 圈子卡片
     */
    public static ShareThirdPartyBean getShareThirdPartyBean(Context context, CircleBean bean) {
        if (bean == null) {
            return null;
        }
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        // The title names the current user from UserUtil, not the circle owner. The URL formats
        // the circle id and then its discounted tag into circle_share_url, in that order.
        shareThirdPartyBean.setTitle(UserUtil.getUserName() + " 邀你加入圈子：" + bean.getTitle());
        shareThirdPartyBean.setContent(bean.getRecIntroduction());
        shareThirdPartyBean.setImageUrl(bean.getAvatar());
        shareThirdPartyBean.setUrl("https://m.share-host.example" + context.getString(R.string.circle_share_url, bean.getId(), bean.getDiscountedTag()));
        return shareThirdPartyBean;
    }

    /**
     * @return 构建对象 分享 圈子卡片
     */
    public static ShareThirdPartyBean getShareCircle2WeChatBean(Context context, CircleBean bean) {
        // Fills the same fields as the CircleBean overload above, so both give equal beans for the
        // same circle and user.
        if (bean == null) {
            return null;
        }
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        shareThirdPartyBean.setTitle(UserUtil.getUserName() + " 邀你加入圈子：" + bean.getTitle());
        shareThirdPartyBean.setContent(bean.getRecIntroduction());
        shareThirdPartyBean.setImageUrl(bean.getAvatar());
        shareThirdPartyBean.setUrl("https://m.share-host.example" + context.getString(R.string.circle_share_url, bean.getId(), bean.getDiscountedTag()));
        return shareThirdPartyBean;
    }


    /**
     * @return 构建对象 分享 动态
     */
    public static ShareThirdPartyBean getShareThirdPartyBean(Context context, DynamicDetailBean bean) {
        if (bean == null) {
            return null;
        }
        ShareThirdPartyBean shareThirdPartyBean = new ShareThirdPartyBean();
        // Only this builder sets an id. After a completed share, share posts SharePostSucceedEvent
        // only when this id is above zero.
        shareThirdPartyBean.setId(bean.getId());
        // A positive circle id marks a post inside a circle and names that circle; zero or a
        // negative id means the plaza.
        if (bean.getCircleId() > 0) {
            shareThirdPartyBean.setContent(bean.getAuthorName() + " 发布在 " + bean.getCircleTitle() + " 的动态");
        } else {
            shareThirdPartyBean.setContent(bean.getAuthorName() + " 发布在 广场 的动态");
        }
        // Empty text gets a generic title that names the current user. Otherwise the title is the
        // first 30 characters: a 45-character text is cut to characters 0 to 29, and a text of 30
        // or fewer is kept whole.
        if (bean.getContentText().isEmpty()) {
            shareThirdPartyBean.setTitle(UserUtil.getUserName() + " 分享了一个动态给你");
        } else {
            shareThirdPartyBean.setTitle(bean.getContentText().length() > 30 ? bean.getContentText().substring(0, 30) : bean.getContentText());
        }
        // The image is chosen in this order: a non-empty cover image, then the first entry of the
        // image list, then the fixed logo URL. For example, a null cover with two images picks
        // image 0.
        shareThirdPartyBean.setImageUrl(bean.getCoverImg() != null && !bean.getCoverImg().isEmpty() ? bean.getCoverImg() : (!bean.getImageList().isEmpty() ? bean.getImageList().get(0) : "https://img.share-host.example/logo.png"));
        shareThirdPartyBean.setUrl("https://m.share-host.example" + context.getString(R.string.dynamic_share_url, bean.getId()));
        return shareThirdPartyBean;
    }

    public static void showShare(BaseActivity activity, ShareThirdPartyBean shareThirdPartyBean) {
        // The share tag type must be set before this call; a tag with no case here does nothing.
        switch (shareThirdPartyBean.getShareTagType()) {
            case wechat:
                // Each social case takes the platform object from ShareSDK and passes on only its
                // name, which share uses to tie the dialog to that platform.
                share(activity, ShareSDK.getPlatform(Wechat.NAME).getName(), shareThirdPartyBean);
                break;
            case moments:
                share(activity, ShareSDK.getPlatform(WechatMoments.NAME).getName(), shareThirdPartyBean);
                break;
            case QQ:
                share(activity, ShareSDK.getPlatform(QQ.NAME).getName(), shareThirdPartyBean);
                break;
            case qzone:
                share(activity, ShareSDK.getPlatform(QZone.NAME).getName(), shareThirdPartyBean);
                break;
            case weibo:
                share(activity, ShareSDK.getPlatform(SinaWeibo.NAME).getName(), shareThirdPartyBean);
                break;
            case copy:
                // Any exception while copying is swallowed, so a failure shows no toast.
                try {
                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip label is the title and the clip text is the title, a newline, then
                    // the URL; title T and URL U give T with U on the next line.
                    ClipData clip = ClipData.newPlainText(shareThirdPartyBean.getTitle(), shareThirdPartyBean.getTitle() + "\n" + shareThirdPartyBean.getUrl());
                    // 把文本数据设置到粘贴板中
                    if (cmb != null) {
                        cmb.setPrimaryClip(clip);
                        activity.toastShow("复制成功");
                    }
                } catch (Exception e) {
                }
                break;
            case more:
                // The raw URL goes to whichever installed app can view it.
                Uri uri = Uri.parse(shareThirdPartyBean.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * 分享内容到sdk平台
     *
     * @param platformName      平台名称
     * @param shareThirdPartyBean 分享参数
     */
    private static void share(final BaseActivity activity, String platformName, final ShareThirdPartyBean shareThirdPartyBean) {
        // A new OnekeyShare is built on each call, so no settings carry over from one share to the
        // next.
        final OnekeyShare oks = new OnekeyShare();

        if (platformName != null) {
            oks.setPlatform(platformName);
        }

        // For QQ, a non-empty local image path makes an image-only share, with no title, link,
        // text or image URL. Other platforms always get those link fields, plus setUrl and the
        // local path when one is present. getImagePath must not return null here, because isEmpty
        // is called on it in both branches.
        if (shareThirdPartyBean.getShareTagType() == ShareThirdPartyBean.ShareTagType.QQ) {
            if (!shareThirdPartyBean.getImagePath().isEmpty()) {
                oks.setImagePath(shareThirdPartyBean.getImagePath());
            } else {
                oks.setTitle(shareThirdPartyBean.getTitle());
                oks.setTitleUrl(shareThirdPartyBean.getUrl());
                oks.setText(shareThirdPartyBean.getContent());
                oks.setImageUrl(shareThirdPartyBean.getImageUrl());
            }
        } else {
            oks.setTitle(shareThirdPartyBean.getTitle());
            oks.setTitleUrl(shareThirdPartyBean.getUrl());
            oks.setText(shareThirdPartyBean.getContent());
            oks.setImageUrl(shareThirdPartyBean.getImageUrl());
            if (!shareThirdPartyBean.getImagePath().isEmpty()) {
                oks.setImagePath(shareThirdPartyBean.getImagePath());
            }

            oks.setUrl(shareThirdPartyBean.getUrl());
        }

        // Only onComplete reacts. Errors and cancels are dropped with no feedback to the user.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // The toast runs on every completed share, whether or not the bean has an id.
                activity.toastShow("分享成功");
                // The event is posted only once the platform reports a completed share.
                if (shareThirdPartyBean.getId() > 0) {
                    EventBus.getDefault().post(new SharePostSucceedEvent(shareThirdPartyBean.getId()));
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Returns six entries in picker order: WeChat, Moments, QQ, Qzone, Weibo and copy link. There
     * is no entry for the more tag. A new list is built on each call, so a caller may change it.
     */
    public static ArrayList<MoreDialogBean> getShareThirdPartyBeans() {
        ArrayList<MoreDialogBean> shareThirdPartyBeans = new ArrayList<>();
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.wechat, "微信"));
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.moments, "朋友圈"));
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.qq, "QQ"));
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.qzone, "QQ空间"));
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.weibo, "微博"));
        shareThirdPartyBeans.add(new MoreDialogBean(R.drawable.copy, "复制链接"));
        return shareThirdPartyBeans;
    }
}
