/*
 * Builds placeholder views for lists that have no data. Every method inflates a fresh no-data
 * layout with no parent, fills its text and image views by id, and returns the detached root for
 * the caller to attach. Most paths parse the text as HTML, so callers can pass font tags to color
 * a phrase. API 24 (N) and later use FROM_HTML_MODE_LEGACY, and older devices use the one-argument
 * fromHtml. Every method that takes a listener sets it on the root view, so a tap anywhere on the
 * placeholder fires it. Nothing is kept between calls, and each call returns a new view.
 */
package com.alreno.zhizhe.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import com.alreno.zhizhe.R
import kotlinx.android.synthetic.main.layout_no_data.view.*

/**
 * 列表空数据占位视图
 */
@SuppressLint("InflateParams")
object EmptyView {

    // Parses str1 as HTML into the first line and always shows ic_nodata. The second text view is
    // left as the layout defines it.
    @JvmStatic
    fun getEmptyView(context: Context, str1: String): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                // The two-argument fromHtml is only called from API 24 on. Older devices fall back
                // to the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml(str1, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml(str1)
                }
                it.iv_no_data.setImageResource(R.drawable.ic_nodata)
            }

    // Works like the overload above, except that the image comes from the drawable resource
    // imgRes.
    @JvmStatic
    fun getEmptyView(context: Context, str1: String, @DrawableRes imgRes: Int): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml(str1, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml(str1)
                }
                it.iv_no_data.setImageResource(imgRes)
            }

    // Makes tv_no_data_2 visible first, then parses str1 and str2 as HTML with the same version
    // branch.
    @JvmStatic
    fun getEmptyView2(context: Context, str1: String, str2: String, @DrawableRes imgRes: Int): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.tv_no_data_2.visibility = View.VISIBLE
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml(str1, Html.FROM_HTML_MODE_LEGACY)
                    it.tv_no_data_2.text = Html.fromHtml(str2, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml(str1)
                    it.tv_no_data_2.text = Html.fromHtml(str2)
                }
                it.iv_no_data.setImageResource(imgRes)
            }

    // GONE removes the image from the layout so it takes no space. This path calls the
    // one-argument fromHtml on every API level.
    @JvmStatic
    fun getEmptyViewWithNoImage(context: Context, str1: String): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.tv_no_data_1.text = Html.fromHtml(str1)
                it.iv_no_data.visibility = View.GONE
            }

    // Sets str1 as plain text, so any HTML tags in it show literally. The second line is hidden
    // with GONE.
    @JvmStatic
    fun getEmptyViewAndClick1(context: Context, str1: String, @DrawableRes imgRes: Int, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.tv_no_data_1.text = str1
                it.tv_no_data_2.visibility = View.GONE
                it.iv_no_data.setImageResource(imgRes)
                it.setOnClickListener(listener)
            }

    // Plain-text variant with two lines. tv_no_data_2 is forced visible and given str2.
    @JvmStatic
    fun getEmptyViewAndClick2(context: Context, str1: String, str2: String, @DrawableRes imgRes: Int, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.tv_no_data_1.text = str1
                it.tv_no_data_2.visibility = View.VISIBLE
                it.tv_no_data_2.text = str2
                it.iv_no_data.setImageResource(imgRes)
                it.setOnClickListener(listener)
            }

    // Clears the first line to an empty string. The colored login prompt goes into the second
    // line, which is forced visible.
    @JvmStatic
    fun getEmptyViewAndClickForNoMessageLogin(context: Context, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.iv_no_data.setImageResource(R.drawable.ic_nodata_message)
                it.tv_no_data_1.text = ""
                it.tv_no_data_2.visibility = View.VISIBLE
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_2.text = Html.fromHtml("<font color='#009CC3'>立即登录</font>，查看消息", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_2.text = Html.fromHtml("<font color='#009CC3'>立即登录</font>，查看消息")
                }
                it.setOnClickListener(listener)
            }

    // Fixed HTML message whose font tag colors part of it #009CC3, shown in the first line under
    // ic_nodata_reply.
    @JvmStatic
    fun getEmptyViewAndClickReply(context: Context, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.iv_no_data.setImageResource(R.drawable.ic_nodata_reply)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml("暂无回复，<font color='#009CC3'>抢占沙发</font>", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml("暂无回复，<font color='#009CC3'>抢占沙发</font>")
                }
                it.setOnClickListener(listener)
            }

    @JvmStatic
    fun getEmptyViewAndClickForCreateCircle(context: Context, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.iv_no_data.setImageResource(R.drawable.ic_nodata_create_circle)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>创建圈子</font>，共建社区", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>创建圈子</font>，共建社区")
                }
                it.setOnClickListener(listener)
            }

    // Shares ic_nodata_create_circle with the create-circle variant and differs only in its fixed
    // message.
    @JvmStatic
    fun getEmptyViewAndClickForJoinCircle(context: Context, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data, null).also {
                it.iv_no_data.setImageResource(R.drawable.ic_nodata_create_circle)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>加入圈子</font>，共建社区", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>加入圈子</font>，共建社区")
                }
                it.setOnClickListener(listener)
            }

    // This is the only method that inflates layout_no_data_gray. That layout must still contain
    // iv_no_data and tv_no_data_1, because both are looked up by id here.
    @JvmStatic
    fun getEmptyViewAndClickForHomePage(context: Context, listener: View.OnClickListener?): View =
            LayoutInflater.from(context).inflate(R.layout.layout_no_data_gray, null).also {
                it.iv_no_data.setImageResource(R.drawable.ic_nodata_homepage)
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>去探索与发现</font> 构建你的首页", Html.FROM_HTML_MODE_LEGACY)
                } else {
                    it.tv_no_data_1.text = Html.fromHtml("<font color='#009CC3'>去探索与发现</font> 构建你的首页")
                }
                it.setOnClickListener(listener)
            }
}
