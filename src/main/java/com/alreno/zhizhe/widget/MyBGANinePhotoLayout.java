/*
 * setData swaps in the photo list and rebuilds the children, one centre-cropped ImageView per
 * photo. onMeasure gives every child the same square size, taken from the width. onLayout puts
 * child i at column i % 3 and row i / 3. Each click handler reads mData and mDelegate only when
 * tapped, so a delegate set after setData still gets the taps.
 */
package com.alreno.zhizhe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alreno.zhizhe.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/** Up to nine photos in rows of three square cells; a tap on a photo goes to the delegate. */
public class MyBGANinePhotoLayout extends FrameLayout {
    private static final int COLUMNS = 3;
    private final int mGap = (int) (4 * getResources().getDisplayMetrics().density);
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;

    public MyBGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public MyBGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<String> getData() {
        return mData;
    }

    public void setData(ArrayList<String> photos) {
        // A null list becomes empty, which leaves no children and a measured height of 0. Any
        // other list is kept exactly as passed, and getData returns that same list.
        mData = photos == null ? new ArrayList<>() : photos;
        removeAllViews();
        // Photos past the ninth get no cell but stay in mData, and the delegate receives mData
        // whole.
        for (int i = 0; i < Math.min(mData.size(), 9); i++) {
            int position = i;
            ImageView photo = new ImageView(getContext());
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoadUtils.loadImage(mData.get(i), photo);
            photo.setOnClickListener(v -> {
                if (mDelegate != null) mDelegate.onClickNinePhotoItem(this, v, position, mData.get(position), mData);
            });
            addView(photo);
        }
    }

    public Delegate getDelegate() {
        return mDelegate;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Two gaps come out of the width before it is split three ways. For example, a width of
        // 300 px with a 12 px gap gives (300 - 24) / 3 = 92 px cells.
        int cell = (width - mGap * (COLUMNS - 1)) / COLUMNS;
        // This rounds up: four photos give (4 + 2) / 3 = 2 rows. With 92 px cells and a 12 px gap,
        // the height is then 2 * 92 + 12 = 196.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows == 0 ? 0 : rows * cell + (rows - 1) * mGap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = (i % COLUMNS) * (child.getMeasuredWidth() + mGap), y = (i / COLUMNS) * (child.getMeasuredHeight() + mGap);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    public interface Delegate {
        void onClickNinePhotoItem(MyBGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }
}
