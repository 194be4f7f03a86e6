/*
 * Shows the signed-in user's wallet balance and a paged, filterable bill list, and links to the
 * coin, withdrawal and bill detail screens. Each resume checks login, then asks the presenter for
 * the balance and the first bill page. Results return through the MyWalletView callbacks. mPage,
 * mType and mAccountAmountBean are shared between those callbacks, the refresh and load-more
 * paths, and the click handlers.
 */
package com.alreno.zhizhe.mainmine.activity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.BillAdapter
import com.alreno.zhizhe.bean.BillBean
import com.alreno.zhizhe.bean.RequestAccountBoardBean
import com.alreno.zhizhe.mainmine.presenter.MyWalletPresenter
import com.alreno.zhizhe.mainmine.view.MyWalletView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.startActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.EmptyView
import com.alreno.zhizhe.widget.SmartBottomPopupView

/**
 * 我的钱包
 */
class MyWalletActivity : MvpActivity<MyWalletPresenter>(), MyWalletView, OnItemClickListener,
    OnLoadMoreListener {

    override fun createPresenter(): MyWalletPresenter {
        return MyWalletPresenter(this)
    }

    private lateinit var mAdapter: BillAdapter
    /**
     * Index of the next bill page to request; getBillSucceed increments it after each page is
     * shown.
     */
    private var mPage: Int = 0
    /**
     * Bill filter chosen in the popup, 0 to 3 in the order of the sort list.
     */
    private var mType: Int = 0
    /**
     * Stays null until getAccountBoardSucceed runs, so a withdraw tap before then does nothing.
     */
    private var mAccountAmountBean: RequestAccountBoardBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_wallet)
        initToolBar("我的钱包")
        findViewById<TextView>(R.id.tv_toolbar_right).run {
            visibility = View.VISIBLE
            text = "智者币"
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            setTextColor(ContextCompat.getColor(mActivity, R.color.color_black1))
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the balance and first page reload when returning from other
        // screens; a logged-out user is sent back.
        val isLogin = UserUtil.isLogin()
        if (isLogin) {
            mPresenter.getAccountBoard()
            onRefresh()
        } else {
            onBackPressed()
        }
    }

    fun onRefresh() {
        // Resetting to 0 makes getBillSucceed replace the list instead of appending to it.
        mPage = 0
        mPresenter.getBill(mType, mPage)
    }

    private fun initView() {
        mAdapter = BillAdapter(mutableListOf())
        findViewById<RecyclerView>(R.id.rv_bill).run {
            adapter = mAdapter
            mAdapter.setOnItemClickListener(this@MyWalletActivity)
            mAdapter.loadMoreModule.setOnLoadMoreListener(this@MyWalletActivity)
            layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            startActivity(mActivity, MyZZBActivity::class.java) {
            }
        }
        findViewById<LinearLayout>(R.id.view_withdraw).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The withdraw screen gets the balance as a string, and only once a balance has
            // arrived.
            mAccountAmountBean?.run {
                WithdrawBankCardActivity.launchActivity(mActivity, accountAmount.toString())
            }
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // The popup position becomes mType directly, so this order must match the filter
            // values getBill expects.
            val sort = arrayListOf("全部", "收入", "支出", "提现",)
            XPopup.Builder(mActivity)
                .asCustom(SmartBottomPopupView(this@MyWalletActivity, sort,
                    OnSelectListener { position, text ->
                        mType = position
                        // Changing the filter starts again from page 0, so the old list is
                        // replaced.
                        onRefresh()
                    }))
                .show()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        // The cast assumes every adapter item is a BillBean, as getBillSucceed only supplies
        // those.
        val billBean = adapter.getItem(position) as BillBean
        BillDetailActivity.launchActivity(mActivity, billBean)
    }

    override fun getBillSucceed(beans: List<BillBean>) {
        // Page 0 replaces the data and sets the empty view if nothing came back; later pages
        // append.
        if (mPage == 0) {
            if (beans.isEmpty()) {
                val emptyView = EmptyView.getEmptyView(mActivity, "暂无内容")
                mAdapter.setEmptyView(emptyView)
            }
            mAdapter.setNewInstance(beans.toMutableList())
        } else {
            mAdapter.addData(beans)
        }
        // Fewer than 10 items is taken as the last page: 7 items stops load-more, while exactly 10
        // keeps it enabled until a shorter page arrives.
        if (beans.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // After the first load mPage is 1, so the next onLoadMore asks for page 1.
        mPage++
    }

    override fun getAccountBoardSucceed(bean: RequestAccountBoardBean) {
        mAccountAmountBean = bean
        findViewById<TextView>(R.id.tv_account_amount).text = bean.accountAmount.toString()
        // The frozen amount is shown with a fixed prefix label.
        findViewById<TextView>(R.id.tv_freeze_account_money).text =
            "冻结中  ${bean.freezeAccountMoney.toString()}"
    }

    override fun onLoadMore() {
        // While mPage is still 0 the first page has not arrived, so load-more sends no duplicate
        // page-0 request.
        if (mPage > 0) {
            mPresenter.getBill(mType, mPage)
        }
    }

}
