/*
 * Bottom sheet that lists drafts in a vertical RecyclerView through DraftListAdapter. The
 * swipe-menu listener passed to the constructor goes to the adapter once the popup content is
 * built. refresh swaps in a new list through the adapter.
 */
package com.alreno.zhizhe.dialog;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.adapter.DraftListAdapter;
import com.alreno.zhizhe.bean.DraftBean;
import com.alreno.zhizhe.listener.DraftListSwipeMenuClickListener;

import java.util.ArrayList;

/**
 * 草稿箱列表
 */
public class DraftListBottomPopupView extends BottomPopupView {
    /**
     * The empty initial list is always replaced by the constructor argument.
     */
    private ArrayList<DraftBean> data = new ArrayList<>();
    private DraftListAdapter mAdapter;
    private DraftListSwipeMenuClickListener mListener;

    private Context context;

    public DraftListBottomPopupView(Context context, ArrayList<DraftBean> data, DraftListSwipeMenuClickListener listener) {
        super(context);
        this.context = context;
        this.data = data;
        this.mListener = listener;
    }

    /**
     * The adapter exists only after this runs, so refresh must not be called before the popup
     * content is built.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        RecyclerView rvDraft = findViewById(R.id.rv_draft);
        rvDraft.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter gets this same list reference, so outside changes to it become visible after
        // the adapter refreshes.
        mAdapter = new DraftListAdapter(data);
        rvDraft.setAdapter(mAdapter);
        mAdapter.setDraftListSwipeMenuClickListener(mListener);
    }

    /**
     * Replaces both the stored list and the adapter's data; mAdapter is null until
     * initPopupContent has run.
     */
    public void refresh(ArrayList<DraftBean> data) {
        this.data = data;
        mAdapter.setNewInstance(data);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_draft_list;
    }
}
