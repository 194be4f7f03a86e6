/*
 * Reads the phone contacts off the main thread, uploads them through the presenter, and only
 * starts paging the matched users, ten per page, after the upload succeeds.
 * uploadUserPhoneContactSucceed also starts the list, and it is called directly when no contact
 * has a usable number. A failed read goes to requestDataFail and loads nothing. Follow and invite
 * taps go to the presenter with the row position, and its success callbacks update that row's
 * followType in place.
 */
package com.alreno.zhizhe.mainmine.activity

import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.MyContactAdapter
import com.alreno.zhizhe.bean.RequestPhoneContactBean
import com.alreno.zhizhe.bean.SimpleUserBean
import com.alreno.zhizhe.mainmine.presenter.MyContactsPresenter
import com.alreno.zhizhe.mainmine.view.MyContactsView
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.MvpActivity
import com.alreno.zhizhe.utils.UserUtil
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.widget.EmptyView
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.activity_base_recycleview.*

/**
 * 通讯录好友：上传通讯录后列出其中的用户，可关注或发短信邀请（调用方已取得 READ_CONTACTS 权限）
 */
class MyContactsActivity : MvpActivity<MyContactsPresenter>(), MyContactsView, OnItemChildClickListener, OnLoadMoreListener {

    private val mAdapter = MyContactAdapter(ArrayList())
    private var mPage = 0

    override fun createPresenter() = MyContactsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_recycleview)
        initToolBar("通讯录好友")
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.addChildClickViewIds(R.id.iv_user, R.id.tv_name, R.id.tv_follow)
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        rv_base.layoutManager = LinearLayoutManager(mActivity)
        rv_base.adapter = mAdapter
        // 读通讯录放在子线程，读完上传（通讯录为空则不传），之后再拉取列表
        mDisposable = Flowable.fromCallable { readContacts() }
                .compose(BaseRxJava.io_main())
                .subscribe({ if (it.isEmpty()) uploadUserPhoneContactSucceed() else mPresenter.uploadUserPhoneContact(it) },
                        { requestDataFail(it.message) })
        addSubscription(mDisposable)
    }

    override fun onResume() {
        super.onResume()
        // Only the close on logout happens here. The contacts read started in onCreate is not
        // repeated.
        if (!UserUtil.isLogin()) onBackPressed()
    }

    private fun readContacts(): MutableList<RequestPhoneContactBean> {
        val list = mutableListOf<RequestPhoneContactBean>()
        val phone = ContactsContract.CommonDataKinds.Phone.NUMBER
        val name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        // The cursor columns follow the projection: 0 is the display name and 1 the number. use
        // closes the cursor, and a null cursor gives an empty list.
        contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, arrayOf(name, phone), null, null, null)?.use {
            while (it.moveToNext()) {
                // Everything except digits and '+' is stripped, so "+1 (555) 010-0199" becomes
                // "+15550100199". A number left empty is skipped, and a contact with several
                // numbers adds one entry per number.
                val number = (it.getString(1) ?: "").replace(Regex("[^0-9+]"), "")
                if (number.isNotEmpty()) list.add(RequestPhoneContactBean(it.getString(0) ?: "", number))
            }
        }
        return list
    }

    override fun uploadUserPhoneContactSucceed() {
        mPage = 0
        // Resets paging, so a second upload success would reload from the first page.
        mPresenter.getPhoneContact(mPage)
    }

    override fun onLoadMore() {
        // An mPage of 0 means the first page is still pending, so load-more does nothing until it
        // arrives.
        if (mPage > 0) mPresenter.getPhoneContact(mPage)
    }

    override fun getPhoneContactSucceed(data: List<SimpleUserBean>) {
        if (mPage == 0) {
            if (data.isEmpty()) mAdapter.setEmptyView(EmptyView.getEmptyView(mActivity, "通讯录中暂无好友"))
            mAdapter.setNewInstance(data.toMutableList())
        } else {
            mAdapter.addData(data)
        }
        // Fewer than 10 rows ends loading. A full page keeps load-more enabled.
        if (data.size < 10) mAdapter.loadMoreModule.loadMoreEnd() else mAdapter.loadMoreModule.loadMoreComplete()
        mPage++
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val bean = mAdapter.getItem(position)
        when {
            // The avatar and name open the user's page. Only tv_follow acts on the follow state.
            view.id != R.id.tv_follow -> UserHomePageActivity.launchActivity(mActivity, bean.id)
            // 3：邀请关注 4：已邀请 其余为关注状态
            bean.followType == 3 -> mPresenter.sendInvitationSMS(bean.id, position)
            // Type 4 matches no branch, so an invited row does nothing on tap. Other states send
            // the current followType to the presenter.
            bean.followType != 4 -> mPresenter.followUser(bean.followType, bean.id, position)
        }
    }

    override fun followUserSucceed(followType: Int, position: Int) {
        // Flips on the state that was sent: 0 becomes 1, and any other value becomes 0, so 2 gives
        // 0.
        mAdapter.getItem(position).followType = if (followType == 0) 1 else 0
        mAdapter.notifyItemChanged(position)
    }

    override fun sendInvitationSMSSucceed(position: Int) {
        // The row now counts as invited, and later follow taps on it do nothing.
        mAdapter.getItem(position).followType = 4
        mAdapter.notifyItemChanged(position)
    }
}
