/*
 * Shows a circle's invitation poster images in a pager and lets the user share or save the one on
 * screen. The activity gets a CircleAwardInvitationBean either from the network, by circle id, or
 * from a serialized extra. initData stores the bean, sets the reward text, and asks for storage
 * permission. Once permission is granted, the images are drawn on a worker thread and handed to
 * the pager adapter. mCurrentPostion follows page changes, and the share and download buttons use
 * it to pick an image from the adapter.
 */
package com.alreno.zhizhe.maincircle.activity

import android.Manifest
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.InviteFriendsPhotosViewAdapter
import com.alreno.zhizhe.bean.CircleAwardInvitationBean
import com.alreno.zhizhe.bean.ShareThirdPartyBean
import com.alreno.zhizhe.dialog.InviteQRCodeAwardStateDialog
import com.alreno.zhizhe.dialog.InviteQRCodeStateDialog
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.BitmapUtil
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.ShareUtils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_invite_friends_qrcode.*
import java.math.BigDecimal

class InviteFriendsQRCodeActivity : BaseActivity(), IBasePresenter {

    /**
     * Stays null until the background drawing finishes, and every share or download handler
     * returns early while it is null.
     */
    var mAdapter: InviteFriendsPhotosViewAdapter? = null
    /**
     * Index of the selected page, which is both the highlighted indicator dot and the index into
     * the adapter's image list.
     */
    var mCurrentPostion = 0
    private var mCircleId: Long = 0
    /**
     * Assigned only in initData, so the hint click checks isInitialized before using it.
     */
    private lateinit var mCircleInvitationBean: CircleAwardInvitationBean//圈子悬赏邀请

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friends_qrcode)

        initToolBar("邀请好友")
        initView()

        // A positive id means the bean has to be fetched. Otherwise the bean comes from the "bean"
        // extra, and if that is missing nothing gets loaded.
        mCircleId = intent.getLongExtra("circleId", 0)

        if (mCircleId > 0) {
            getCircleAwardInvitation(mCircleId)
        } else {
            val bean = intent.getSerializableExtra("bean") as CircleAwardInvitationBean?
            if (bean != null) {
                initData(bean)
            }
        }
    }

    /**
     * Builds exactly three indicator dots and highlights the one at mCurrentPostion, which is 0 at
     * this point. Dots after the first get a left margin of 15 pixels.
     */
    private fun initView() {
        for (i in 0..2) {
            val imageView = ImageView(this)
            if (i == mCurrentPostion) {
                imageView.setImageResource(R.drawable.dot_selected_page)
            } else {
                imageView.setImageResource(R.drawable.dot_normal_page)
            }
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i > 0) {
                params.leftMargin = 15
            }
            imageView.layoutParams = params
            linear_layout.addView(imageView)
        }
    }

    /**
     * The adapter is created only inside the permission-granted callback, so without that grant
     * the pager stays empty.
     */
    private fun initCircleAwardInvitationData(data: CircleAwardInvitationBean) {
        PermissionsUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionsCallback {
            override fun requestPermissionsSucceed() {
                // Drawing the bitmaps happens off the main thread. The pager can only be touched
                // on the UI thread, so the result is posted back with runOnUiThread.
                val thread = Thread(Runnable {
                    val da = BitmapUtil.drawInviteFriendsQRCodes(mActivity, data)
                    runOnUiThread {
                        LogCat.e("--->当前线程：${Thread.currentThread().name}")
                        LogCat.e("--->制作的图数量：${da.size}")
                        mAdapter = InviteFriendsPhotosViewAdapter(mActivity, da)
                        view_pager.adapter = mAdapter
                        view_pager.currentItem = 0
                    }
                })
                thread.start()
            }

        })
    }

    /**
     * All share and download actions read the image at mCurrentPostion, so they act on whichever
     * page is currently visible.
     */
    override fun setListener() {
        super.setListener()

        ll_share_wechat.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            if (mAdapter == null) return@setOnClickListener
            val bean = ShareThirdPartyBean()
            bean.imagePath = mAdapter!!.getmImageList()[mCurrentPostion]
            bean.shareTagType = ShareThirdPartyBean.ShareTagType.wechat
            ShareUtils.showShare(this, bean)
        }
        ll_share_qq.setOnClickListener {
            if (mAdapter == null) return@setOnClickListener
            val bean = ShareThirdPartyBean()
            bean.imagePath = mAdapter!!.getmImageList()[mCurrentPostion]
            bean.shareTagType = ShareThirdPartyBean.ShareTagType.QQ
            ShareUtils.showShare(this, bean)
        }
        ll_download.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener

            if (mAdapter != null) {
                // The save outcome comes back through an OCR-SDK listener type, and success or
                // failure is shown only as a toast.
                FileUtils.saveImageToPhone(mActivity, mAdapter!!.getmImageList()[mCurrentPostion], object : OnResultListener<String> {
                    override fun onResult(result: String?) {
                        toastShow("保存成功")
                    }

                    override fun onError(error: OCRError?) {
                        toastShow("保存失败，请稍后再试")
                    }
                })
            }
        }
        view_pager.addOnPageChangeListener(mOnPageChangeListener)
        iv_hint.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Before the fetch or extra has supplied a bean, tapping the hint does nothing.
            if (this::mCircleInvitationBean.isInitialized) {
                val dialog = InviteQRCodeAwardStateDialog()
                val bundle = Bundle()
                bundle.putSerializable("bean", mCircleInvitationBean)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "")
            }
        }
        tv_toolbar_right.setOnClickListener {//查看邀请历史
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mActivity.startActivity<InviteUserHistoryActivity> {
            }
        }
        view_fcharge_title.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            InviteQRCodeStateDialog().show(supportFragmentManager, "")
        }
    }

    inner class OnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Swaps the drawables of the old and new dots and then records the new index. The index
         * has to be updated last because the old dot is looked up by the previous value.
         */
        override fun onPageSelected(position: Int) {
            LogCat.e("--->当前选择的模版：$position")
            if (mCurrentPostion != position) {
                (linear_layout.getChildAt(mCurrentPostion) as ImageView).setImageResource(R.drawable.dot_normal_page)
                (linear_layout.getChildAt(position) as ImageView).setImageResource(R.drawable.dot_selected_page)
                mCurrentPostion = position
            }
        }
    }

    private val mOnPageChangeListener = OnPageChangeListener()

    /**
     * The subscription is registered through addSubscription, and onNext passes the bean to
     * initData once the request completes.
     */
    private fun getCircleAwardInvitation(circleId: Long) {
        val listener = object : BaseSubscriber<CircleAwardInvitationBean>(this) {
            override fun onNext(data: CircleAwardInvitationBean) {
                initData(data)
            }
        }
        // handleResult unwraps the server response, and io_main places the request on IO with
        // delivery on the main thread, so initData runs on the UI thread.
        mDisposable = AppClient.getAPIService().getCircleAwardInvitation(circleId)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(listener)
        addSubscription(mDisposable)
    }

    /**
     * Picks one of three texts. Role 2 (the creator) gets the special-code prompt. A positive
     * inviterRewards gets a colored amount, so for example 5.00 shows "将获得 5.00 元奖励". Anything
     * else gets the free title.
     */
    private fun initData(bean: CircleAwardInvitationBean) {
        // Stored before the other steps so that the hint dialog can pass this bean along.
        mCircleInvitationBean = bean
        initCircleAwardInvitationData(bean)

        //分佣说明文字
        if (bean.createKeyUserRole == 2) {//是创建者
            view_fcharge.visibility = View.VISIBLE
            view_free_title.visibility = View.GONE
            view_fcharge_title.text = "为你的圈子创建特殊邀请码 ！"
        } else if (bean.inviterRewards > BigDecimal(0)) {
            view_fcharge.visibility = View.VISIBLE
            view_free_title.visibility = View.GONE
            val text = "邀请成功，将获得 <font color='#009CC3'>" + bean.inviterRewards + "</font> 元奖励"
            // From API 24 (N) on, the overload that takes a mode flag is used, and older versions
            // use the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view_fcharge_title.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                view_fcharge_title.text = Html.fromHtml(text)
            }
        } else {
            view_free_title.visibility = View.VISIBLE
            view_fcharge.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Starts the screen with a ready bean, which takes the extra branch in onCreate.
         */
        fun launchActivity(activity: Activity, bean: CircleAwardInvitationBean) {
            activity.startActivity<InviteFriendsQRCodeActivity> {
                putExtra("bean", bean)
            }
        }

        /**
         * Starts the screen with a circle id so that it fetches the bean. An id of 0 or less takes
         * the extra branch instead and finds no bean.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            activity.startActivity<InviteFriendsQRCodeActivity> {
                putExtra("circleId", circleId)
            }
        }
    }
}
