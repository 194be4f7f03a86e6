/*
 * Shows a swipeable row of images, one page per URL string in the list, with each page's picture
 * loaded through ImageLoadUtils. The pager asks getCount for the page total, then calls
 * instantiateItem to build a page and destroyItem to drop one. isViewFromObject matches a child
 * view against the key that instantiateItem returned.
 */
package com.alreno.zhizhe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.alreno.zhizhe.R;
import com.alreno.zhizhe.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友页面的ViewPager adapter
 */
public class InviteFriendsPhotosViewAdapter extends PagerAdapter {

    /**
     * Returns the list held by the adapter itself, so changes made through it change what the
     * pager shows.
     */
    public List<String> getmImageList() {
        return mImageList;
    }

    private List<String> mImageList;

    private Context mContext;

    public InviteFriendsPhotosViewAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        this.mImageList = data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with no parent, so the pager's addView call below sets the page's
        // size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_view_for_invite_friends, null);
        RelativeLayout rlImage = view.findViewById(R.id.rl_img);
        ImageView imgView = view.findViewById(R.id.iv_large);
        ImageLoadUtils.loadImage(mImageList.get(position), imgView);
        // Both -1 values equal MATCH_PARENT, so the inflated page fills the pager in both
        // directions.
        container.addView(view, -1, -1);
        // The view found by rl_img is returned as the page key, and destroyItem and
        // isViewFromObject receive this same object.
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
}
