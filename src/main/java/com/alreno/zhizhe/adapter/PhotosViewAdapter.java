/*
 * Shows a zoomable full-screen image pager, one page per image path in the list. instantiateItem
 * inflates a page, limits its zoom, and loads the full-size bitmap with Glide. When the bitmap
 * arrives, the callback puts it into a LargeImageView. A tap on a page goes to the
 * OnViewClickListener, and repeated fast taps are dropped. The view returned as the page key is
 * the same one added to and removed from the container.
 */
package com.alreno.zhizhe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.utils.ZhiZheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片ViewPager adapter
 */
public class PhotosViewAdapter extends PagerAdapter {

    private List<String> mImageList;

    private Context mContext;

    /**
     * May be null, and the click handler checks for that before calling it.
     */
    private OnViewClickListener mListener;

    public PhotosViewAdapter(Context context, ArrayList<String> data, OnViewClickListener listener) {
        mContext = context;
        this.mImageList = data;
        this.mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_view, null);
        RelativeLayout rlImage = view.findViewById(R.id.rl_img);
        LargeImageView imgView = view.findViewById(R.id.iv_large);
        // The view is enabled here so that it takes touch input for zooming.
        imgView.setEnabled(true);
        // The hook ignores the computed critical scale and fixes the zoom range for every image at
        // 1.0 to 4.0.
        imgView.setCriticalScaleValueHook(new LargeImageView.CriticalScaleValueHook() {
            @Override
            public float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float criticalScale) {
                return 1.0f;
            }

            @Override
            public float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float criticalScale) {
                return 4.0f;
            }
        });
        String imagePath = mImageList.get(position);
        // SIZE_ORIGINAL makes Glide decode the bitmap at full resolution, not at the view's size,
        // so LargeImageView can zoom into real detail; ALL caches both the source and the decoded
        // result on disk.
        Glide.with(mContext)
                .asBitmap()
                .load(imagePath)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Runs only if Glide delivers a bitmap; on failure the page stays empty
                        // because no failure callback is overridden.
                        imgView.setImage(resource);
                    }
                });
        // ZhiZheUtils.isFastClick filters taps, and a tap that passes is reported with no position
        // or path.
        rlImage.setOnClickListener(v -> {
            if (ZhiZheUtils.isFastClick())
                return;

            if (mListener != null)
                mListener.clickImgView();

        });
        // Both -1 values are MATCH_PARENT, so the page fills the pager.
        container.addView(rlImage, -1, -1);
        return rlImage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Callback for a single tap on any page; it carries no page index.
     */
    public interface OnViewClickListener {
        void clickImgView();
    }
}
