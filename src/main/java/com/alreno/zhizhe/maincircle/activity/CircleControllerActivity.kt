/*
 * Shows a circle's console screen, a set of rows that each open a management screen for that
 * circle. launchActivity puts the CircleBean into the intent under the "bean" key, onCreate reads
 * it back into mCircleBean, and every row's click handler passes mCircleBean.id to the target
 * screen's own launchActivity. Each handler first ignores the click when ZhiZheUtils.isFastClick()
 * returns true.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

class CircleControllerActivity : BaseActivity() {
    /**
     * lateinit: reading it before initData assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mCircleBean: CircleBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before the findViewById calls in setListener can find the
        // rows.
        setContentView(R.layout.activity_circle_controller)
        initToolBar("圈子控制台")
        initData(intent)
    }

    private fun initData(intent: Intent) {
        // The "bean" key must match the one launchActivity writes; renaming only one of them
        // breaks the handoff.
        val serializableExtra = intent.getSerializableExtra("bean")
        if (serializableExtra == null) {
            finish()
        }
        // The cast expects a CircleBean; any other Serializable under this key throws
        // ClassCastException.
        mCircleBean = serializableExtra as CircleBean
    }

    /**
     * Calls the base implementation first, then attaches a click handler to each of the eight
     * setting rows.
     */
    override fun setListener() {
        super.setListener()
        findViewById<LinearLayout>(R.id.view_simple_setting).setOnClickListener {
            // Returning early here skips the launch for this click; every handler below repeats
            // the same guard.
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            CircleSimpleSettingActivity.launchActivity(this, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_high_setting).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            CircleHighSettingActivity.launchActivity(this, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_join_circle_check).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            JoinCircleCheckActivity.launchActivity(mActivity, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_member_data).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            MemberDataActivity.launchActivity(mActivity, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_content_data).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            ContentDataActivity.launchActivity(mActivity, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_free_settting).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            FreeSettingActivity.launchActivity(mActivity, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_prize_invited).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            SettingPrizeInvitedActivity.launchActivity(this, mCircleBean.id)
        }

        findViewById<LinearLayout>(R.id.view_invite_record).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            InviteHistoryInCircleActivity.launchActivity(this, mCircleBean.id)
        }
    }

    companion object {
        /**
         * The lambda adds the bean as the "bean" extra, which initData later reads with
         * getSerializableExtra.
         */
        fun launchActivity(activity: Activity, bean: CircleBean) {
            startActivity(activity, CircleControllerActivity::class.java) {
                it.putExtra("bean", bean)
            }
        }
    }
}
