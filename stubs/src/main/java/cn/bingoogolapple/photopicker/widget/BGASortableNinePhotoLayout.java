// Stand-in for BGAPhotoPicker.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;

/** Up to nine photos in three columns, each with a delete button, followed by an add cell while there is room. */
public class BGASortableNinePhotoLayout extends RecyclerView {
    private static final int MAX_COUNT = 9;
    private final ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                return Math.min(mData.size() + 1, MAX_COUNT);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout cell = new FrameLayout(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                    }
                };
                int padding = (int) (4 * getResources().getDisplayMetrics().density);
                cell.setPadding(padding, padding, padding, padding);
                ImageView photo = new ImageView(getContext());
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(photo, -1, -1);
                ImageView delete = new ImageView(getContext());
                delete.setImageResource(android.R.drawable.ic_delete);
                cell.addView(delete, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
                return new ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                FrameLayout cell = (FrameLayout) holder.itemView;
                ImageView photo = (ImageView) cell.getChildAt(0);
                View delete = cell.getChildAt(1);
                if (position == mData.size()) {
                    delete.setVisibility(GONE);
                    photo.setImageResource(android.R.drawable.ic_input_add);
                    cell.setOnClickListener(v -> {
                        if (mDelegate != null) mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, mData);
                    });
                    return;
                }
                String model = mData.get(position);
                delete.setVisibility(VISIBLE);
                photo.setImageDrawable(null);
                BGAImage.display(photo, model);
                cell.setOnClickListener(v -> {
                    if (mDelegate != null) mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, mData);
                });
                delete.setOnClickListener(v -> {
                    if (mDelegate != null) mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, mData);
                });
            }
        });
    }

    public int getItemCount() {
        return mData.size();
    }

    public void removeItem(int position) {
        mData.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) mData.addAll(photos);
        getAdapter().notifyDataSetChanged();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }
}
