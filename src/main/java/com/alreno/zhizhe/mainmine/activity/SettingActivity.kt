/*
 * Builds the settings screen, a list of rows that each react to a tap once the fast-click guard
 * lets it through. Most rows open a sub-screen only after UserUtil.checkAndDoLogin returns true,
 * while About Us skips that check. The feedback row fetches a circle by its title, joins it for
 * free if the user is not a member yet, and then opens its details screen. The cache row clears
 * app data and re-reads the size label, and the logout row, shown only when logged in, logs out
 * and closes the screen. Each network call is stored in mDisposable and passed to addSubscription.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.maincircle.activity.CircleDetailsActivity
import com.alreno.zhizhe.maincircle.activity.SettingPushActivity
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.DataCleanManager
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils

class SettingActivity : BaseActivity(), IBasePresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initToolBar("设置")
        // Fills the cache label once at start; it is refreshed again only by the clean-cache row.
        updateCacheSize()

        // Login state is read only here in onCreate, so logging in on another screen does not
        // reveal the logout row until this activity is created again.
        if (UserUtil.isLogin()) {
            (findViewById<View>(R.id.view_logout) as TextView).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.view_logout) as TextView).visibility = View.GONE
        }
    }

    override fun setListener() {
        super.setListener()

        (findViewById<View>(R.id.view_user_info) as LinearLayout).setOnClickListener {
            // A true result from isFastClick drops the tap; every row listener below starts with
            // the same guard.
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            //个人设置
            if (UserUtil.checkAndDoLogin(mActivity))
                // The target screen is opened only when checkAndDoLogin returns true; on false the
                // tap does nothing further here.
                startActivity(mActivity, PersonalDataActivity::class.java) { }
        }
        (findViewById<View>(R.id.view_account_security) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            //账号安全
            if (UserUtil.checkAndDoLogin(mActivity))
                startActivity(mActivity, AccountSecurityActivity::class.java) { }
        }
        (findViewById<View>(R.id.view_2) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            //隐私设置
            if (UserUtil.checkAndDoLogin(mActivity))
                startActivity(mActivity, PrivacySettingActivity::class.java) { }
        }

        (findViewById<View>(R.id.view_3) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            //消息推送
            if (UserUtil.checkAndDoLogin(mActivity))
                startActivity(mActivity, SettingPushActivity::class.java) { }
        }
        (findViewById<View>(R.id.view_general_setting) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            //通用设置
            if (UserUtil.checkAndDoLogin(mActivity))
                startActivity(mActivity, GeneralSettingActivity::class.java) { }
        }
        (findViewById<View>(R.id.view_feedback) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            //在线反馈
            if (UserUtil.checkAndDoLogin(mActivity))
                // Feedback opens the circle with this fixed title rather than a form:
                // getCircleByTitle feeds getCircleByTitleSucceed, which either opens the circle or
                // joins it first.
                getCircleByTitle("圈子学院")
        }
        (findViewById<View>(R.id.view_about_us) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            // The one row with no login check, so it also works for logged-out users.
            startActivity(mActivity, AboutUsActivity::class.java) { }
        }

        (findViewById<View>(R.id.view_clean_cache) as LinearLayout).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            DataCleanManager.cleanApplicationData(this)
            // Re-reads the size after cleaning so the label shows what is left instead of the old
            // figure.
            updateCacheSize()

        }

        (findViewById<View>(R.id.view_logout) as TextView).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener

            UserUtil.logout()
            // Closing right after logout means this screen is never left showing rows meant for a
            // logged-in user.
            finish()
        }
    }

    /**
     * Any failure while measuring the cache is only printed, and the label keeps whatever text it
     * had before.
     */
    private fun updateCacheSize() {
        try {
            (findViewById<View>(R.id.tv_cache) as TextView).text = DataCleanManager.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCircleByTitleSucceed(data: CircleBean) {
        // A circle the user already belongs to opens at once; otherwise the free join runs first,
        // and its success opens the same details screen.
        if (data.join) {
            CircleDetailsActivity.launchActivity(mActivity, data.id)
        }else{
            joinCircleByFree(data.id)
        }
    }

    internal fun joinCircleByFreeSucceed(circleId:Long){
        CircleDetailsActivity.launchActivity(mActivity, circleId)
    }

    private fun joinCircleByFree(circleId: Long) {
        // The response body is not read: reaching onNext counts as success, and the circleId
        // captured from the argument is used for launching.
        mDisposable = AppClient.getAPIService().joinCircleByFree("", circleId)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(
                        this as IBasePresenter) {
                    override fun onNext(any: Any) {
                        joinCircleByFreeSucceed(circleId)
                    }
                })
        // mDisposable is overwritten by each request, so addSubscription is what keeps every
        // request registered with the activity.
        addSubscription(mDisposable)
    }

    private fun getCircleByTitle(circleTitle: String) {
        // This subscriber receives the parsed CircleBean, unlike the join call, which only needs a
        // success signal.
        mDisposable = AppClient.getAPIService().getCircleByTitle(circleTitle)
                .compose(BaseRxJava.io_main())
                .compose(BaseRxJava.handleResult())
                .subscribeWith(object : BaseSubscriber<CircleBean>(this as IBasePresenter) {
                    override fun onNext(data: CircleBean) {
                        getCircleByTitleSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }
}
