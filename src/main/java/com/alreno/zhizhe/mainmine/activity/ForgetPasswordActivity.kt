/*
 * Lets the user start a password reset by entering a phone number, then hands off to code
 * verification and to setting a new password. As the text changes, the send-code button is enabled
 * only while Utils.checkPhone accepts the trimmed input. A valid number is stored in mPhone and
 * sent to CheckCodeActivity for a result. When that result comes back OK with data, its "key" and
 * the stored phone go to SetNewPasswordActivity and this screen closes.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_forget_password_check_phone.*

class ForgetPasswordActivity : BaseActivity(){

    // Ties the CheckCodeActivity launch to its result; results with any other request code are
    // ignored.
    private val mRequestCode = 0X55

    // Stays empty until a valid number is submitted, and is read back in onActivityResult.
    private var mPhone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password_check_phone)
    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_login_close).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            this.onBackPressed()
        }
        et_check_phone.afterTextChanged {
            val etPhone = et_check_phone.text.toString()
            val isPhone = Utils.checkPhone(etPhone.trim())
            if (isPhone) {
                Utils.closeInputMethod(et_check_phone)
                et_check_phone.clearFocus()
            }
            // The delete icon follows the untrimmed length, so input made only of spaces still
            // shows it, while the validation above uses trimmed text.
            iv_delete.visibility = if (et_check_phone.length() == 0) View.GONE else View.VISIBLE
            tv_send_code.isEnabled = isPhone
        }

        tv_send_code.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            Utils.closeInputMethod(this)
            val etPhone = et_check_phone.text.toString().trim()
            val isPhone = Utils.checkPhone(etPhone)
            // The button is enabled only for a valid number, but the click checks again: empty
            // input shows one toast, invalid input another, and only a valid number launches
            // verification.
            if (etPhone.isEmpty()) {
                toastShow("请输入手机号")
            } else if (isPhone) {
                mPhone = etPhone
                val intent = Intent(mActivity, CheckCodeActivity::class.java)
                intent.putExtra("phone", mPhone)
                mActivity.startActivityForResult(intent, mRequestCode)
            } else {
                toastShow("手机号错误")
            }
        }

        iv_delete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()){
                return@setOnClickListener
            }
            et_check_phone.setText("")
            et_check_phone.requestFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or null data leaves the user on this screen; the key itself may still
        // be null.
        if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val key = data.getStringExtra("key")
            startActivity(mActivity, SetNewPasswordActivity::class.java) {
                it.putExtra("key", key)
                it.putExtra("phone", mPhone)
            }
            // Finishing here means going back from the new-password screen skips this one.
            finish()
        }

    }
}
