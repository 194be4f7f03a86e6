/*
 * Shows and toggles three advanced switches of one circle, identified by the id passed in the
 * launch intent. If the id is missing, the screen closes. Otherwise the presenter loads the
 * settings, and getCircleSettingSucceed ticks the checkboxes for setting types 5, 6 and 7 and
 * posts the list on EventBus. Tapping a row asks the presenter to set the opposite of that row's
 * current checkbox state. The click handler never changes the checkbox itself, so the boxes change
 * only when getCircleSettingSucceed runs.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox

import androidx.constraintlayout.widget.ConstraintLayout

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.CircleBean
import com.alreno.zhizhe.bean.CircleSwitchSettingBean
import com.alreno.zhizhe.bean.RequestCircleSwitchSettingBean
import com.alreno.zhizhe.bean.event.UpdataCircleSetting
import com.alreno.zhizhe.maincircle.presenter.CircleSettingPresenter
import com.alreno.zhizhe.maincircle.view.CircleSettingView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import org.greenrobot.eventbus.EventBus

class CircleHighSettingActivity : MvpActivity<CircleSettingPresenter>(), CircleSettingView {

    companion object {
        /**
         * The "circleId" key must match the one read in initData.
         */
        fun launchActivity(activity: Activity, circleId: Long) {
            startActivity(activity, CircleHighSettingActivity::class.java) {
                it.putExtra("circleId", circleId)
            }
        }
    }

    /**
     * A value of 0 means no circle. It stays 0 until initData reads the intent.
     */
    private var mCircleId: Long = 0

    override fun createPresenter() = CircleSettingPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_circle_high_setting)
        initToolBar("高级功能")
        initData(intent)
    }

    private fun initData(intent: Intent) {
        // getLongExtra returns 0 both when the extra is absent and when 0 was passed. Finishing
        // and returning keeps the presenter from being called with that id.
        mCircleId = intent.getLongExtra("circleId", 0)
        if (mCircleId == 0L) {
            finish()
            return
        }
        mPresenter.getCircleSetting(mCircleId)
    }

    override fun setListener() {
        super.setListener()

        // The request holds the circle id, the desired new state and the setting type. For
        // example, if cb_open_5 is checked, a tap sends false with type 5.
        findViewById<ConstraintLayout>(R.id.view_5).setOnClickListener {
            // isFastClick drops rapid repeat taps, so a double tap does not send two requests that
            // would each flip the same setting. The other two rows use the same guard.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            //点击第一项设置
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_5).isChecked,
                    5
                )
            )
        }
        findViewById<ConstraintLayout>(R.id.view_6).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            //点击第二项设置
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_6).isChecked,
                    6
                )
            )
        }
        findViewById<ConstraintLayout>(R.id.view_7).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            //点击第三项设置
            mPresenter.setCircleSetting(
                RequestCircleSwitchSettingBean(
                    mCircleId,
                    !findViewById<CheckBox>(R.id.cb_open_7).isChecked,
                    7
                )
            )
        }
    }

    /**
     * Only types 5, 6 and 7 map to checkboxes. Other types are ignored, and a type missing from
     * data leaves its checkbox as it was.
     */
    override fun getCircleSettingSucceed(data: List<CircleSwitchSettingBean>) {
        for (bean in data) {
            when (bean.settingType) {
                5 -> {
                    findViewById<CheckBox>(R.id.cb_open_5).isChecked = bean.settingSwitch
                }
                6 -> {
                    findViewById<CheckBox>(R.id.cb_open_6).isChecked = bean.settingSwitch
                }
                7 -> {
                    findViewById<CheckBox>(R.id.cb_open_7).isChecked = bean.settingSwitch
                }
            }
        }
        // The whole list is posted after the checkboxes are updated, including any types this
        // screen ignores.
        EventBus.getDefault().post(UpdataCircleSetting(data))
    }

    override fun getCircleDetailsSucceed(bean: CircleBean) {
    }

    override fun updateCircleSucceed(avatar: String) {
    }
}
