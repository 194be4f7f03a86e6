/*
 * Runs the About screen: it shows the installed version, checks the server for a newer one as soon
 * as it opens, and offers sharing, phoning, the store page and the two agreement pages. The
 * version check goes from getNewVersion through the API client to getNewVersionSucceed, which
 * compares versions, stores the needUpdateApp flag and shows or hides the red dot. When asked to,
 * it opens UpdateAppDialog, whose download button starts DownloadService. The running service
 * reaches this activity through an EventBus event, and from then on its progress is forwarded to
 * the same dialog instance, so the dialog and service fields are shared state between these paths.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.MoreDialogBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.bean.event.DownloadServiceconnectionEvent
import com.alreno.zhizhe.dialog.ShareDialog
import com.alreno.zhizhe.dialog.UpdateAppDialog
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.listener.ShareDialogClickListener
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.service.DownloadService
import com.alreno.zhizhe.service.version_update.entity.VersionBean
import com.alreno.zhizhe.utils.AppUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements IBasePresenter so it can be handed to BaseSubscriber, and ShareDialogClickListener so
 * ShareDialog can report which share target was picked.
 */
class AboutUsActivity : BaseActivity(), IBasePresenter, ShareDialogClickListener {
    /**
     * Created on first use in showNewUpdateDialog and then reused, so the progress listener
     * installed in onMessageEvent always updates the dialog that is on screen.
     */
    private var mUpdateAppDialog: UpdateAppDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        initToolBar()
        val versionTv: TextView = findViewById(R.id.tv_version)
        versionTv.text = ("Version " + Utils.getAppVersionName(this))
        // Passes false, so the check only updates the dot and the stored flag; it opens no dialog
        // and shows no toast.
        getNewVersion(false)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ConstraintLayout>(R.id.view_share_app).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            val launchDialog = ShareDialog.launchDialog()
            launchDialog.setSelectListener(this@AboutUsActivity)
            launchDialog.show(supportFragmentManager, "")
        }
        findViewById<TextView>(R.id.tv_call).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // ACTION_CALL needs the CALL_PHONE runtime permission, so the intent is built only in
            // the success callback; the number dialed is whatever text the tv_call view shows at
            // that moment.
            PermissionsUtils.requestPermissions(this@AboutUsActivity, Manifest.permission.CALL_PHONE, object : PermissionsCallback {
                override fun requestPermissionsSucceed() {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:" + findViewById<TextView>(R.id.tv_call).text)
                    startActivity(intent)
                }
            })
        }
        findViewById<ConstraintLayout>(R.id.view_check_version).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            val uri = Uri.parse("market://details?id=" + packageName)
            val intent1 = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent1)
            SharedPreferencesUtil.saveData("gotoAppRate", 16)
        }
        findViewById<TextView>(R.id.view_agreement1).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            WebViewActivity.launchActivity(mActivity, "https://mw.company.example" + getString(R.string.user_agreement_url), "用户协议")
        }
        findViewById<TextView>(R.id.view_agreement2).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            WebViewActivity.launchActivity(mActivity, "https://mw.company.example" + getString(R.string.privacy_agreement_url), "隐私协议")
        }
    }

    private fun getNewVersion(needShowDialog: Boolean) {
        // Fetches version info with argument 1; each value that reaches onNext goes to
        // getNewVersionSucceed together with the caller's needShowDialog flag.
        mDisposable = AppClient.getAPIService().getNewVersion(1)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<VersionBean>(this as IBasePresenter) {
                    override fun onNext(data: VersionBean) {
                        getNewVersionSucceed(data, needShowDialog)
                    }
                })
        // The disposable is stored in mDisposable and registered through addSubscription on the
        // base class.
        this.addSubscription(mDisposable)
    }

    //获取最新版本成功
    internal fun getNewVersionSucceed(info: VersionBean, needShowDialog: Boolean) {
        // Compares version names component by component as numbers, so "1.10.0" sorts above
        // "1.9.0". Any result below zero marks an update as available.
        if (Utils.compareVersion(AppUtils.getVersionName(mActivity).toString(), info.version) < 0) {
            LogCat.e("--->需要更新")
            // Both branches write needUpdateApp, so the stored flag always reflects the most
            // recent check rather than an earlier one.
            SharedPreferencesUtil.saveData("needUpdateApp", true)
            val viewById = findViewById<ImageView>(R.id.view_point)
            viewById.visibility = View.VISIBLE
            if (needShowDialog) {
                // updateType 0 passes false and 1 passes true as isNeedUpdate; any other value
                // shows no dialog, but the dot and flag are still set.
                if (info.updateType == 0) {
                    showNewUpdateDialog(info.newFeatureImg, info.apkDownloadURL, false)
                } else if (info.updateType == 1) {
                    showNewUpdateDialog(info.newFeatureImg, info.apkDownloadURL, true)
                }
            }
        } else {
            LogCat.e("--->最新")
            val viewById = findViewById<ImageView>(R.id.view_point)
            viewById.visibility = View.GONE
            SharedPreferencesUtil.saveData("needUpdateApp", false)
            if (needShowDialog) {
                // The toast appears only for checks made with needShowDialog true, so the silent
                // check on open never shows it.
                toastShow("已是最新版本")
            }
        }
    }

    private fun showNewUpdateDialog(imgUrl: String?, url: String, isNeedUpdate: Boolean) {
        // Reuses the existing dialog, but the image, update mode and callback are set again on
        // every call, so the callback always captures the latest download url.
        if (mUpdateAppDialog == null)
            mUpdateAppDialog = UpdateAppDialog()
        mUpdateAppDialog?.setImgUrl(imgUrl)
        mUpdateAppDialog?.setNeedUpdate(isNeedUpdate)
        mUpdateAppDialog?.setCallBack(object : UpdateAppDialog.DialogCallBackListener {
            override fun clickDownLoad() {
                if (ZhiZheUtils.isFastClick()) return
                // Until the service event has arrived, mDowloadService is null and this check lets
                // the download start; once it is known and reports isDownloading, a second start
                // is refused with a toast.
                if (mDowloadService != null && mDowloadService!!.isDownloading) {
                    toastShow("正在后台下载中...")
                    return
                }
                goToDownload(mActivity, url)
            }
        })
        mUpdateAppDialog?.showDialog(mActivity)
    }

    private fun goToDownload(context: Context, downLoadUrl: String) {
        // The service is addressed through the application context, and the url travels as the
        // downloadUrl extra.
        val intent = Intent(context.applicationContext, DownloadService::class.java)
        intent.putExtra("downloadUrl", downLoadUrl)
        context.startService(intent)
    }

    /**
     * Never bound here; it is set only from the DownloadServiceconnectionEvent in onMessageEvent.
     */
    private var mDowloadService: DownloadService? = null

    /**
     * Runs on the main thread. It keeps the first service received and ignores later instances,
     * but it replaces the progress listener on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DownloadServiceconnectionEvent) {
        if (mDowloadService == null)
            this.mDowloadService = event.service
        mDowloadService?.setDownloadProgressListener(object : DownloadService.DownloadProgressListener {
            override fun onProgress(progress: Int) {
                LogCat.e("下载 progress : $progress")
                // If no update dialog has been created yet, progress is only logged.
                if (mUpdateAppDialog != null) {
                    mUpdateAppDialog?.setProgress(progress)
                }
            }
        })
    }

    /**
     * Matches the picked item's title against the six fixed labels and sets the matching
     * ShareTagType before sharing; a title that matches none shares nothing, though the share bean
     * is still built.
     */
    override fun onClickShareType(bean: MoreDialogBean?) {
        if (bean == null) return
        val share = ShareUtils.getShareThirdPartyBean(mActivity)
        when (bean.title) {
            "QQ" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
                ShareUtils.showShare(this, share)
            }
            "微信" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
                ShareUtils.showShare(this, share)
            }
            "微博" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.weibo
                ShareUtils.showShare(this, share)
            }
            "QQ空间" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.qzone
                ShareUtils.showShare(this, share)
            }
            "朋友圈" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.moments
                ShareUtils.showShare(this, share)
            }
            "复制链接" -> {
                share.shareTagType = ShareThirdPartyBean.ShareTagType.copy
                ShareUtils.showShare(this, share)
            }
        }
    }

    /**
     * Cancelling the share dialog needs no action here.
     */
    override fun onCancel() {
    }
}
