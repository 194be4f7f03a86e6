/*
 * Gates the move to MainActivity on the first-launch flag from Utils: while it is set, the
 * agreement dialog appears on first create and on each tap of the start button; once cleared, the
 * tap opens MainActivity and finishes this screen.
 */
package com.alreno.zhizhe.base

import android.os.Bundle
import android.view.View
import com.alreno.zhizhe.R
import com.alreno.zhizhe.dialog.PrivacyAgreementDialog
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.startActivity

/**
 * First-launch screen: asks for the privacy agreement (declining closes the screen) and goes on
 * to MainActivity only once it is agreed.
 */
class GuidePageActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_page)
        // The savedInstanceState check avoids a second dialog after recreation, when the fragment
        // manager restores the shown one.
        if (savedInstanceState == null && Utils.getIsFirstLaunchApp()) showPrivacyAgreement()
    }

    override fun setListener() {
        findViewById<View>(R.id.tv_start).setOnClickListener {
            if (Utils.getIsFirstLaunchApp()) {
                showPrivacyAgreement()
            } else {
                startActivity(MainActivity::class.java) {}
                finish()
            }
        }
    }

    private fun showPrivacyAgreement() {
        val dialog = PrivacyAgreementDialog()
        dialog.mListener = { finish() }
        dialog.show(supportFragmentManager, "privacy")
    }
}
