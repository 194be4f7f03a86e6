/*
 * Shows the pictures picked for a new circle post in a grid and lets the user mark one, delete it,
 * replace it, or add more up to nine. mSelectData is the one list that every action changes and
 * that onRefreshData redraws. Tapping a grid item stores its position in mCurrentSelectorIndex,
 * and delete and replace then act on that position. Picker results come back through
 * onActivityResult, where the request code decides whether they are appended or replace a picture.
 * Tapping complete, or deleting the last picture, relaunches PublishDynamicActivity with the list
 * and the circle id.
 */
package com.alreno.zhizhe.maincircle.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PlazaImagesAdapter
import com.alreno.zhizhe.bean.PlazaImagesBean
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.LogCat
import com.alreno.zhizhe.utils.PictureSelectorUtls
import com.alreno.zhizhe.utils.ZhiZheUtils
import com.alreno.zhizhe.utils.startActivity
import kotlinx.android.synthetic.main.activity_publish_dynamic_picture_preview.*

class PublishDynamicPicturePreviewActivity : BaseActivity() {

    private var mCircleId: Long = 0
    // Delete, add and replace all change this list in place, and each refresh hands this same
    // instance to the adapter.
    private var mSelectData: ArrayList<PlazaImagesBean> = arrayListOf()
    lateinit var mAdapter: PlazaImagesAdapter

    // Request codes that tell onActivityResult whether picker results are appended or replace the
    // marked picture.
    private val mAddRequestCode = 10
    private val mChangeRequestCode = 11
    // Reset to 0 after a delete, so delete and replace act on the first picture until another one
    // is tapped.
    private var mCurrentSelectorIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_dynamic_picture_preview)

        view_dynamic_images.visibility = View.VISIBLE

        initToolBar("")

        tv_toolbar_right.text = "删除"
        tv_toolbar_right.visibility = View.VISIBLE
        tv_toolbar_right.setTextColor(ContextCompat.getColor(mActivity, R.color.color_red1))

        // A missing extra casts to null, and the list then stays empty.
        val selectedList = intent.getSerializableExtra("selectData") as ArrayList<PlazaImagesBean>?

        mCircleId = intent.getLongExtra("circleId", 0)
        LogCat.e("--->1圈子id==" + mCircleId)
        // Only a non-empty incoming list replaces the default, and its first entry starts marked
        // to match mCurrentSelectorIndex of 0.
        if (!selectedList.isNullOrEmpty()) {
            mSelectData = selectedList
            mSelectData.forEachIndexed { index, plazaImagesBean ->
                plazaImagesBean.isSelector = index == 0
            }
        }
        initView()

        // The first real draw is posted one second later, and until then the adapter shows its
        // empty starting list.
        view_dynamic_images.postDelayed({ onRefreshData() }, 1000)
    }


    private fun initView() {
        val list = ArrayList<PlazaImagesBean>()
        mAdapter = PlazaImagesAdapter(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (ZhiZheUtils.isFastClick()) return@setOnItemClickListener
            // The tapped position becomes the mark and the grid is redrawn, unless isFastClick
            // rejects the tap.
            mCurrentSelectorIndex = position
            onRefreshData()
        }
        view_dynamic_images.adapter = mAdapter
    }

    private fun onRefreshData() {
        //标记当前选中的图片
        mSelectData.forEachIndexed { index, plazaImagesBean ->
            plazaImagesBean.isSelector = index == mCurrentSelectorIndex
        }

        // Adding is disabled once nine pictures are held.
        tv_add.isEnabled = mSelectData.size < 9
        // One to three pictures get one column each, exactly four get a 2x2 grid, and five or more
        // get three columns; for example, seven pictures give three columns.
        val spanCount = when {
            mSelectData.size == 4 -> 2
            mSelectData.size <= 3 -> mSelectData.size
            else -> 3
        }

        view_dynamic_images.layoutManager = StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL)
        view_dynamic_images.adapter = mAdapter
        // The adapter gets mSelectData itself, so later edits to the list appear after the next
        // refresh.
        mAdapter.setNewInstance(mSelectData)
    }

    override fun setListener() {
        super.setListener()

        //点击删除
        tv_toolbar_right.setOnClickListener(View.OnClickListener {
            if (ZhiZheUtils.isFastClick()) return@OnClickListener
            // Removes the marked picture, and removal is skipped when the list is already empty.
            if (mSelectData.isNotEmpty()) mSelectData.removeAt(mCurrentSelectorIndex)
            when {
                // When no pictures are left, the user goes back to the publish screen with the
                // empty list instead of seeing an empty grid.
                mSelectData.size < 1 -> {
                    PublishDynamicActivity.launchActivity(mActivity, mSelectData, false,mCircleId)
                    finish()
                }
                else -> {
                    mCurrentSelectorIndex = 0
                    onRefreshData()
                }
            }
        })

        //点击添加
        tv_add.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            // Only the remaining slots can be picked; for example, six held pictures allow three
            // more.
            PictureSelectorUtls.choosePicture(mActivity, 9 - mSelectData.size, mAddRequestCode)
        }

        //点击替换
        tv_change.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            PictureSelectorUtls.choosePicture(mActivity, 1, mChangeRequestCode)
        }

        //点击完成
        tv_complete.setOnClickListener {
            if (ZhiZheUtils.isFastClick()) return@setOnClickListener
            PublishDynamicActivity.launchActivity(mActivity, mSelectData, false,mCircleId)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the list unchanged.
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == mAddRequestCode) {//添加
            data?.let {
                val selectList = PictureSelector.obtainMultipleResult(data)
                selectList.forEach { mSelectData.add(PlazaImagesBean(it.realPath)) }
                onRefreshData()
            }
        } else if (requestCode == mChangeRequestCode) {//替换
            data?.let {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first result is used, and it overwrites the image path of the marked
                // entry.
                mSelectData[mCurrentSelectorIndex].imageUrl = selectList[0].realPath
                onRefreshData()
            }
        }
    }

    companion object {

        fun launchActivity(activity: Activity, selectData: ArrayList<PlazaImagesBean>?,circleId : Long) {
            LogCat.e("--->1圈子id==" + circleId)
            activity.startActivity(PublishDynamicPicturePreviewActivity::class.java) {
                // The list extra is added only when it is non-null, while the circle id is always
                // added.
                if (selectData != null) it.putExtra("selectData", selectData)
                it.putExtra("circleId",circleId)
            }
        }
    }
}
