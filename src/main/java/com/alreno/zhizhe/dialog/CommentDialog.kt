/*
 * Runs a bottom-sheet dialog for replying to a post or to one of its comments, with text, up to
 * three images, emoji, @-mentions and an anonymous flag. The draft is held in replyRequestBean,
 * which the show overloads keep or replace depending on whether the reply target changed, and
 * which the view listeners update on every edit. Picking images, picking users and sending are
 * handed to commentListener through callbacks. On publish, @ names still present in the text are
 * resolved to user ids with one getByName request each before startToComment receives the bean.
 * onRefreshEnable re-derives the publish and image button states after text or image changes.
 */
package com.alreno.zhizhe.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.jakewharton.rxbinding2.view.RxView
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.CommentAddImageAdapter
import com.alreno.zhizhe.adapter.EmojiAdapter
import com.alreno.zhizhe.bean.AtUserBean
import com.alreno.zhizhe.bean.ReplyRequestBean
import com.alreno.zhizhe.bean.UserInfo
import com.alreno.zhizhe.listener.CommentDialogListener
import com.alreno.zhizhe.listener.ResultListener
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.mvpbase.BaseRxJava
import com.alreno.zhizhe.mvpbase.BaseSubscriber
import com.alreno.zhizhe.retrofit.AppClient
import com.alreno.zhizhe.utils.Constants
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.SoftKeyboardUtils
import com.alreno.zhizhe.utils.Utils
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.afterTextChanged

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

class CommentDialog(private var mPostId: Long, canReplyImg: Boolean, private var commentListener: CommentDialogListener?) : BaseBottomDialog(), OnItemChildClickListener, OnItemClickListener {

    /**
     * Tracks whether the window is currently stretched to full height; zoomInOrOut flips it
     * together with the zoom icon.
     */
    private var isMax = false
    private var mUserName = ""
    private lateinit var mAdapter: CommentAddImageAdapter
    /**
     * Draft that outlives dismissals: reopening for the same target reuses it, so onViewCreated
     * can restore its text and anonymous flag.
     */
    private var replyRequestBean: ReplyRequestBean = ReplyRequestBean()
    private var mDisposable: Disposable? = null
    private var mCanReplyImg = true
    /**
     * @ names picked so far; pruned against the text at publish time.
     */
    private var mAtUserNameList = arrayListOf<String>()

    init {
        mCanReplyImg = canReplyImg
    }

    init {
        replyRequestBean.postId = mPostId
    }

    fun show(userName: String, commentId: Long, manager: FragmentManager) {
        // The draft is dropped when the user name changes, when replying to a comment whose id
        // differs from the stored replyId, or when replying to the post itself while a non-zero
        // replyId is stored. For example, a stored replyId of 7 followed by show(name, mPostId,
        // ...) resets the draft, while a null or 0 replyId keeps it.
        if (mUserName != userName
            || (if (commentId != mPostId) replyRequestBean.replyId != commentId
                else replyRequestBean.replyId != null && replyRequestBean.replyId != 0L)) {
            replyRequestBean = ReplyRequestBean()
            replyRequestBean.postId = mPostId
            mAtUserNameList = arrayListOf()
        }
        mUserName = userName

        // A commentId equal to mPostId means a reply to the post, so replyId stays unset in that
        // case.
        if (commentId != mPostId) {
            replyRequestBean.replyId = commentId
        }
        // Only reaches an already created view; onViewCreated recomputes the state for a fresh
        // view.
        view?.findViewById<ImageView>(R.id.iv_image)?.isEnabled = false
        super.show(manager, "")
    }

    /**
     * Comment-reply entry point: the draft is kept only if it already targets the same commentId,
     * and includedUserId is overwritten each time.
     */
    fun show(commentId: Long, includedUserId: Long, userName: String, manager: FragmentManager) {
        if (replyRequestBean.replyId != commentId) {
            replyRequestBean = ReplyRequestBean()
            replyRequestBean.postId = mPostId
            mAtUserNameList = arrayListOf()
        }

        replyRequestBean.replyId = commentId
        replyRequestBean.includedUserId = includedUserId
        mUserName = userName
        view?.findViewById<EditText>(R.id.et_input_content)?.hint = "回复 $mUserName"
        super.show(manager, "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SoftKeyboardUtils.openKeybord(view?.findViewById<EditText>(R.id.et_input_content))//弹出软键盘
        // Images are allowed only below three and only when replyId is 0 or null, so replies to
        // comments never get the image button.
        view?.findViewById<ImageView>(R.id.iv_image)?.isEnabled = mAdapter.data.size < 3 && (replyRequestBean.replyId == 0L || replyRequestBean.replyId == null)
        if (mUserName.isNotEmpty()) {
            view?.findViewById<EditText>(R.id.et_input_content)?.hint = "回复  $mUserName: "
        } else {
            view?.findViewById<EditText>(R.id.et_input_content)?.hint = ""
        }
        // Restores the text kept in the draft, so a reopened dialog shows the unfinished reply.
        view?.findViewById<EditText>(R.id.et_input_content)?.setText(replyRequestBean.content)
        view?.findViewById<CheckBox>(R.id.cb_anonymous)?.isChecked = replyRequestBean.anonymous
    }

    override fun onResume() {
        super.onResume()
        LogCat.e("--->onResume")
        // Puts the cursor after the restored text before reopening the keyboard.
        view?.findViewById<EditText>(R.id.et_input_content)?.setSelection(view?.findViewById<EditText>(R.id.et_input_content)?.text.toString().length)
        SoftKeyboardUtils.openKeybord(view?.findViewById<EditText>(R.id.et_input_content))
    }

    override fun initData() {
        // The adapter starts from the draft's image list, so images kept in the draft show up
        // again.
        mAdapter = CommentAddImageAdapter(replyRequestBean.imageList)
        mAdapter.setOnItemChildClickListener(this)
        mAdapter.addChildClickViewIds(R.id.iv_remove)

        view?.findViewById<RecyclerView>(R.id.rv_images)?.adapter = mAdapter
        view?.findViewById<RecyclerView>(R.id.rv_images)?.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        initEmojiData()
    }

    private fun initEmojiData() {
        val data = arrayListOf<String>()
        data.addAll(Constants.EMOJI_DATA)
        // Pads the list to a multiple of 8 for the 8-column grid. With 20 emoji, 20 % 8 = 4, so 12
        // blanks are added for 32 cells; with 16 emoji, 16 blanks are added.
        val num = (16 - (data.size % 8))   //使一页排满 8的倍数
        for (i in 1..num) {
            data.add(" ")
        }
        val adapter = EmojiAdapter(data)
        adapter.setOnItemClickListener(this)
        view?.findViewById<RecyclerView>(R.id.rv_emoji)?.adapter = adapter
        view?.findViewById<RecyclerView>(R.id.rv_emoji)?.layoutManager = GridLayoutManager(activity, 8)
    }

    /**
     * With isMax set, the window goes back to WRAP_CONTENT height and the zoom-in icon; otherwise
     * it fills the screen height and shows zoom-out.
     */
    private fun zoomInOrOut() {
        dialog?.window?.let {
            var zoomHeight = ViewGroup.LayoutParams.MATCH_PARENT
            if (isMax) {
                zoomHeight = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, zoomHeight)

            if (isMax) {
                view?.findViewById<ImageView>(R.id.iv_zoom)?.setImageResource(R.drawable.ic_zoom_in)
                isMax = false
            } else {
                view?.findViewById<ImageView>(R.id.iv_zoom)?.setImageResource(R.drawable.ic_zoom_out)
                isMax = true
            }
        }
    }

    override fun setListener() {
        view?.findViewById<ImageView>(R.id.iv_zoom)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) return
                zoomInOrOut()
            }
        })

        view?.findViewById<ImageView>(R.id.iv_image)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) return
                when {
                    // The image picker is never opened when images are disallowed; only a toast is
                    // shown.
                    !mCanReplyImg -> {
                        (activity as BaseActivity).toastShow("本圈子不允许带图回复")
                    }
                    else -> {
                        // Asks for at most the remaining slots, e.g. with one image already
                        // attached the picker gets 2.
                        commentListener?.startToSelectPicture(3 - replyRequestBean.imageList.size,
                            object : ResultListener<ArrayList<String>>{
                                override fun onResult(result: ArrayList<String>) {
                                    // The picked paths are appended after the existing ones, and
                                    // that same list is given to both the adapter and the draft.
                                    val oldList = arrayListOf<String>()
                                    oldList.addAll(replyRequestBean.imageList)
                                    oldList.addAll(result)
                                    mAdapter.setNewInstance(oldList)
                                    replyRequestBean.imageList = oldList
                                    onRefreshEnable()
                                }
                            })
                    }
                }
            }
        }
        )


        view?.findViewById<EditText>(R.id.et_input_content)?.afterTextChanged {

            // Content is copied on every change, so clearing the field also clears
            // replyRequestBean.content.
            replyRequestBean.content = view?.findViewById<EditText>(R.id.et_input_content)?.text.toString()
            onRefreshEnable()

            // Typing an @ as the last character opens the user picker.
            if (it.isNotEmpty() && it[it.length - 1] == '@') {
                commentListener?.startToSelectUser(object :
                    ResultListener<AtUserBean>{
                    override fun onResult(bean: AtUserBean) {
                        var beanStr = view?.findViewById<EditText>(R.id.et_input_content)?.text.toString()
                        // If the text still ends with @, only the name and a space are appended;
                        // otherwise "@name " is added, so the mention is written even if the @ was
                        // deleted meanwhile.
                        beanStr = if (beanStr.endsWith("@")) {
                            "$beanStr${bean.name} "
                        } else {
                            "$beanStr@${bean.name} "
                        }
                        // The @ names list is rebuilt from the whole text when a user is picked.
                        // Names later removed from the field are dropped at publish time.
                        mAtUserNameList =
                            Utils.exchangeAtUserView(activity, view?.findViewById<EditText>(R.id.et_input_content), beanStr, null)
                        // Moves the cursor to the end of the rewritten text.
                        view?.findViewById<EditText>(R.id.et_input_content)?.setSelection(view?.findViewById<EditText>(R.id.et_input_content)?.text.toString().length)
                        SoftKeyboardUtils.openKeybord(view?.findViewById<EditText>(R.id.et_input_content))
                    }
                })
            }
        }

        view?.findViewById<CheckBox>(R.id.cb_anonymous)?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                replyRequestBean.anonymous = isChecked
            }
        })
        // throttleFirst lets the first click through and ignores further clicks for the next 2000
        // ms.
        view?.findViewById<TextView>(R.id.view_publish)?.let { RxView.clicks(it) }?.throttleFirst(2000, TimeUnit.MILLISECONDS)?.subscribe(object : Consumer<Any>{
            override fun accept(v: Any?) {
                        val content = view?.findViewById<EditText>(R.id.et_input_content)?.text.toString()
                        // Keeps only names whose @-prefixed form still appears in the text. With
                        // names ["Ann"] and text "hi @Bob", Ann is removed, the list is empty, and
                        // the reply is sent with an empty atUserIdList.
                        mAtUserNameList.retainAll { content.contains(if (it.startsWith("@")) it else "@$it") }
                        if (mAtUserNameList.isNotEmpty()) {
                            getAtUserIdList(mAtUserNameList)
                        } else {
                            replyRequestBean.atUserIdList = arrayListOf()
                            commentListener?.startToComment(replyRequestBean)
                        }
            }
        })

        SoftKeyboardUtils.addOnSoftKeyBoardVisibleListener(activity, object : SoftKeyboardUtils.OnKeyboardListener{
            override fun onResult(showOrHide: Boolean, softHeight: Int) {
                if (showOrHide) {
                    // The emoji panel takes the keyboard height only when it is reported as over
                    // 100; the panel is hidden whenever the keyboard shows.
                    if (softHeight > 100) {
                        view?.findViewById<ConstraintLayout>(R.id.view_emoji)?.layoutParams.also {
                            it?.height = softHeight
                        }
                    }
                    view?.findViewById<ConstraintLayout>(R.id.view_emoji)?.visibility = View.GONE
                }
                LogCat.e("软键盘是否显示 ==> $showOrHide")
                LogCat.e("软键盘的高度 ==> $softHeight")
            }
        })

        view?.findViewById<ImageView>(R.id.iv_delete_emoji)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (ZhiZheUtils.isFastClick()) return
                // Sends a key-down DEL (action 0) to the input, so it deletes like a backspace key
                // instead of editing the text directly.
                val down = KeyEvent(0, KeyEvent.KEYCODE_DEL)
                view?.findViewById<EditText>(R.id.et_input_content)?.onKeyDown(KeyEvent.KEYCODE_DEL, down)
            }
        })
    }

    /**
     * Publish is enabled when there is text or at least one image, e.g. empty text with one image
     * is still enabled.
     */
    fun onRefreshEnable() {
        view?.findViewById<TextView>(R.id.view_publish)?.isEnabled = !TextUtils.isEmpty(view?.findViewById<EditText>(R.id.et_input_content)?.text.toString()) ||
                mAdapter.data.size > 0
        view?.findViewById<ImageView>(R.id.iv_image)?.isEnabled = mAdapter.data.size < 3 && (replyRequestBean.replyId == 0L || replyRequestBean.replyId == null)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            // iv_remove is registered as a clickable child in initData; this removes that image
            // and refreshes the button states.
            R.id.iv_remove -> {
                mAdapter.remove(position)
                onRefreshEnable()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Closes the keyboard while the input view is still reachable, then lets the base class
        // dismiss.
        SoftKeyboardUtils.closeKeybord(view?.findViewById<EditText>(R.id.et_input_content))
        super.onDismiss(dialog)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ZhiZheUtils.isFastClick()) return
        val emojiStr = adapter.getItem(position) as String
        // blank entries only pad the last grid page
        if (emojiStr.isNotBlank()) {
            // Each entry is a hexadecimal code point: "41" parses to 65 and appends "A", and code
            // points above 0xFFFF become a surrogate pair through Character.toChars.
            this.view?.findViewById<EditText>(R.id.et_input_content)?.append(String(Character.toChars(emojiStr.toLong(16).toInt())))
        }
    }

    private fun getAtUserIdList(atUserNameList: ArrayList<String>) {
        val userIdList = arrayListOf<String>()
        // Starts one lookup per name; each subscription replaces mDisposable, so it holds the most
        // recently started request.
        for (userName in atUserNameList) {
            mDisposable = AppClient.getAPIService().getByName(userName)
                .compose(BaseRxJava.handleResult())
                .compose(BaseRxJava.io_main())
                .subscribeWith(object : BaseSubscriber<UserInfo>(null){
                    override fun onNext(t: UserInfo) {
                        userIdList.add(t.id.toString())
                        // Ids are added in arrival order, which can differ from name order. The
                        // comment is sent once as many ids as names have arrived; if a lookup
                        // emits no item, this count is never reached and nothing is sent.
                        if (userIdList.size >= atUserNameList.size) {
                            getAtUserIdListSucceed(userIdList)
                            mDisposable?.dispose()
                        }
                    }
                })
        }
    }

    /**
     * Stores the resolved ids in the draft and hands it to the listener for sending.
     */
    internal fun getAtUserIdListSucceed(userIdList: ArrayList<String>) {
        replyRequestBean.atUserIdList = userIdList
        commentListener?.startToComment(replyRequestBean)
    }

    fun dismissDialog() {
        // Dismisses even after the host has saved its state, without throwing.
        dismissAllowingStateLoss()
    }

    /**
     * Supplies the content layout to the base bottom dialog.
     */
    override fun initLayoutView(): Int {
        return R.layout.dialog_comment
    }

}
