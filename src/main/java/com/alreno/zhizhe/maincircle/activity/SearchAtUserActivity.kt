/*
 * Searches the users of one circle by the typed text and hands the tapped user back to the calling
 * activity as its result. The caller starts it through launchActivity, which passes the circle id
 * under "circleId" and uses startActivityForResult. Typing, the search icon or the keyboard's
 * search key all run onRefresh, which resets mPage and asks the presenter for page 0. The
 * presenter answers through getAtUserListSucceed or getLoadMoreErr. mPage decides whether a
 * response replaces or extends the list and which page onLoadMore requests next.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.AtUserListAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.maincircle.presenter.SearchAtUserPresenter
import com.alreno.zhizhe.maincircle.view.SearchAtUserView
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.afterTextChanged
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.ZhiZheUtils

import kotlinx.android.synthetic.main.activity_search_user.*

class SearchAtUserActivity : MvpActivity<SearchAtUserPresenter>() ,
    SearchAtUserView
    , OnItemClickListener ,OnLoadMoreListener
{

    override fun createPresenter(): SearchAtUserPresenter {
        return SearchAtUserPresenter(this)
    }

    private val mAdapter = AtUserListAdapter()
    // Index of the next page to request. While it is 0, the next response replaces the list.
    private var mPage = 0
    private var mCircleId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_user)
        // A missing extra leaves the circle id at 0.
        mCircleId = intent.getLongExtra("circleId", 0)

        initView()
    }



    override fun setListener() {

        iv_srarch.setOnClickListener {
            if (ZhiZheUtils.isFastClick())return@setOnClickListener
            onRefresh()
        }
        tv_cancel.setOnClickListener {
            if (ZhiZheUtils.isFastClick())return@setOnClickListener
            onBackPressed()
        }
        // Search, Done, or an Enter key-down starts a new search and consumes the event. Any other
        // action is passed on.
        et_input.setOnEditorActionListener { v, actionId, event ->


            if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                onRefresh()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }

        iv_search_input_clear.setOnClickListener {
            if (ZhiZheUtils.isFastClick())return@setOnClickListener
            et_input.setText("")
        }
        //监听搜索框
        et_input.afterTextChanged {
            iv_search_input_clear.visibility = if (it.trim().isNotEmpty()) View.VISIBLE
            else View.GONE
            // Clearing the text hides the icon without searching. Whitespace-only text still
            // reaches onRefresh, which shows the empty-input toast.
            if (it.isEmpty()) return@afterTextChanged
            onRefresh()
        }

    }

    private fun onRefresh() {
        val content = et_input.text.toString()
        if (content.trim().isNotEmpty()){
            mPage = 0
            mPresenter.getAtUserList(mCircleId, et_input.text.toString(), mPage)
        }else{
            toastShow("搜索内容不能为空")
        }
    }

    private fun initView() {

        rv_search_user.adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        mAdapter.loadMoreModule.setOnLoadMoreListener (this)
        rv_search_user.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)

        SoftKeyboardUtils.openKeybord(et_input)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        if (ZhiZheUtils.isFastClick())return
        // The chosen bean is returned with RESULT_OK under the key "selectBean".
        val result = adapter.data[position] as AtUserBean
        val intent = Intent()
        intent.putExtra("selectBean", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getAtUserListSucceed(beans: List<AtUserBean>) {
        // A first-page response replaces the list, and later pages are appended.
        if (mPage == 0)
            mAdapter.setNewInstance(beans as MutableList<AtUserBean>?)
        else
            mAdapter.addData(beans)
        // A page of fewer than 10 items is treated as the last one. For example, 7 items ends
        // loading, while 10 items allows another request.
        if (beans.size<10){
            mAdapter.loadMoreModule.loadMoreEnd(false)

        }else{
            mAdapter.loadMoreModule.loadMoreComplete()

        }
        // This runs after every success, so after the first page mPage is 1 and onLoadMore asks
        // for page 1.
        mPage++
    }

    override fun getAtAdminListSucceed(beans: List<AtUserBean>) {

    }

    override fun onLoadMore() {
        // Load-more requests are only sent once a first page has arrived and the input is not
        // blank.
        if (mPage>0){
            if (et_input.text.toString().trim().isNotEmpty()){
                mPresenter.getAtUserList(mCircleId, et_input.text.toString(), mPage)
            }
        }
    }

    override fun getLoadMoreErr() {
        // The failure is only marked while a load-more is in progress, so an error from a fresh
        // search leaves the load-more state alone.
        if (mAdapter.loadMoreModule.isLoading)
            mAdapter.loadMoreModule.loadMoreFail()
    }

    companion object {
        fun launchActivity(activity: Activity,circleId:Long,requestCode:Int) {
            val intent = Intent(activity, SearchAtUserActivity::class.java)
            intent.putExtra("circleId", circleId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
