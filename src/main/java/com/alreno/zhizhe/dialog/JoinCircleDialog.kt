/*
 * Collects a join request: confirm stores the note and invite code, sets the choice flag and
 * dismisses; onDismiss then reports the flag to the single listener. getNoteText and
 * getInviterCode expose the stored texts, which stay null unless confirm was tapped.
 */
package com.alreno.zhizhe.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import com.alreno.zhizhe.R
import com.alreno.zhizhe.listener.JoinCircleDialogDismissListener
import com.alreno.zhizhe.mvpbase.BaseDialog

/**
 * 申请加入圈子：填写申请理由和邀请码。关闭时回调 onDismissTrigger，只有点了申请才为 true。
 */
class JoinCircleDialog : BaseDialog() {

    companion object {
        fun newInstance() = JoinCircleDialog()
    }

    private var mListener: JoinCircleDialogDismissListener? = null
    /**
     * Stays false for every dismissal other than confirm with a non-empty note, so those
     * dismissals report false.
     */
    private var mChoose = false
    private var mNoteText: CharSequence? = null
    private var mInviterCode: CharSequence? = null

    fun setJoinCircleDialogDismissListener(listener: JoinCircleDialogDismissListener) {
        mListener = listener
    }

    fun getNoteText() = mNoteText

    fun getInviterCode() = mInviterCode

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_join_circle, container, false)
    }

    override fun setListener() {
        // Cancel dismisses without touching the stored fields, so the listener receives false.
        requireView().findViewById<View>(R.id.tv_cancel).setOnClickListener { dismissAllowingStateLoss() }
        requireView().findViewById<View>(R.id.tv_confirm).setOnClickListener {
            // Read now: the views may be gone by the time the dismiss callback runs.
            mNoteText = requireView().findViewById<EditText>(R.id.et_note).text.toString()
            mInviterCode = requireView().findViewById<EditText>(R.id.et_inviter_code).text.toString()
            // A blank reason is dropped, as RequestToJoinDialogListener does: nothing is filed.
            mChoose = !mNoteText.isNullOrEmpty()
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on each dismissal path; with no listener set nothing is reported, and the flag is
        // never reset here.
        mListener?.onDismissTrigger(mChoose)
    }
}
