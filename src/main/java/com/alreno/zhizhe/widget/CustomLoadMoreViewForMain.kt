/*
 * Inflates the adapter library's load-more layout and writes mEndText into it. It then answers
 * each footer state the adapter asks for with a view looked up by id in the holder. Subclasses
 * change only the end text.
 */
package com.alreno.zhizhe.widget

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alreno.zhizhe.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** The adapter library's load-more footer, ending the list with mEndText. */
open class CustomLoadMoreViewForMain(private val mEndText: String = "没有更多内容了") : BaseLoadMoreView() {

    /**
     * The end text is set once per inflated footer, on the first child of the end view. An empty
     * string leaves that line blank.
     */
    override fun getRootView(parent: ViewGroup): View = parent.getItemView(R.layout.brvah_quick_view_load_more).apply {
        (findViewById<ViewGroup>(R.id.load_more_load_end_view).getChildAt(0) as TextView).text = mEndText
    }

    override fun getLoadingView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_loading_view)

    override fun getLoadComplete(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_complete_view)

    override fun getLoadEndView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_end_view)

    override fun getLoadFailView(holder: BaseViewHolder): View = holder.getView(R.id.load_more_load_fail_view)
}
