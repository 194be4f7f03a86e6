/*
 * Binds one feed post, either a DynamicDetailBean or one wrapped in a FootprintBean, into the
 * views of a list row held by a BaseViewHolder. It fills the author and circle header, like and
 * collect state, the body for each content type, the first two replies, the pictures as a grid or
 * as nine fixed slots, and an embedded video player. Each setup method fills views from the bean,
 * then attaches click handlers that hand off to DynamicItemViewsClickListener or to the small
 * local callback interface. The video path requests play addresses, picks one and gives it to the
 * player, keeping the request's Disposable in one static field shared by all calls.
 * initFootprintDynamicViewData depends on order: it runs the general binder first and then
 * overrides the more-button visibility.
 */
package com.alreno.zhizhe.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.alreno.zhizhe.App;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.adapter.PlazaImagesAdapter;
import com.alreno.zhizhe.bean.DynamicDetailBean;
import com.alreno.zhizhe.bean.FootprintBean;
import com.alreno.zhizhe.bean.PlayInfo;
import com.alreno.zhizhe.bean.PlazaImagesBean;
import com.alreno.zhizhe.bean.VideoBean;
import com.alreno.zhizhe.listener.ClickMyTextResultListener;
import com.alreno.zhizhe.listener.DynamicItemViewsClickListener;
import com.alreno.zhizhe.listener.SupperTextListener;
import com.alreno.zhizhe.listener.VideoClickListener;
import com.alreno.zhizhe.mvpbase.BaseRxJava;
import com.alreno.zhizhe.mvpbase.BaseSubscriber;
import com.alreno.zhizhe.retrofit.AppClient;
import com.alreno.zhizhe.videoplayer.MyVideoPlayerListController;
import com.alreno.zhizhe.widget.CardRoundedImageView;
import com.alreno.zhizhe.widget.showAllTextView.MyAllTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

/**
 * All members are static, and the methods change views directly, so callers run them on the thread
 * that may change Android views.
 */
public class DynamicViewUtils {

    /**
     * Subscription of the most recent play-address request started by initVideoDataByVideoId.
     * There is a single static slot, so each new call replaces the reference held for the previous
     * request, and the callbacks read this field rather than their own subscription.
     */
    private static Disposable disposable;

    /**
     * 初始化视频动态
     */
    public static void initDynamicVideoData(Context mContext, BaseViewHolder helper, DynamicDetailBean item,
                                            VideoClickListener isPublic) {
        // Makes the video frame visible and clears any child that a recycled row left in it, so a
        // fresh player layout is added for this item.
        FrameLayout flVideo = helper.getView(R.id.fl_video);
        flVideo.setVisibility(View.VISIBLE);
        flVideo.removeAllViews();

        // After removeAllViews the frame has no children, and its own id is fl_video, so this
        // lookup returns null and the branch below builds a new player on each bind.
        VideoPlayer videoView = flVideo.findViewById(R.id.player);
        if (videoView == null) {
            // Inflating with a null parent drops the root layout params of item_view_player, so
            // addView below supplies MATCH_PARENT for both width and height.
            View view = LayoutInflater.from(App.getContext()).inflate(R.layout.item_view_player, null);

            flVideo.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            videoView = view.findViewById(R.id.player);
            // Starts the address request for this post's video; the play URL is set on the player
            // only later, in that request's onNext.
            initVideoDataByVideoId(App.getContext(), videoView, item.getVodVideoId(), isPublic);
        }
    }

    /**
     * 初始化图片
     */
    public static void initDynamicImagesData(BaseViewHolder helper, DynamicDetailBean item,
                                             DynamicItemViewsClickListener mListener) {
        // Fills up to nine fixed slots, iv_image1 to iv_image9, one per list index. The slot for
        // index n is loaded only when the list has more than n entries, so a list of 3 fills slots
        // 1 to 3 and leaves slots 4 to 9 as they were. Entries past the ninth are never shown, and
        // slot visibility is not changed here.
        if (!item.getImageList().isEmpty()) {
            ImageView ivImage1 = helper.getView(R.id.iv_image1);
            // The click passes the whole list plus this slot's index, so openPictureDetail can
            // start at the tapped picture.
            ImageLoadUtils.loadImage(item.getImageList().get(0), ivImage1);
            ivImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks for which ZhiZheUtils.isFastClick() returns true are dropped; most
                    // view click handlers in this class begin with the same guard.
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    // The listener is checked at click time, not at bind time, so binding with a
                    // null listener still loads the pictures and taps simply do nothing.
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 0, item);
                }
            });
        }
        // Second slot, index 1; the blocks that follow repeat the pattern with the next id and
        // index.
        if (item.getImageList().size() > 1) {
            ImageView ivImage2 = helper.getView(R.id.iv_image2);
            ImageLoadUtils.loadImage(item.getImageList().get(1), ivImage2);
            ivImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 1, item);
                }
            });
        }
        if (item.getImageList().size() > 2) {
            ImageView ivImage3 = helper.getView(R.id.iv_image3);
            ImageLoadUtils.loadImage(item.getImageList().get(2), ivImage3);
            ivImage3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 2, item);
                }
            });
        }
        if (item.getImageList().size() > 3) {
            ImageView ivImage4 = helper.getView(R.id.iv_image4);
            ImageLoadUtils.loadImage(item.getImageList().get(3), ivImage4);
            ivImage4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 3, item);
                }
            });
        }
        if (item.getImageList().size() > 4) {
            ImageView ivImage5 = helper.getView(R.id.iv_image5);
            ImageLoadUtils.loadImage(item.getImageList().get(4), ivImage5);
            ivImage5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 4, item);
                }
            });
        }
        if (item.getImageList().size() > 5) {
            ImageView ivImage6 = helper.getView(R.id.iv_image6);
            ImageLoadUtils.loadImage(item.getImageList().get(5), ivImage6);
            ivImage6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 5, item);
                }
            });
        }
        if (item.getImageList().size() > 6) {
            ImageView ivImage7 = helper.getView(R.id.iv_image7);
            ImageLoadUtils.loadImage(item.getImageList().get(6), ivImage7);
            ivImage7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 6, item);
                }
            });
        }
        if (item.getImageList().size() > 7) {
            ImageView ivImage8 = helper.getView(R.id.iv_image8);
            ImageLoadUtils.loadImage(item.getImageList().get(7), ivImage8);
            ivImage8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 7, item);
                }
            });
        }
        // Last fixed slot: index 8 is the ninth picture, and no slot exists for a tenth.
        if (item.getImageList().size() > 8) {
            ImageView ivImage9 = helper.getView(R.id.iv_image9);
            ImageLoadUtils.loadImage(item.getImageList().get(8), ivImage9);
            ivImage9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }
                    if (mListener != null)
                        mListener.openPictureDetail(item.getImageList(), 8, item);
                }
            });
        }
    }

    /**
     * Binds a footprint entry by unwrapping its post and reusing initDynamicViewData, then limits
     * the more button to posts where getAuthor() is true. The override has to follow the shared
     * binder, because that binder always shows iv_user_more.
     */
    public static void initFootprintDynamicViewData(Context mContext, BaseViewHolder helper, FootprintBean item,
                                                    DynamicItemViewsClickListener mListener) {

        DynamicDetailBean item2 = item.getFootprintPostDto();

        initDynamicViewData(mContext, helper, item2, mListener);

        // setGone(id, false) shows the view and true hides it, so the more button stays visible
        // only when getAuthor() is true.
        if (item2.getAuthor()) {
            helper.setGone(R.id.iv_user_more, false);
        } else {
            helper.setGone(R.id.iv_user_more, true);
        }
    }

    /**
     * 初始化圈子动态
     */
    public static void initDynamicViewDataWithKeys(Context mContext, BaseViewHolder helper, DynamicDetailBean item, List<String> keys,
                                                   DynamicItemViewsClickListener mListener) {

        // Shown unconditionally here; a caller that needs it hidden must change it after this
        // method returns.
        helper.setGone(R.id.iv_user_more, false);

        // findView returns null when the row layout lacks the view, so the time and the circle
        // header are optional parts of the layout. The getView lookups below expect their ids to
        // be present.
        TextView tvTime = helper.findView(R.id.tv_time);
        if (tvTime != null) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(item.getDistanceTime());
        }

        CardRoundedImageView ivAuthor = helper.findView(R.id.ivAuthor);
        TextView tvTitle = helper.findView(R.id.tv_circleTitle);
        if (ivAuthor != null) {
            // Both the circle avatar and the circle title open the circle detail page for
            // getCircleId().
            ImageLoadUtils.loadImage(mContext, item.getCircleAvatar(), ivAuthor);
            ivAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }

                    if (mListener != null)
                        mListener.startToCircleDetailActivity(item.getCircleId());
                }
            });
        }
        if (tvTitle != null) {
            tvTitle.setText(item.getCircleTitle());
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }

                    if (mListener != null)
                        mListener.startToCircleDetailActivity(item.getCircleId());
                }
            });
        }

        RoundedImageView ivAvatar;
        MyAllTextView tvContent;
        ivAvatar = helper.getView(R.id.iv_avatar);
        tvContent = helper.getView(R.id.tv_content_more);

        CheckBox iv_like2;

        CheckBox iv_collect;
        CheckBox iv_like;

        CheckBox iv_collect2;
        iv_like = helper.getView(R.id.iv_like);
        iv_collect = helper.getView(R.id.iv_collect);
        iv_like2 = helper.getView(R.id.iv_like2);
        iv_collect2 = helper.getView(R.id.iv_collect2);

        // Two like and two collect checkboxes mirror the same flags; only the second pair also
        // shows counts, so a like count of 12 shows as the text 12.
        iv_like.setChecked(item.getLike());
        iv_collect.setChecked(item.getCollect());
        iv_like2.setChecked(item.getLike());
        iv_collect2.setChecked(item.getCollect());
        iv_like2.setText("" + item.getLikeCount());
        iv_collect2.setText("" + item.getCollectCount());

        // Visibility by content type, where setGone(true) hides: type 1 shows the long summary and
        // title and hides tv_content_more, type 2 shows the link box, and type 3 shows
        // view_question1 when getAskHasSolve() is not 0 and view_question2 when it is not 1.
        // Example: type 3 with getAskHasSolve() equal to 1 shows view_question1 only, and any type
        // other than 3 hides both question views.
        helper.setGone(R.id.view_url, (item.getContentType() != 2));
        helper.setGone(R.id.tv_content_more, (item.getContentType() == 1));
        helper.setGone(R.id.tv_content_long, (item.getContentType() != 1));
        helper.setGone(R.id.tv_title, (item.getContentType() != 1));
        helper.setGone(R.id.view_question1, (item.getContentType() != 3 || item.getAskHasSolve() == 0));
        helper.setGone(R.id.view_question2, (item.getContentType() != 3 || item.getAskHasSolve() == 1));

        if (item.getContentType() == 1) {
            // Type 1 fields go through TextViewUtils.setTextViewColorBlue together with the keys,
            // whereas initDynamicViewData sets the same fields as plain text.
            TextViewUtils.setTextViewColorBlue((TextView) helper.getView(R.id.tv_content_long), keys, item.getSummary());
            TextViewUtils.setTextViewColorBlue((TextView) helper.getView(R.id.tv_title), keys, item.getTitle());
        } else {
            if (item.getContentType() == 2) {
                // Link gate used for link taps in this method: the URL opens directly when
                // getCircleId() is 0 or less, getCircleRoleType() is above -1, or
                // getCircleViewsBefore() is true; otherwise the post detail opens instead.
                // Example: circle id 7, role type -1 and no earlier view lead to the detail page.
                helper.getView(R.id.view_url).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZhiZheUtils.isFastClick()) {
                            return;
                        }

                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                mListener.openLink(item.getReferenceURL());
                            } else {
                                mListener.startToDynamicDetailActivity(item.getId(), false);

                            }
                        }

                    }
                });
                // The preview is filled only for a non-empty reference URL, and the label falls
                // back to the URL itself when getReferenceURLTitle() is empty.
                // R.drawable.ic_out_link is passed to the loader together with the preview image.
                if (!item.getReferenceURL().isEmpty()) {
                    helper.setGone(R.id.view_url, false);
                    ImageLoadUtils.loadImage(item.getReferenceURLImg(), helper.getView(R.id.iv_image), R.drawable.ic_out_link);
                    String title = item.getReferenceURLTitle();
                    helper.setText(R.id.tv_url, title.isEmpty() ? item.getReferenceURL() : title);
                }
            }
            // An empty body hides the expandable text view; the body click listener further down
            // is still attached to it.
            if (item.getContentText().isEmpty()) {
                tvContent.setVisibility(View.GONE);
            } else {
                // Show-all handler: when the circle gate passes, the text expands in place.
                // Otherwise, if getCircleViewsRemaining() is above 0, the listener receives the
                // post id, this view and the remaining count; at 0 or below the detail page opens.
                // Unlike the view click handlers, this callback has no fast-click guard.
                tvContent.setOnShowTextClickListener(new ClickMyTextResultListener() {
                    @Override
                    public void onShowAllContent() {
                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                tvContent.setOpenAllContent(true);

                            } else {
                                if (item.getCircleViewsRemaining() > 0) {
                                    mListener.clickMyAllTextViewShowAllContent(item.getId(),
                                            tvContent, item.getCircleViewsRemaining());
                                } else {
                                    mListener.startToDynamicDetailActivity(item.getId(), false);

                                }
                            }
                        }
                    }
                });
                tvContent.setVisibility(View.VISIBLE);
                // The keys are passed along with the body text. Link taps use the same circle
                // gate, while a tapped user mention goes to that user's home page whenever a
                // listener is set.
                tvContent.setSupperTextWithKeys(item.getContentText(), keys, new SupperTextListener() {
                    @Override
                    public void clickLink(String url) {
                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                mListener.openLink(url);
                            } else {
                                mListener.startToDynamicDetailActivity(item.getId(), false);
                            }
                        }
                    }

                    @Override
                    public void clickUser(String uid) {
                        if (mListener != null) {
                            mListener.startToUserHomePage(uid);
                        }
                    }
                });
            }
        }
        // The author avatar and name are set for every content type, including type 1.
        ImageLoadUtils.loadImage(mContext, item.getAuthorAvatar(), ivAvatar);
        helper.setText(R.id.tv_name, item.getAuthorName());

        // Action label by type: 2 gives 分享了, 3 gives 提问了, and any other value, including 1, gives
        // 发布了.
        TextView tvHint = ((TextView) helper.getView(R.id.tv_hint));
        if (item.getContentType() == 2) {
            tvHint.setText("分享了");
        } else if (item.getContentType() == 3) {
            tvHint.setText("提问了");
        } else
            tvHint.setText("发布了");

        // This button and shareMoments both call shareToWechat with the whole post, so the
        // listener gets the same call from either button.
        helper.getView(R.id.shareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.shareToWechat(item);
                }
            }
        });
        helper.getView(R.id.shareMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.shareToWechat(item);
                }
            }
        });
        // Tapping the body opens the detail page with the second argument false, while the reply
        // views in initDynamicViewReplyData pass true.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToDynamicDetailActivity(item.getId(), false);
                }

            }
        });

        helper.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToUserHomePage(item.getAuthorId());
                }
            }
        });

        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToUserHomePage(item.getAuthorId());
                }
            }
        });

        // The row container opens the same detail page, which covers taps outside the specific
        // controls.
        helper.getView(R.id.view_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToDynamicDetailActivity(item.getId(), false);
                }
            }
        });

        helper.getView(R.id.layout_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {

                    // The listener receives the post id and both like checkboxes, which were
                    // checked from getLike() above. The views are fetched from the holder at click
                    // time.
                    mListener.setLikeDynamic(item.getId(), helper.getView(R.id.iv_like), helper.getView(R.id.iv_like2));
                }
            }
        });

        helper.getView(R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {

                    // Same pattern for collecting: both collect checkboxes, set from getCollect()
                    // above, go to setCollectDynamic.
                    mListener.setCollectDynamic(item.getId(), helper.getView(R.id.iv_collect), helper.getView(R.id.iv_collect2));
                }
            }
        });

        helper.getView(R.id.layout_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }
                if (mListener != null) {
                    // Forward passes the whole post to share().
                    mListener.share(item);
                }
            }
        });

        helper.getView(R.id.iv_user_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    // Menu mode: role type 2 gives 3 for the author and 4 otherwise, and any other
                    // role type gives 1 for the author and 2 otherwise. Example: role type 0 on a
                    // post where getAuthor() is false keeps the default 2.
                    int roleType = item.getCircleRoleType();
                    int status = 2;
                    if (roleType == 2) {
                        if (item.getAuthor()) {
                            status = 3;
                        } else {
                            status = 4;
                        }
                    } else {
                        if (item.getAuthor()) {
                            status = 1;
                        }
                    }
                    mListener.openSelectMore(status, item);
                }
            }
        });
    }

    /**
     * 初始化圈子动态
     */
    public static void initDynamicViewData(Context mContext, BaseViewHolder helper, DynamicDetailBean item, DynamicItemViewsClickListener mListener) {

        // Same binding as initDynamicViewDataWithKeys but without keys. The differences are plain
        // setText for the type 1 fields, setSupperText for the body, and selectable text driven by
        // getAllowCopyPost(). The more button is shown here, and initFootprintDynamicViewData may
        // hide it afterwards.
        helper.setGone(R.id.iv_user_more, false);

        // Optional views again: findView may return null, so rows without a time or circle header
        // still bind.
        TextView tvTime = helper.findView(R.id.tv_time);
        if (tvTime != null) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(item.getDistanceTime());
        }

        CardRoundedImageView ivAuthor = helper.findView(R.id.ivAuthor);
        TextView tvTitle = helper.findView(R.id.tv_circleTitle);
        if (ivAuthor != null) {
            ImageLoadUtils.loadImage(mContext, item.getCircleAvatar(), ivAuthor);
            ivAuthor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }

                    if (mListener != null)
                        mListener.startToCircleDetailActivity(item.getCircleId());
                }
            });
        }
        if (tvTitle != null) {
            tvTitle.setText(item.getCircleTitle());
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }

                    if (mListener != null)
                        mListener.startToCircleDetailActivity(item.getCircleId());
                }
            });
        }

        RoundedImageView ivAvatar;
        MyAllTextView tvContent;
        ivAvatar = helper.getView(R.id.iv_avatar);
        tvContent = helper.getView(R.id.tv_content_more);

        CheckBox iv_like2;
        CheckBox iv_collect;
        CheckBox iv_like;
        CheckBox iv_collect2;
        iv_like = helper.getView(R.id.iv_like);
        iv_collect = helper.getView(R.id.iv_collect);
        iv_like2 = helper.getView(R.id.iv_like2);
        iv_collect2 = helper.getView(R.id.iv_collect2);

        // The checkboxes only take the flags from the bean here; changing them is left to the
        // listener's setLikeDynamic and setCollectDynamic.
        iv_like.setChecked(item.getLike());
        iv_collect.setChecked(item.getCollect());
        iv_like2.setChecked(item.getLike());
        iv_collect2.setChecked(item.getCollect());
        iv_like2.setText("" + item.getLikeCount());
        iv_collect2.setText("" + item.getCollectCount());

        // Same content-type visibility table as the keyed variant: type 1 long form, type 2 link
        // box, and type 3 question views chosen by getAskHasSolve().
        helper.setGone(R.id.view_url, (item.getContentType() != 2));
        helper.setGone(R.id.tv_content_more, (item.getContentType() == 1));
        helper.setGone(R.id.tv_content_long, (item.getContentType() != 1));
        helper.setGone(R.id.tv_title, (item.getContentType() != 1));
        helper.setGone(R.id.view_question1, (item.getContentType() != 3 || item.getAskHasSolve() == 0));
        helper.setGone(R.id.view_question2, (item.getContentType() != 3 || item.getAskHasSolve() == 1));

        if (item.getContentType() == 1) {
            // Type 1 summary and title are set as plain text, with nothing marked.
            helper.setText(R.id.tv_content_long, item.getSummary());
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            if (item.getContentType() == 2) {
                // Link box tap: the URL opens directly only for a circle id of 0 or less, a role
                // type above -1, or an earlier view; otherwise the post detail opens.
                helper.getView(R.id.view_url).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ZhiZheUtils.isFastClick()) {
                            return;
                        }

                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                mListener.openLink(item.getReferenceURL());
                            } else {
                                mListener.startToDynamicDetailActivity(item.getId(), false);

                            }
                        }

                    }
                });
                // The preview is filled only for a non-empty URL; an empty title shows the URL as
                // the label instead.
                if (!item.getReferenceURL().isEmpty()) {
                    helper.setGone(R.id.view_url, false);
                    ImageLoadUtils.loadImage(item.getReferenceURLImg(), helper.getView(R.id.iv_image), R.drawable.ic_out_link);
                    String title = item.getReferenceURLTitle();
                    helper.setText(R.id.tv_url, title.isEmpty() ? item.getReferenceURL() : title);
                }
            }
            if (item.getContentText().isEmpty()) {
                tvContent.setVisibility(View.GONE);
            } else {
                // Expands in place when the circle gate passes; otherwise the remaining view count
                // decides between handing the view to the listener (above 0) and opening the
                // detail page.
                tvContent.setOnShowTextClickListener(new ClickMyTextResultListener() {
                    @Override
                    public void onShowAllContent() {
                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                tvContent.setOpenAllContent(true);

                            } else {
                                if (item.getCircleViewsRemaining() > 0) {
                                    mListener.clickMyAllTextViewShowAllContent(item.getId(),
                                            tvContent, item.getCircleViewsRemaining());
                                } else {
                                    mListener.startToDynamicDetailActivity(item.getId(), false);

                                }
                            }
                        }
                    }
                });
                tvContent.setVisibility(View.VISIBLE);
                // Plain body text. Link taps go through the circle gate, and user mentions open
                // that user's home page.
                tvContent.setSupperText(item.getContentText(), new SupperTextListener() {
                    @Override
                    public void clickLink(String url) {
                        if (mListener != null) {
                            if (item.getCircleId() <= 0
                                    || item.getCircleRoleType() > -1
                                    || item.getCircleViewsBefore()) {
                                mListener.openLink(url);
                            } else {
                                mListener.startToDynamicDetailActivity(item.getId(), false);
                            }
                        }
                    }

                    @Override
                    public void clickUser(String uid) {
                        if (mListener != null) {
                            mListener.startToUserHomePage(uid);
                        }
                    }
                });

                // The body is selectable only when getAllowCopyPost() is true. This is set only on
                // the non-empty branch, so a hidden empty body keeps whatever setting the view
                // already had.
                tvContent.setTextIsSelectable(item.getAllowCopyPost());
            }
        }
        ImageLoadUtils.loadImage(mContext, item.getAuthorAvatar(), ivAvatar);
        helper.setText(R.id.tv_name, item.getAuthorName());

        // Label rule as above: 分享了 for type 2, 提问了 for type 3, 发布了 otherwise.
        TextView tvHint = ((TextView) helper.getView(R.id.tv_hint));
        if (item.getContentType() == 2) {
            tvHint.setText("分享了");
        } else if (item.getContentType() == 3) {
            tvHint.setText("提问了");
        } else
            tvHint.setText("发布了");

        // Both share buttons pass the whole post to shareToWechat.
        helper.getView(R.id.shareWeChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.shareToWechat(item);
                }
            }
        });
        helper.getView(R.id.shareMoments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.shareToWechat(item);
                }
            }
        });
        // The body tap opens the detail page with false as the second argument.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToDynamicDetailActivity(item.getId(), false);
                }

            }
        });

        helper.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToUserHomePage(item.getAuthorId());
                }
            }
        });

        helper.getView(R.id.tv_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToUserHomePage(item.getAuthorId());
                }
            }
        });

        // A tap anywhere else on the row also opens the detail page.
        helper.getView(R.id.view_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.startToDynamicDetailActivity(item.getId(), false);
                }
            }
        });

        // Both like checkboxes are handed to setLikeDynamic together with the post id.
        helper.getView(R.id.layout_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {

                    mListener.setLikeDynamic(item.getId(), helper.getView(R.id.iv_like), helper.getView(R.id.iv_like2));
                }
            }
        });

        helper.getView(R.id.layout_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {

                    mListener.setCollectDynamic(item.getId(), helper.getView(R.id.iv_collect), helper.getView(R.id.iv_collect2));
                }
            }
        });

        helper.getView(R.id.layout_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.share(item);
                }
            }
        });

        helper.getView(R.id.iv_user_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null) {
                    // Same status rule: role type 2 maps the author to 3 and others to 4; other
                    // role types map the author to 1 and others to the default 2.
                    int roleType = item.getCircleRoleType();
                    int status = 2;
                    if (roleType == 2) {
                        if (item.getAuthor()) {
                            status = 3;
                        } else {
                            status = 4;
                        }
                    } else {
                        if (item.getAuthor()) {
                            status = 1;
                        }
                    }
                    mListener.openSelectMore(status, item);
                }
            }
        });
    }

    /**
     * 初始化评论
     */
    public static void initDynamicViewReplyData(BaseViewHolder helper, DynamicDetailBean item,
                                                DynamicItemViewsClickListener mListener) {
        // Shows at most two replies. An empty list hides the whole reply block, one reply shows
        // only the first line, and two or more show the first two entries in list order. Block
        // visibility follows getReplyList(), while the counter below follows getReplyCount().
        if (item.getReplyList().isEmpty()) {
            helper.setGone(R.id.view_reply, true);
        } else if (item.getReplyList().size() == 1) {
            helper.setGone(R.id.view_reply, false);
            helper.setGone(R.id.view_reply1, false);
            helper.setGone(R.id.view_reply2, true);
            // Each reply line is the author name followed by a colon and a space, with the reply
            // text in its own view.
            helper.setText(R.id.tv_reply_title1, item.getReplyList().get(0).getAuthorName() + ": ");
            helper.setText(R.id.tv_reply_content1, item.getReplyList().get(0).getReplyContent());
        } else {
            helper.setGone(R.id.view_reply, false);
            helper.setGone(R.id.view_reply1, false);
            helper.setGone(R.id.view_reply2, false);
            helper.setText(R.id.tv_reply_title1, item.getReplyList().get(0).getAuthorName() + ": ");
            helper.setText(R.id.tv_reply_content1, item.getReplyList().get(0).getReplyContent());
            helper.setText(R.id.tv_reply_title2, item.getReplyList().get(1).getAuthorName() + ": ");
            helper.setText(R.id.tv_reply_content2, item.getReplyList().get(1).getReplyContent());
        }

        // The total counter appears only above two replies; for example, getReplyCount() of 5
        // gives 共5条回复, and 2 or fewer hides it.
        if (item.getReplyCount() > 2) {
            helper.setGone(R.id.tv_reply_num, false);
            helper.setText(R.id.tv_reply_num, "共" + item.getReplyCount() + "条回复");
        } else {
            helper.setGone(R.id.tv_reply_num, true);
        }

        // Every reply view opens the detail page with true, unlike the body and row taps, which
        // pass false.
        helper.getView(R.id.tv_reply_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null)
                    mListener.startToDynamicDetailActivity(item.getId(), true);
            }
        });

        helper.getView(R.id.view_reply1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null)
                    mListener.startToDynamicDetailActivity(item.getId(), true);
            }
        });

        helper.getView(R.id.view_reply2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZhiZheUtils.isFastClick()) {
                    return;
                }

                if (mListener != null)
                    mListener.startToDynamicDetailActivity(item.getId(), true);
            }
        });
    }

    /**
     * Callback for the picture grid, receiving the post's image list and the tapped adapter
     * position as the index into it.
     */
    public interface DynamicViewClickLintener {
        void onClick(List<String> images, int position);
    }

    /**
     * Returns without touching the view for a null RecyclerView or an empty image list, so a
     * hidden grid stays hidden. Otherwise it shows the grid and builds a new adapter from the URLs
     * on every call.
     */
    public static void initDymanicImagesViewData(RecyclerView rvImages, DynamicDetailBean item,
                                                 DynamicViewClickLintener listener) {
        if (rvImages == null) {
            return;
        }
        List<String> images = item.getImageList();

        // size() never goes below zero, so this matches only an empty list.
        if (images.size() <= 0) {
            return;
        }
        rvImages.setVisibility(View.VISIBLE);

        List<PlazaImagesBean> imagesBeen = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imagesBeen.add(new PlazaImagesBean(images.get(i)));
        }

        // Column count: one to three images use one column each, exactly four use 2 for a 2 by 2
        // grid, and five or more use 3. Example: 4 images give 2 columns, and 7 images give 3
        // columns over three rows.
        int spanCount = images.size();

        if (images.size() == 4) {
            spanCount = 2;
        } else if (images.size() > 3) {
            spanCount = 3;
        }

        // A new layout manager and a new adapter are set on each call, replacing whatever the
        // recycled view held.
        rvImages.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        PlazaImagesAdapter adapter;

        LogCat.e("--->没有复用 adapter ");

        adapter = new PlazaImagesAdapter(imagesBeen);
        if (listener != null) {
            // The handler reads item.getImageList() at tap time and passes the adapter position,
            // which matches the list index because the beans are built in list order.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (ZhiZheUtils.isFastClick()) {
                        return;
                    }

                    listener.onClick(item.getImageList(), position);
                }
            });
        }
        rvImages.setAdapter(adapter);
    }


    /**
     * 动态
     */
    public static void initDymanicImagesViewData(RecyclerView rvImages, DynamicDetailBean item) {

        // Unlike the listener overload, this one has no null or empty check; it shows the grid,
        // and the pictures get no item click handler.
        rvImages.setVisibility(View.VISIBLE);
        List<PlazaImagesBean> imagesBeen = new ArrayList<>();

        List<String> images = item.getImageList();
        for (int i = 0; i < images.size(); i++) {
            imagesBeen.add(new PlazaImagesBean(images.get(i)));
        }

        // Same column rule: 4 images give 2 columns, 5 or more give 3, and otherwise there is one
        // column per image.
        int spanCount = images.size();

        if (images.size() == 4) {
            spanCount = 2;
        } else if (images.size() > 3) {
            spanCount = 3;
        }


        PlazaImagesAdapter adapter = new PlazaImagesAdapter(imagesBeen);
        rvImages.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));

        rvImages.setAdapter(adapter);
    }

    /**
     * 获取视频资源,并初始化播放器
     */
    public static void initVideoDataByVideoId(Context mContext, VideoPlayer videoView, String videoId,
                                              VideoClickListener isPublic) {
        // A null player view skips everything, including the network request.
        if (videoView == null) {
            return;
        }
        videoView.setVisibility(View.VISIBLE);
        // 1.创建MyVideoPlayerController
        MyVideoPlayerListController controller = new MyVideoPlayerListController(mContext, isPublic);
        // The controller is attached before the request starts, so it exists when onNext sets the
        // duration and cover.
        videoView.setController(controller);
        videoView.setPlayerType(222);
        // The request is composed with BaseRxJava's handleResult() and io_main() before
        // subscribeWith, and the returned subscriber is stored in the shared static field.
        disposable =
                AppClient.getAPIService()
                        .getPlayAddressByVideoId(videoId)
                        .compose(BaseRxJava.INSTANCE.handleResult())
                        .compose(BaseRxJava.INSTANCE.io_main())
                        .subscribeWith(new BaseSubscriber<VideoBean>(null) {
                            // Sets the duration and cover on the controller first, then picks one
                            // play URL from getPlayInfoList().
                            @Override
                            public void onNext(VideoBean videoBean) {

                                // 2.设置视频总时长
                                controller.setLength(videoBean.getVideoBase().getDurations());
                                // 3.设置背景图片
                                controller.setImageBg(videoBean.getVideoBase().getCoverURL());

                                List<PlayInfo> playInfos = videoBean.getPlayInfoList();
                                String playUrl = "";

                                String fd = "";
                                String sd = "";
                                String hd = "";
                                String od = "";
                                // Keeps one URL per definition label FD, SD, HD or OD; a later
                                // entry with the same label overwrites an earlier one, and other
                                // labels are ignored.
                                for (int i = 0; i < playInfos.size(); i++) {
                                    PlayInfo playInfo = playInfos.get(i);
                                    if ("FD".equals(playInfo.getDefinition())) {
                                        fd = playInfo.getPlayURL();
                                    } else if ("SD".equals(playInfo.getDefinition())) {
                                        sd = playInfo.getPlayURL();
                                    } else if ("HD".equals(playInfo.getDefinition())) {
                                        hd = playInfo.getPlayURL();
                                    } else if ("OD".equals(playInfo.getDefinition())) {
                                        od = playInfo.getPlayURL();
                                    }
                                }

                                // Logs each candidate, empty or not, before the choice.
                                LogCat.e("---> playUrl fd = " + fd);
                                LogCat.e("---> playUrl sd = " + sd);
                                LogCat.e("---> playUrl hd = " + hd);
                                LogCat.e("---> playUrl od = " + od);

                                // 按 FD、SD、HD、OD 的顺序取第一个可用的地址
                                if (!fd.isEmpty()) {
                                    // Example: with only HD and OD present, FD and SD stay empty
                                    // and HD is chosen. When none of the four labels appears,
                                    // playUrl stays empty and is still passed to setUp.
                                    playUrl = fd;
                                } else if (!sd.isEmpty()) {
                                    playUrl = sd;
                                } else if (!hd.isEmpty()) {
                                    playUrl = hd;
                                } else if (!od.isEmpty()) {
                                    playUrl = od;
                                }


                                LogCat.e("--->视频播放url:" + playUrl);
                                // 4.设置视频播放地址
                                videoView.setUp(playUrl, null);

                                if (disposable != null && disposable.isDisposed())
                                    disposable.dispose();
                            }

                            // onError only checks the static field; setUp is never called, so the
                            // player gets no play URL.
                            @Override
                            public void onError(Throwable e) {
                                if (disposable != null && disposable.isDisposed())
                                    disposable.dispose();
                            }
                        });

    }
}
