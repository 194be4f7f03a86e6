/*
 * Decides at launch whether to refresh the stored login token before leaving the splash screen.
 * When the user is logged in and the third-day check passes, it calls the refresh API, saves the
 * returned login data and then navigates; otherwise it navigates at once. Navigation opens the
 * guide pages on first launch and the main screen otherwise, and the splash always finishes
 * itself.
 */
package com.alreno.zhizhe.base

import android.os.Bundle

import com.alreno.zhizhe.bean.OAuthLoginBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

class SplashActivity : BaseActivity(), IBasePresenter {
    override fun onCreate(savedInstanceState: Bundle?) {
        LogCat.e("SplashActivity---onCreate")
        super.onCreate(savedInstanceState)
        refreshToken()
    }

    private fun gotoMainActivity() {
        LogCat.e("---> gotoMainActivity()")

        val isFirstLaunchApp = Utils.getIsFirstLaunchApp()
        if (isFirstLaunchApp) {
            startActivity(mActivity, GuidePageActivity::class.java) {}
        } else {
            startActivity(mActivity, MainActivity::class.java) {}
        }

        LogCat.e("---> finish()")
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }

    private fun refreshToken() {
        if (UserUtil.isLogin() && ZhiZheUtils.checkIsMoreThanThirdDay()) {
            mDisposable = AppClient.getAPIService()
                    .refreshToken()
                    .compose(BaseRxJava.handleResult())
                    .compose(BaseRxJava.io_main())
                    .subscribeWith(object : BaseSubscriber<OAuthLoginBean>(this) {

                        override fun onNext(bean: OAuthLoginBean) {

                            UserUtil.saveLoginData(bean)
                            LogCat.e("---> 刷新token成功")
                            gotoMainActivity()
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)

                            // A failed refresh still navigates, so the app never waits on the
                            // splash screen.
                            LogCat.e("---> 刷新token失败")
                            gotoMainActivity()
                        }
                    })
            // The subscription is handed to the base activity, which keeps track of it.
            addSubscription(mDisposable)
        } else {
            gotoMainActivity()
        }
    }

    override fun onDestroy() {
        LogCat.e("SplashActivity---onDestroy")
        super.onDestroy()
    }
}
