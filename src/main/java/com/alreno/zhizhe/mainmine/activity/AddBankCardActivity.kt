/*
 * Lets the user bind a bank card. The cardholder, card number and branch fields are checked as
 * they change, the card number can be filled by photographing the card and running OCR on the
 * image, and a submit tap sends the details to the server. onCreate starts OCR authentication and
 * raises the keyboard, while setListener wires the camera button, the three text watchers and the
 * submit button. A scan goes through onScanPress, the camera screen with request code 222,
 * onActivityResult, recognizeBankCard and then scanSucceed. scanSucceed writes cardNum, bankName
 * and bankCardType into fields that submit reads afterwards.
 */
package com.alreno.zhizhe.mainmine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.BankCardParams
import com.baidu.ocr.sdk.model.BankCardResult
import com.baidu.ocr.ui.camera.CameraActivity
import com.google.gson.Gson
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.RequestBankCardBean
import com.alreno.zhizhe.bean.ScanBankCardBean
import com.alreno.zhizhe.listener.PermissionsCallback
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.BankInfo
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PermissionsUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

import java.io.File

/**
 * 添加银行卡
 */

class AddBankCardActivity : BaseActivity(), IBasePresenter {
    /**
     * Bank name that is sent on submit; submit recomputes it from the card number with
     * BankInfo.getBankName, which replaces any value a scan stored here.
     */
    private var bankName = ""
    private var cardNum = ""
    private var cardholder = ""
    private var branchInfo = ""
    /**
     * Card type from the last OCR scan. It starts at 1 and only scanSucceed changes it, so a card
     * that is only typed in never hits the check on submit that refuses 2.
     */
    private var bankCardType = 1
    /**
     * Path of the photo the camera screen writes. onScanPress sets it before starting the camera,
     * and onActivityResult reads it back, so both depend on this one field.
     */
    private var filePath = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_bankcard)
        initToolBar("添加银行卡")

        // OCR SDK authentication, started when the screen is created; recognition in
        // onActivityResult relies on it. Success and failure are only logged, so a failed start is
        // not shown to the user.
        OCR.getInstance(App.getContext()).initAccessTokenWithAkSk(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                LogCat.e("OCR初始化成功")
            }

            override fun onError(error: OCRError) {
                LogCat.e("OCR初始化失败code == " + error.errorCode)
                LogCat.e("OCR初始化失败message == " + error.message)
            }
        }, applicationContext, "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY")

        // The keyboard for the cardholder field is requested 100 ms later through a Handler on the
        // main thread rather than directly in onCreate.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                Utils.showInputMethod(findViewById<EditText>(R.id.et_cardholder))
            }
        }, 100)

    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.iv_camera).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // isFastClick returns early on rapid repeat taps, so the permission chain is not
                // started twice.
                if (ZhiZheUtils.isFastClick()) return
                onScanPress()
            }
        })

        // All three watchers apply the same rule: submit is enabled only when the cardholder has
        // at least 2 characters and the number and branch fields are non-empty. For example, "Li"
        // with any number and branch enables it, but "L" does not. Each watcher rechecks all three
        // fields, so the button follows whichever field changed last.
        findViewById<EditText>(R.id.et_cardholder).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_submit).isEnabled = findViewById<EditText>(R.id.et_cardholder).text.length >= 2
                        && !findViewById<EditText>(R.id.et_bank_num).text.isNullOrEmpty()
                        && !findViewById<EditText>(R.id.et_bank_nick_name).text.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.et_bank_num).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_submit).isEnabled = findViewById<EditText>(R.id.et_cardholder).text.length >= 2
                        && !findViewById<EditText>(R.id.et_bank_num).text.isNullOrEmpty()
                        && !findViewById<EditText>(R.id.et_bank_nick_name).text.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<EditText>(R.id.et_bank_nick_name).addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_submit).isEnabled = findViewById<EditText>(R.id.et_cardholder).text.length >= 2
                        && !findViewById<EditText>(R.id.et_bank_num).text.isNullOrEmpty()
                        && !findViewById<EditText>(R.id.et_bank_nick_name).text.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (ZhiZheUtils.isFastClick()) return
                // Spaces are removed first, so "6222 0000 1111" becomes "622200001111" (12 digits)
                // before the length check.
                cardNum = findViewById<EditText>(R.id.et_bank_num).text.toString().replace(" ", "")
                cardholder = findViewById<EditText>(R.id.et_cardholder).text.toString()
                branchInfo = findViewById<EditText>(R.id.et_bank_nick_name).text.toString()

                // The button can still be enabled when the number field holds only spaces; the
                // number is empty after the replace above, so this branch catches it.
                if (cardNum.isEmpty() || cardholder.isEmpty() || branchInfo.isEmpty()) {
                    toastShow("请填写完整信息")
                    return
                } else {
                    // At least 11 digits are required: a 10-digit number stops here, and an
                    // 11-digit one goes on.
                    if (cardNum.length < 11){
                        toastShow("请核对银行卡号吗")
                        return
                    }
                    bankName = BankInfo.getBankName(cardNum)
                    LogCat.e("添加银行卡名称 ： $bankName")
                    // Type 2 can only come from a scan result; when it does, submission stops with
                    // a notice that credit cards are not supported.
                    if (bankCardType == 2) {
                        toastShow("暂不支持信用卡，敬请谅解")
                        return
                    }

                    val params = RequestBankCardBean()
                    params.bankName = bankName
                    params.cardNum = cardNum
                    params.cardholder = cardholder
                    params.branchInfo = branchInfo
                    // The card type sent to the server is always the fixed savings-card label,
                    // whatever bankCardType holds.
                    params.cardType = "储蓄卡"

                    // The two BaseRxJava compose steps are applied before subscribing. On onNext
                    // the screen returns RESULT_OK to its caller and closes. The disposable is
                    // kept in mDisposable and passed to addSubscription.
                    mDisposable = AppClient.getAPIService().bindBankCard(params)
                            .compose(BaseRxJava.io_main())
                            .compose(BaseRxJava.handleBaseResult())
                            .subscribeWith(object : NullSubscriber(this@AddBankCardActivity) {
                                override fun onNext(any: Any) {
                                    toastShow("添加成功")
                                    setResult(Activity.RESULT_OK)
                                    mActivity.finish()
                                }
                            })
                    addSubscription(mDisposable)
                }
            }
        })
    }

    /**
     * Three permissions are requested in a nested chain: camera, then read storage, then write
     * storage. Each request is made only in the previous success callback, so a refusal at any
     * step ends the chain and the camera never opens.
     */
    fun onScanPress() {
        PermissionsUtils.requestPermissions(this, Manifest.permission.CAMERA, object : PermissionsCallback {
            override fun requestPermissionsSucceed() {
                PermissionsUtils.requestPermissions(this@AddBankCardActivity, Manifest.permission.READ_EXTERNAL_STORAGE, object : PermissionsCallback {
                    override fun requestPermissionsSucceed() {
                        PermissionsUtils.requestPermissions(this@AddBankCardActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, object : PermissionsCallback {
                            override fun requestPermissionsSucceed() {
                                val intent = Intent(mActivity, CameraActivity::class.java)
                                // A temp directory under the app's internal files directory is
                                // created when missing. Every scan reuses bank_card.jpg, so a new
                                // photo replaces the previous one.
                                val fileDir = File(filesDir.absolutePath + "/temp")
                                if (!fileDir.exists()) {
                                    fileDir.mkdirs()
                                }
                                filePath = File(fileDir, "bank_card.jpg").absolutePath
                                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, filePath)
                                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_BANK_CARD)
                                // 222 is the request code that onActivityResult checks to
                                // recognise this camera result.
                                startActivityForResult(intent, 222)
                            }
                        })
                    }
                })
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no Intent, for example when the user backs out, returns here before
        // anything is read.
        data ?: return
        val type = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE)
        // Recognition runs only when the request code is 222, the result is RESULT_OK and the
        // content type echoed back is the bank-card type.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && CameraActivity.CONTENT_TYPE_BANK_CARD == type) {

            val params = BankCardParams()
            params.setImageFile(File(filePath))
            // Recognition is asynchronous: onResult passes the result to scanSucceed, and onError
            // only logs, so the form keeps its current values.
            OCR.getInstance(anet.channel.util.Utils.context).recognizeBankCard(params, object : OnResultListener<BankCardResult> {
                override fun onResult(result: BankCardResult) {
                    LogCat.e("识别成功")
                    scanSucceed(result)
                }

                override fun onError(error: OCRError) {
                    LogCat.e("识别失败")
                }
            })

        }
    }

    /**
     * Parses the raw JSON result with Gson into ScanBankCardBean and copies the number, bank name
     * and card type into the fields. Any exception from parsing or from the non-null assertions
     * ends the method with no message, and values set before the failure stay as they are.
     */
    private fun scanSucceed(result: BankCardResult) {
        try {
            val info = result.jsonRes
            val bankCardBean = Gson().fromJson<ScanBankCardBean>(info, ScanBankCardBean::class.java)
            cardNum = bankCardBean.result!!.bankCardNumber!!.replace(" ", "")
            // bankName is replaced only when the scan returns a non-empty name; an empty name
            // keeps the previous value.
            if (bankCardBean.result!!.bankName.length > 0){
                bankName = bankCardBean.result!!.bankName
            }
            // setText fires the card-number watcher, so the submit button state is refreshed after
            // a scan.
            findViewById<EditText>(R.id.et_bank_num).setText(cardNum)
            bankCardType = bankCardBean.result!!.bankCardType
        } catch (e: Exception) {
        }
    }
}
