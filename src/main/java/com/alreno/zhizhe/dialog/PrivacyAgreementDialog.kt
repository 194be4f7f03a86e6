/*
 * Privacy-consent dialog that shows a notice with two tappable agreement titles. onStart sizes the
 * window to the screen minus fixed margins. onViewCreated builds a SpannableStringBuilder that
 * colors both titles and attaches click spans, each opening its agreement in WebViewActivity.
 * setListener wires the two buttons: cancel calls mListener, and confirm records that the first
 * launch has passed; both then dismiss. onDestroy releases mWebView when it is set.
 */
package com.alreno.zhizhe.dialog

import android.app.Activity
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alreno.zhizhe.App
import com.alreno.zhizhe.R
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.mvpbase.BaseDialog
import com.alreno.zhizhe.utils.ScreenUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils

class PrivacyAgreementDialog : BaseDialog() {

    /**
     * Must be assigned before the cancel button is tapped; invoking an unset lateinit property
     * throws.
     */
    lateinit var mListener: () -> Unit

    private var mWebView: WebView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 点击外部取消dialog
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_privacy_agreement, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window!!.apply {
                //设置背景透明
                setBackgroundDrawableResource(R.color.translate)
                val params: WindowManager.LayoutParams = attributes
                params.gravity = Gravity.CENTER
                params.width = ScreenUtils.getDisplayWidth() - ScreenUtils.dip2px(20f)
                // For example, if the display is 1080 by 2340 and dip2px returns 60 and 504, the
                // window is 1020 wide and 1836 tall.
                params.height = ScreenUtils.getDisplayHeight() - ScreenUtils.dip2px(168f)
                attributes = params
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvContent = requireView().findViewById<TextView>(R.id.tv_content)
        val userAgreement = "《用户协议》"
        val privacyAgreement = "《隐私政策》"
        val content =
            "请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通知、内容分享等服务，外面需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。        你可阅读${userAgreement}和${privacyAgreement}了解详细信息。如你同意，请点击“同意”开始接受我们的服务。"

        // Span ranges come from indexOf on the two bracketed titles, each of which appears once in
        // content; editing the text so a title is missing gives -1, and setSpan then throws.
        val s = SpannableStringBuilder(content)

        s.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(tvContent.context, R.color.color_main)),
            content.indexOf(userAgreement),
            content.indexOf(userAgreement) + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The end offset adds userAgreement.length, which covers the privacy title only because
        // both titles have the same length of six characters.
        s.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(tvContent.context, R.color.color_main)),
            content.indexOf(privacyAgreement),
            content.indexOf(privacyAgreement) + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Tapping the user agreement title opens WebViewActivity with the fixed host plus the
        // user_agreement_url string; a fast repeat tap is ignored.
        s.setSpan(
            object : ClickableSpan() {

                override fun onClick(widget: View) {
                    if (ZhiZheUtils.isFastClick()) {
                        return
                    }
                    WebViewActivity.launchActivity(
                        mActivity as Activity,
                        "https://mw.app.example" + getString(R.string.user_agreement_url),
                        getString(R.string.agreement)
                    )
                }

                // Paints the link in color_blue1 and removes the default underline and shadow.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(App.getContext(), R.color.color_blue1)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            },
            content.indexOf(userAgreement),
            content.indexOf(userAgreement) + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Same link behaviour for the privacy title, opening privacy_agreement_url under the
        // privacy title string.
        s.setSpan(
            object : ClickableSpan() {

                override fun onClick(widget: View) {
                    if (ZhiZheUtils.isFastClick()) {
                        return
                    }
                    WebViewActivity.launchActivity(
                        mActivity as Activity,
                        "https://mw.app.example" + getString(R.string.privacy_agreement_url),
                        getString(R.string.privacy)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ContextCompat.getColor(App.getContext(), R.color.color_blue1)
                    ds.isUnderlineText = false
                    ds.clearShadowLayer()
                }
            },
            content.indexOf(privacyAgreement),
            content.indexOf(privacyAgreement) + userAgreement.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tvContent.text = s
        // A transparent highlight hides the background that LinkMovementMethod draws on a pressed
        // span.
        tvContent.highlightColor = ContextCompat.getColor(mActivity, R.color.translate)
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onDestroy() {
        if (mWebView != null) {
            // Loads an empty page and clears history before detaching and destroying the view;
            // setting the field to null makes any later call skip this block.
            mWebView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            mWebView?.clearHistory()

            (mWebView?.parent as ViewGroup).removeView(mWebView)
            mWebView?.destroy()
            mWebView = null
        }
        super.onDestroy()
    }

    override fun setListener() {
        super.setListener()

        requireView().findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Cancel invokes the caller's callback before closing and leaves the first-launch flag
            // unchanged.
            mListener.invoke()
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) {
                return@setOnClickListener
            }
            // Confirm only records that the app is past its first launch; mListener is not called
            // here.
            Utils.setIsFirstLaunchApp(false)
            dismiss()
        }
    }

}
