/*
 * Shows an auto-playing, endlessly looping pager of circle cards, each with a cover image, a title
 * and up to three post hints, above a row of indicator dots. setData or update hands over the
 * items, and start builds count + 2 page views, with a copy of the last item in front and of the
 * first at the end. It also builds one dot per item, installs the adapter and schedules the
 * autoplay task. The task and the page-change callbacks share currentItem, and an end copy is
 * swapped silently for its matching real page. Touches pause autoplay, and taps go through
 * toRealPosition to reach the data item given to BannerChildClickListener.
 */
package com.alreno.zhizhe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.WeakHandler;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.PostTinnyDto;
import com.alreno.zhizhe.bean.SpecialFollowCircleBannerBean;
import com.alreno.zhizhe.utils.ImageLoadUtils;
import com.alreno.zhizhe.utils.LogCat;

import java.util.ArrayList;
import java.util.List;

public class MyBanner extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public String tag = "banner";

    private Context context;
    private DisplayMetrics dm;

    /**
     * Page views built by setBannerData: index 0 holds a copy of the last item, indices 1 to count
     * hold the items, and index count + 1 holds a copy of the first.
     */
    private List<View> bannerViews;

    private ViewPager viewPager;

    /**
     * 指示器大小
     */
    private int indicatorSize;

    /**
     * Dot size in pixels, taken from layout attributes; when the view gets no attributes, both
     * stay 0.
     */
    private int mIndicatorWidth;
    private int mIndicatorHeight;
    private int mIndicatorMargin = 5;

    /**
     * Autoplay interval in milliseconds, used by startAutoPlay and between the task's animated
     * steps.
     */
    private int delayTime = 2000;

    private LinearLayout indicatorInside;
    private BannerPagerAdapter adapter;
    /**
     * Pager index of the selected page, from 0 to count + 1; written by the task and
     * onPageSelected, read by the scroll-state handler and onClick.
     */
    private int currentItem;

    private boolean isAutoPlay = true;

    private int mIndicatorSelectedResId = R.drawable.indicator_drawable_selected;
    private int mIndicatorUnselectedResId = R.drawable.indicator_drawable_unselected;

    //指示器容器集合
    private List<ImageView> indicatorImages;

    /**
     * Kept by reference from setData, so update clears and refills the caller's own list.
     */
    private List<SpecialFollowCircleBannerBean> bannerData;

    //中间页面总个数
    private int count = 0;

    /**
     * Pager index whose dot is lit; it starts at page 1 to match the first dot, which is created
     * lit.
     */
    private int lastPosition = 1;
    private int scaleType = 1;

    private WeakHandler handler = new WeakHandler();   //自动轮播核心
    /**
     * Autoplay step run on the handler; it stops rescheduling itself once count is 1 or less or
     * autoplay is off.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && isAutoPlay) {

                LogCat.e("before---> currentItem = " + currentItem);
                //        在1~count+1 循环轮播
                currentItem = currentItem % (count + 1) + 1;

                // With count = 3, currentItem steps 1, 2, 3, 4, then 4 % 4 + 1 = 1. Page 4 is the
                // copy of item 0, so the pager jumps to page 1 without animation, and the task
                // reposts at once to animate on to page 2.
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                }

                LogCat.e("after--->currentItem = " + currentItem);

            }
        }
    };

    public MyBanner(Context context) {
        this(context, null);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Lists start empty and the layout is inflated here, so the pager and dot row exist before any
     * data arrives.
     */
    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        bannerData = new ArrayList<>();
        bannerViews = new ArrayList<>();
        indicatorImages = new ArrayList<>();
        dm = context.getResources().getDisplayMetrics();
        indicatorSize = dm.widthPixels / 80;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        bannerViews.clear();
        handleTypedArray(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_banner, this, true);
        viewPager = view.findViewById(R.id.viewpager);
        indicatorInside = view.findViewById(R.id.indicator);
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // Without attributes the fields keep their initial values: 2000 ms delay, autoplay on,
        // margin 5, width and height 0.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyBanner);

        // Each value falls back to its default when absent: 6 px dot width and height, 5 px
        // margin, 2000 ms delay, autoplay on.
        mIndicatorWidth = typedArray.getDimensionPixelSize(7, 6);
        mIndicatorHeight = typedArray.getDimensionPixelSize(5, 6);
        mIndicatorMargin = typedArray.getDimensionPixelSize(6, 5);

        mIndicatorSelectedResId = typedArray.getResourceId(3, R.drawable.indicator_drawable_selected);
        mIndicatorUnselectedResId = typedArray.getResourceId(4, R.drawable.indicator_drawable_unselected);

        delayTime = typedArray.getInt(2, 2000);
        isAutoPlay = typedArray.getBoolean(8, true);

        typedArray.recycle();

        LogCat.e("---> mIndicatorWidth = " + mIndicatorWidth);
        LogCat.e("---> mIndicatorHeight = " + mIndicatorHeight);
    }

    /**
     * The task reads this on each run, so turning it off stops autoplay at the next step; turning
     * it on needs start, startAutoPlay or a touch release to schedule again.
     */
    public MyBanner isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    public MyBanner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    /**
     * Only stores the list and its size; nothing is built until start.
     */
    public MyBanner setData(List<SpecialFollowCircleBannerBean> data) {

        this.bannerData = data;
        this.count = bannerData.size();
        return this;
    }

    /**
     * Rebuilds pages, dots and adapter through start, which returns the pager to the first item.
     */
    public void update(List<SpecialFollowCircleBannerBean> data) {

        // data is copied before bannerData is cleared, so passing the list earlier given to
        // setData keeps its items.
        List<SpecialFollowCircleBannerBean> newData = new ArrayList<>(data);
        bannerData.clear();
        bannerViews.clear();
        indicatorImages.clear();

        this.bannerData.addAll(newData);
        this.count = bannerData.size();
        this.start();
    }

    /**
     * Pages must be built before setData, because it hands the adapter to the pager and the
     * adapter reads bannerViews.
     */
    public MyBanner start() {

        setBannerData(bannerData);
        setData();
        return this;
    }


    private void initImages() {
        bannerViews.clear();
        createIndicator();
    }

    private void setBannerData(List<SpecialFollowCircleBannerBean> data) {

        // On empty data no pages or dots are built, but start still goes on to set the adapter.
        if (data == null || data.size() <= 0) {
            Log.e(tag, "The image data set is empty.");
            return;
        }
        initImages();

        SpecialFollowCircleBannerBean districtListBean;
        // With count = 3, i runs from 0 to 4 and reads items 2, 0, 1, 2, 0.
        for (int i = 0; i < count + 2; i++) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
            ImageView imageView = itemView.findViewById(R.id.banner);

            TextView title = itemView.findViewById(R.id.tv_banner_title);
            TextView hint1 = itemView.findViewById(R.id.tv_hint1);
            TextView hint2 = itemView.findViewById(R.id.tv_hint2);
            TextView hint3 = itemView.findViewById(R.id.tv_hint3);

            // Taps on the hints and the image go to onClick, which finds the item from
            // currentItem.
            hint1.setOnClickListener(this);
            hint2.setOnClickListener(this);
            hint3.setOnClickListener(this);
            imageView.setOnClickListener(this);


            //设置图片数据
            if (i == 0) {
                districtListBean = data.get(count - 1);

            } else if (i == count + 1) {
                districtListBean = data.get(0);

            } else {
                districtListBean = data.get(i - 1);
            }

            // One hint is shown per post, up to three, and any further posts are not shown.
            // onClick relies on a hint being visible only when its post exists.
            if (districtListBean.getPostTinnyDtoList().size() == 0) {
                hint1.setVisibility(GONE);
                hint2.setVisibility(GONE);
                hint3.setVisibility(GONE);

            } else if (districtListBean.getPostTinnyDtoList().size() == 1) {
                hint1.setVisibility(VISIBLE);
                hint2.setVisibility(GONE);
                hint3.setVisibility(GONE);

                setTextData(districtListBean.getPostTinnyDtoList().get(0), hint1);

            } else if (districtListBean.getPostTinnyDtoList().size() == 2) {
                hint1.setVisibility(VISIBLE);
                hint2.setVisibility(VISIBLE);
                hint3.setVisibility(GONE);

                setTextData(districtListBean.getPostTinnyDtoList().get(0), hint1);
                setTextData(districtListBean.getPostTinnyDtoList().get(1), hint2);

            } else if (districtListBean.getPostTinnyDtoList().size() >= 3) {
                hint1.setVisibility(VISIBLE);
                hint2.setVisibility(VISIBLE);
                hint3.setVisibility(VISIBLE);

                setTextData(districtListBean.getPostTinnyDtoList().get(0), hint1);
                setTextData(districtListBean.getPostTinnyDtoList().get(1), hint2);
                setTextData(districtListBean.getPostTinnyDtoList().get(2), hint3);
            }

            title.setText(districtListBean.getTitle());

            ImageLoadUtils.loadImage(districtListBean.getCoverImg(), imageView);

            bannerViews.add(itemView);
        }
    }

    /**
     * 创建指示器
     */
    private void createIndicator() {
        // Clearing first keeps one dot per item when start runs again.
        indicatorImages.clear();
        indicatorInside.removeAllViews();
        ImageView imageView;
        LinearLayout.LayoutParams params;
        // One dot per real item; the end copies get none.
        for (int i = 0; i < count; i++) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            params = new LinearLayout.LayoutParams(mIndicatorWidth, mIndicatorHeight);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            indicatorImages.add(imageView);
            indicatorInside.addView(imageView, params);
        }
    }

    /**
     * 设置数据，开始轮播图
     */
    private void setData() {
        // Page 1 holds item 0, since page 0 is the copy of the last item.
        currentItem = 1;
        // The page listener is added only together with the first adapter, so later starts don't
        // register it twice.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }

        // Set again on every start so the pager rereads getCount and builds its pages from the new
        // bannerViews.
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);

        if (isAutoPlay)
            startAutoPlay();
    }

    /**
     * 开始自动轮播
     */
    public void startAutoPlay() {
        // Removing first leaves at most one pending task, so repeated calls don't speed up the
        // cycle.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    /**
     * touch事件中断轮播
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press pauses autoplay, and a release or cancel restarts it with a full delay. The
        // event is always passed on, so paging and taps still work.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public int toRealPosition(int position) {
        // Maps a pager index to a data index. With count = 3, page 0 gives -1, raised to 2; pages
        // 1 to 3 give 0 to 2; page 4 gives 0.
        int realPosition = (position - 1) % count;
        if (realPosition < 0)
            realPosition += count;

        LogCat.e("--->realPosition = " + realPosition);

        return realPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);

        // States 1, 2 and 0 are the pager's dragging, settling and idle states. With count = 3,
        // page 4 is replaced by page 1 and page 0 by page 3, both without animation, so scrolling
        // seems endless.
        switch (state) {
            case 1://手势滑动中
                // Jumping as the drag starts lets the user drag from the real page rather than off
                // the end copy.
                if (currentItem == count + 1)
                    viewPager.setCurrentItem(1, false);
                else if (currentItem == 0)
                    viewPager.setCurrentItem(count, false);

                break;
            case 2://界面切换中
                break;
            case 0://滑动结束，即切换完毕或者加载完毕

                if (currentItem == 0)
                    viewPager.setCurrentItem(count, false);
                else if (currentItem == count + 1)
                    viewPager.setCurrentItem(1, false);

                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // The outside listener gets data indexes, not pager indexes.
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int i) {
        currentItem = i;
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageSelected(toRealPosition(i));

        // A dot's index is (page - 1 + count) % count, so with count = 3 page 4 lights dot 0 and
        // page 0 lights dot 2. Unlighting the previous dot first leaves exactly one lit.
        indicatorImages.get((lastPosition - 1 + count) % count).setImageResource(mIndicatorUnselectedResId);
        indicatorImages.get((currentItem - 1 + count) % count).setImageResource(mIndicatorSelectedResId);

        // Keeps the pager index, not the dot index.
        lastPosition = currentItem;
        LogCat.e("--->onPageSelected : " + i);
    }

    /**
     * 设置滑动事件监听器
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.mOnPageChangeListener = listener;
    }

    /**
     * Drops every pending autoplay step; autoplay resumes only through start, startAutoPlay or a
     * touch release.
     */
    public void releaseBanner() {
        handler.removeCallbacksAndMessages(null);
    }


    //轮播图View适配器
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Includes both end copies: count + 2 after a build, or 0 for empty data.
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            LogCat.e("--->instantiateItem : position = " + position);
            // Each page view is built once and reused, so the pager adds the same view again after
            // destroyItem has removed it.
            container.addView(bannerViews.get(position));
            final View imageView = bannerViews.get(position);
            // Set on the page's root view, with the position captured, so a tap reports the item
            // shown on that page, copies included.
            if (mBannerChildClickListener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogCat.e("--->onClick : " + position);
                        mBannerChildClickListener.onClickBanner(bannerData.get(toRealPosition(position)));
                    }
                });
            }
            return imageView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in bannerViews to be reused.
            container.removeView((View) object);
        }
    }

    private void setTextData(PostTinnyDto postTinnyDto, TextView textView) {

        // Empty text becomes a placeholder. Media type 1 or 2 puts a picture or video tag in
        // front, and any other type leaves the text as it is.
        String contextData = postTinnyDto.getContextData();
        if (contextData.isEmpty())
            contextData = "无文字动态";

        if (postTinnyDto.getMediaType() == 0) {
            //0:图文，1：图片，2：视频
            textView.setText(contextData);

        } else if (postTinnyDto.getMediaType() == 1) {

            contextData = "[图片] " + contextData;

        } else if (postTinnyDto.getMediaType() == 2) {

            contextData = "[视频] " + contextData;

        }
        textView.setText(contextData);
    }

    @Override
    public void onClick(View v) {
        // The item comes from the selected page, not from the tapped view's own position.
        final SpecialFollowCircleBannerBean districtIndexBannerBeans = bannerData.get(toRealPosition(currentItem));
        if (districtIndexBannerBeans == null || mBannerChildClickListener == null) return;

        switch (v.getId()) {

            case R.id.banner:
                mBannerChildClickListener.onClickBanner(districtIndexBannerBeans);
                break;
            case R.id.tv_hint1:
                // In range because this hint is shown only when the list has at least one post;
                // the same holds for the second and third hints.
                PostTinnyDto dynamic1 = districtIndexBannerBeans.getPostTinnyDtoList().get(0);
                mBannerChildClickListener.onClickDynamic(dynamic1);
                break;

            case R.id.tv_hint2:
                PostTinnyDto dynamic2 = districtIndexBannerBeans.getPostTinnyDtoList().get(1);
                mBannerChildClickListener.onClickDynamic(dynamic2);
                break;

            case R.id.tv_hint3:
                PostTinnyDto dynamic3 = districtIndexBannerBeans.getPostTinnyDtoList().get(2);
                mBannerChildClickListener.onClickDynamic(dynamic3);
                break;

        }
    }

    /**
     * Gets taps on a card and on its post hints; when it is null, onClick reports nothing.
     */
    private BannerChildClickListener mBannerChildClickListener;

    public void setBannerChildClickListener(BannerChildClickListener bannerChildClickListener) {
        this.mBannerChildClickListener = bannerChildClickListener;
    }

    /**
     * Receives the tapped card's item, or the post behind a tapped hint.
     */
    public interface BannerChildClickListener {

        void onClickBanner(SpecialFollowCircleBannerBean districtIndexBannerBeans);

        void onClickDynamic(PostTinnyDto postTinnyDto);
    }
}
