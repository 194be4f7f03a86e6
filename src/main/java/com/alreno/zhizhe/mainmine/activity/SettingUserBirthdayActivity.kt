/*
 * Lets the user pick a birthday and saves it to the server. onCreate limits the date picker to a
 * range from a fixed start up to the current minute, hides the time fields and sets its initial
 * value. Tapping the toolbar's "完成" reads the picked value, keeps only the date part and sends it
 * in a UserDto. On success it shows a toast, stores the date locally, posts UpdateUserDataEvent
 * and leaves the screen.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.UserDto
import com.alreno.zhizhe.bean.event.UpdateUserDataEvent
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.DateTimeUtils
import com.alreno.zhizhe.utils.SharedPreferencesUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.DatePickerLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class SettingUserBirthdayActivity : BaseActivity(), IBasePresenter {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_user_birthday)
        initToolBar("设置生日")
        (findViewById<View>(R.id.tv_toolbar_right) as TextView).text = "完成"
        (findViewById<View>(R.id.tv_toolbar_right) as TextView).visibility = View.VISIBLE
        // Today's date at midnight is the initial selection; the upper bound on the next line is
        // the current time, so future dates cannot be picked.
        val sdfNow = DateTimeUtils.getDate() + " 00:00"
        val sdfEnd = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
        (findViewById<View>(R.id.dpl_date) as DatePickerLayout).setStartAndEndTime("1900-01-01 00:00", sdfEnd)
        (findViewById<View>(R.id.dpl_date) as DatePickerLayout).showSpecificTime(false)
        (findViewById<View>(R.id.dpl_date) as DatePickerLayout).setIsLoop(false)
        (findViewById<View>(R.id.dpl_date) as DatePickerLayout).setNow(sdfNow)
    }

    override fun setListener() {
        super.setListener()
        (findViewById<View>(R.id.tv_toolbar_right) as TextView).setOnClickListener {
            if (ZhiZheUtils.isFastClick())
                return@setOnClickListener
            updateUserInfo()
        }
    }

    /**
     * Looks the view up again on every access instead of caching it.
     */
    private val layout: DatePickerLayout
        get() = findViewById(R.id.dpl_date)


    private fun updateUserInfo() {
        // selectTime has a date part, a space and a time part; splitting on the space and dropping
        // trailing empty pieces leaves the date first and the time second.
        var birthday = layout.selectTime.split(" ".toRegex())
        birthday = birthday.dropLastWhile { it.isEmpty() }
        // Index 0 is the date part; an empty selectTime leaves no pieces, and this index then
        // throws.
        val birthday1 = birthday.toTypedArray()[0]
        val dto = UserDto()
        dto.birth = birthday1
        // Only birth is set on the DTO, so the request carries just the new birthday.
        mDisposable = AppClient.getAPIService().updateUserInfo(dto)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserDto>(
                        this as IBasePresenter) {

                    override fun onNext(data: UserDto) {
                        toastShow("设置成功")
                        // Saves the value that was sent (dto.birth), not the UserDto returned by
                        // the server.
                        SharedPreferencesUtil.saveData("birthday", dto.birth)
                        EventBus.getDefault().post(UpdateUserDataEvent())
                        // Leaves only after the event is posted, so screens that listen for it can
                        // refresh before this one closes.
                        onBackPressed()
                    }
                })
        addSubscription(mDisposable)
    }
}
