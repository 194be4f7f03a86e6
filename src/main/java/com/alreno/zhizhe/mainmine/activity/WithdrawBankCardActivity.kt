/*
 * Shows the user's bank cards so one can be picked for a withdrawal, and lets cards be added or
 * removed. onCreate reads the amount passed by launchActivity, builds the adapter and loads the
 * list. A delete, or a successful return from the add screen, ends in onRefresh, which reloads the
 * whole list. Tapping a real card opens a web page whose URL carries card details, the user token
 * and the amount. Tapping the blank last row, or the toolbar button, opens AddBankCardActivity
 * under mRequestCode.
 */
package com.alreno.zhizhe.mainmine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.BankCardAdapter
import com.alreno.zhizhe.base.WebViewActivity
import com.alreno.zhizhe.bean.BankCardBean
import com.alreno.zhizhe.listener.SwipeMenuClickListener
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.mvpbase.IBasePresenter
import com.alreno.zhizhe.mvpbase.NullSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity

import kotlinx.android.synthetic.main.activity_withdraw_bank_card.*

/**
 * 选择提现银行卡
 */
class WithdrawBankCardActivity : BaseActivity(), IBasePresenter, SwipeMenuClickListener {
    companion object {

        /**
         * The amount is stored under the key that onCreate reads back into mAccountAmount.
         */
        fun launchActivity(activity: Activity, accountAmount: String) {
            activity.startActivity(WithdrawBankCardActivity::class.java) {
                it.putExtra("accountAmount", accountAmount)
            }
        }
    }

    private lateinit var mAdapter: BankCardAdapter

    // This only decides whether a load replaces or appends adapter data; onRefresh resets it to 0
    // and each successful load increments it.
    private var mPage = 0
    // 提现金额
    private var mAccountAmount = "0"

    // 添加银行卡请求码
    private val mRequestCode = 0x13cf

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_bank_card)

        initToolBar("银行卡")
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.text = ("添加")
        tv_toolbar_right.setTextColor(ContextCompat.getColor(mActivity, R.color.color_black1))

        // Without the extra, mAccountAmount keeps "0", and that is the amount the withdrawal URL
        // carries.
        intent.getStringExtra("accountAmount")?.let { mAccountAmount = it }

        initView()
        onRefresh()
    }

    /**
     * 刷新页面
     */
    private fun onRefresh() {
        mPage = 0
        getBankCardList()
    }

    /**
     * 获取银行卡列表
     */
    private fun getBankCardList() {
        mDisposable = AppClient.getAPIService().getBankCardList()
                .compose(BaseRxJava.handleArrayResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<MutableList<BankCardBean>>(this) {
                    override fun onNext(data: MutableList<BankCardBean>) {
                        getBankCardListSucceed(data)
                    }
                })
        addSubscription(mDisposable)
    }

    /**
     * 获取银行卡列表成功
     */
    private fun getBankCardListSucceed(data: MutableList<BankCardBean>) {

        // The blank bean appended here becomes the trailing row that onContentClick treats as the
        // add-card entry, and it is also counted by the size check below.
        data.add(BankCardBean())

        if (mPage == 0) {
            mAdapter.setNewInstance(data)
        } else {
            mAdapter.addData(data)
        }

        // The size includes the appended blank row: 9 cards plus it give 10, so loadMoreComplete
        // runs; 8 cards give 9, so loadMoreEnd runs.
        if (data.size < 10) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            mAdapter.loadMoreModule.loadMoreComplete()
        }

        mPage++
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        mAdapter = BankCardAdapter(ArrayList())
        rv_bank_card.adapter = mAdapter
        mAdapter.mListener = this
        rv_bank_card.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            // isFastClick drops rapid repeated taps so the add screen is not launched twice.
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            mActivity.startActivityForResult(Intent(this, AddBankCardActivity::class.java), mRequestCode)
        }
    }

    override fun onDeleteClick(position: Int) {
        deleteBankCard(mAdapter.getItem(position)!!.id)
    }

    /**
     * 移除银行卡
     */
    private fun deleteBankCard(id: Long) {
        mDisposable = AppClient.getAPIService().deleteBankCard(id)
                .compose(BaseRxJava.handleBaseResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : NullSubscriber(this) {
                    override fun onNext(any: Any) {
                        // After the server deletes the card, the whole list is reloaded from page
                        // 0 rather than the row being removed locally.
                        onRefresh()
                    }
                })
        addSubscription(mDisposable)
    }

    override fun onContentClick(position: Int) {
        val item = mAdapter.getItem(position) ?: return

        // 末尾的空项用于添加银行卡
        if (item.id == 0L) {
            mActivity.startActivityForResult(Intent(this, AddBankCardActivity::class.java), mRequestCode)
            return
        }
        val bankNum = ZhiZheUtils.getBankNumByName(item.bankName)
        val cardId = item.id
        val token = UserUtil.getUserToken()
        val cardNumber = item.cardNum
        // Keeps only the last four characters, e.g. "6222020200112233" becomes "2233"; cardNum
        // must have at least four characters or substring throws.
        val cardNum = cardNumber.substring(cardNumber.length - 4)
        val money = mAccountAmount
        // The string resource is a format whose placeholders are filled in order with bank number,
        // card id, token, last four digits and amount, and the result is appended to the host
        // prefix.
        val url = "https://m.cardapp.example" + getString(R.string.user_tixian_url, bankNum, cardId, token, cardNum, money)
        WebViewActivity.launchActivity(mActivity, url, "提现")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both add entry points use mRequestCode, so only an OK result from the add screen reloads
        // the list, and a cancelled add leaves it unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == mRequestCode) {
            onRefresh()
        }
    }
}
