/*
 * Swipeable viewer for several images. launchActivity packs a start position and a URL list into
 * the intent. initView builds a ViewPager over PhotosViewAdapter, jumps to the start page and adds
 * one dot indicator per image to ll_container. mCurrentPostion is shared by the setup loop and the
 * page listener: it names the dot currently drawn as selected, and onPageSelected swaps the
 * drawables and moves it along. With fewer than two images the indicator row is hidden and no dots
 * are created. Tapping an image through clickImgView closes the screen.
 */
package com.alreno.zhizhe.mainfind.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.alreno.zhizhe.R
import com.alreno.zhizhe.adapter.PhotosViewAdapter
import com.alreno.zhizhe.mvpbase.BaseActivity
import com.alreno.zhizhe.utils.startActivity

class PhotosViewActivity : BaseActivity(), PhotosViewAdapter.OnViewClickListener {

    private lateinit var mBack: ImageView
    private var mViewPager: ViewPager? = null
    private var mllContainer: LinearLayout? = null

    private val mOnPageChangeListener = OnPageChangeListener()
    /**
     * Index of the page, and of its indicator dot, that is drawn as selected; it starts at the
     * launch position.
     */
    private var mCurrentPostion: Int = 0

    companion object {

        fun launchActivity(activity: Activity, position: Int, imageUrls: ArrayList<String>) {
            startActivity(activity, PhotosViewActivity::class.java, PhotosViewActivityLaunchActivity1(position, imageUrls))
        }
    }

    override fun initStatusBar() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarView(findViewById(R.id.state_bar))
        mImmersionBar.keyboardEnable(true)
        mImmersionBar.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos_view)
        initView()
        initListener()
    }

    override fun clickImgView() {
        finish()
    }

    private fun initView() {
        initTransparentToolBar("")
        mViewPager = findViewById(R.id.viewPager)
        mllContainer = findViewById(R.id.ll_container)
        mBack = findViewById(R.id.iv_back)
        // A missing list leaves the pager without an adapter and creates no dots.
        val especially = intent.getStringArrayListExtra("imageUrls")
        if (especially != null) {
            // Falls back to the first page when the position extra is absent.
            mCurrentPostion = intent.getIntExtra("position", 0)
            mViewPager?.adapter = PhotosViewAdapter(this, especially, this)
            mViewPager?.currentItem = mCurrentPostion
            // With one page the selected position can only equal mCurrentPostion, so
            // onPageSelected never looks up a dot that was not created.
            if (especially.size < 2) {
                mllContainer?.visibility = View.GONE
                return
            }
            for (i in 0 until especially.size) {
                val imageView = ImageView(this)
                // Example: start position 2 with 4 images gives the dots normal, normal, selected,
                // normal.
                if (i == mCurrentPostion) {
                    imageView.setImageResource(R.drawable.dot_selected_page)
                } else {
                    imageView.setImageResource(R.drawable.dot_normal_page)
                }
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                if (i > 0) {
                    // Layout margins are raw pixels, so every dot except the first gets a 15 px
                    // gap on its left.
                    layoutParams.leftMargin = 15
                }
                imageView.layoutParams = layoutParams
                mllContainer?.addView(imageView)
            }
        }
    }

    private fun initListener() {
        // The listener is added after currentItem was set in initView, so the initial jump does
        // not trigger it; the setup loop has already marked that dot.
        mViewPager?.addOnPageChangeListener(mOnPageChangeListener)
    }

    inner class OnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // A dot's child index matches its page index because dots were added in page order.
            // For example, swiping from page 2 to page 3 resets dot 2 and selects dot 3.
            if (mCurrentPostion != position) {
                (mllContainer!!.getChildAt(mCurrentPostion) as ImageView).setImageResource(R.drawable.dot_normal_page)
                (mllContainer!!.getChildAt(position) as ImageView).setImageResource(R.drawable.dot_selected_page)
                mCurrentPostion = position
            }
        }
    }
}
