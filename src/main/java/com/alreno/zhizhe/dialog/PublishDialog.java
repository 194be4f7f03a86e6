/*
 * Full-screen translucent dialog where the user picks one of their circles and starts a question,
 * a post or a link share in it. onViewCreated loads the user's circles and wires the three publish
 * buttons. The circle-list callback preselects the circle whose id was last saved to
 * SharedPreferences, or the first one. onCheck moves the selection and saves the new id. A publish
 * button goes through checkIsBanToPost, which asks the server whether the user may post in that
 * circle and opens the matching publish activity. Request disposables and toasts are routed to the
 * host BaseActivity or, failing that, a parent BaseFragment.
 */
package com.alreno.zhizhe.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.adapter.PublishSelectCircleAdapter;
import com.alreno.zhizhe.bean.CircleSimpleBean;
import com.alreno.zhizhe.maincircle.activity.PublishDynamicActivity;
import com.alreno.zhizhe.maincircle.activity.PublishLinkActivity;
import com.alreno.zhizhe.maincircle.activity.PublishQuestionActivity;
import com.alreno.zhizhe.mvpbase.BaseActivity;
import com.alreno.zhizhe.mvpbase.BaseFragment;
import com.alreno.zhizhe.mvpbase.BaseRxJava;
import com.alreno.zhizhe.mvpbase.BaseSubscriber;
import com.alreno.zhizhe.mvpbase.IBasePresenter;
import com.alreno.zhizhe.retrofit.AppClient;
import com.alreno.zhizhe.utils.LogCat;
import com.alreno.zhizhe.utils.SharedPreferencesUtil;
import com.alreno.zhizhe.utils.UserUtil;
import com.alreno.zhizhe.utils.ZhiZheUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PublishDialog extends DialogFragment implements PublishSelectCircleAdapter.OnCheckListener, OnLoadMoreListener, IBasePresenter {
  /**
   * Cached in onStart; while non-null, later onStart calls skip the window setup.
   */
  private Dialog mDialog;
  private View bg;
  /**
   * Blurred or captured backdrop supplied by setBg; this dialog recycles it in onDestroy, so the
   * caller must not use it afterwards.
   */
  private Bitmap bgBitmap;
  private RecyclerView rvCircle;
  private PublishSelectCircleAdapter mAdapter;
  /**
   * 当前选中的圈子
   */
  private int mCurrentSelectPosition = -1;
  private CircleSimpleBean mCurrentSelectedCircleBean;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_publish_select, null);
    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Theme_Translucent with no title; together with the MATCH_PARENT window in onStart this makes
    // the dialog cover the whole screen.
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
  }

  @Override
  public void onStart() {
    super.onStart();
    if (mDialog != null) {
      return;
    }
    mDialog = getDialog();
    if (mDialog != null) {
      Window window = mDialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.mystyle);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getCircleListByUserId();
    ImmersionBar.with(this)
        .statusBarColor(R.color.translate)
        .init();
    // This changes the host activity's window, not the dialog's: its background becomes
    // transparent (color 0) and its layout is set to fill the screen.
    getActivity().getWindow()
        .setBackgroundDrawable(new ColorDrawable(0));
    getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    view.findViewById(R.id.img_colse).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    view.findViewById(R.id.ll_publish_question).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ZhiZheUtils.isFastClick()) {
          return;
        }
        if (mCurrentSelectedCircleBean == null) {
          return;
        }
        // Role type 2 is refused with a toast before any server check, and only for questions;
        // posts and links skip this test.
        if (mCurrentSelectedCircleBean.getCircleRoleType() == 2) {
          ((BaseActivity) getActivity()).toastShow("圈主暂时无法发起提问");
        } else {
          //提问
          checkIsBanToPost(1);

        }
      }
    });
    view.findViewById(R.id.ll_publish_feel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ZhiZheUtils.isFastClick()) {
          return;
        }
        checkIsBanToPost(2);

      }
    });
    view.findViewById(R.id.ll_publish_link).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ZhiZheUtils.isFastClick()) {
          return;
        }
        //分享
        checkIsBanToPost(3);

      }
    });

    bg = view.findViewById(R.id.view_all);
    if (bgBitmap != null) {
      // setBg may run before the view exists; the stored bitmap is applied here in that case.
      bg.setBackground(new BitmapDrawable(bgBitmap));
    }

    rvCircle = view.findViewById(R.id.rv_circle);
    mAdapter = new PublishSelectCircleAdapter(new ArrayList<CircleSimpleBean>());
    mAdapter.setOnCheckListener(this);

    StaggeredGridLayoutManager linearLayoutManager =
        new StaggeredGridLayoutManager(3, RecyclerView.HORIZONTAL);
    rvCircle.setLayoutManager(linearLayoutManager);
    rvCircle.setAdapter(mAdapter);
  }

  /**
   * 检查是否被禁言
   * @param type 发布类型
   */
  private void checkIsBanToPost(final int type) {
    // Does nothing when no circle is selected or the selected id is not positive, which covers the
    // empty-list case.
    if (mCurrentSelectedCircleBean == null  ||  mCurrentSelectedCircleBean.getId() <= 0)
      return;
    Disposable d = AppClient.getAPIService().checkIsBanToPost(mCurrentSelectedCircleBean.getId(), UserUtil.getUserId())
        .compose(BaseRxJava.INSTANCE.handleResult())
        .compose(BaseRxJava.INSTANCE.io_main())
        .subscribeWith(new BaseSubscriber<Boolean>(this) {
          @Override
          public void onNext(Boolean isBanFromPost) {
            if (!isBanFromPost) {
              // Type 1 opens the question editor, 2 the post editor and 3 the link editor, each
              // bound to the selected circle id; any other type does nothing.
              switch (type){
                case 1:   //提问
                  PublishQuestionActivity.Companion.launchActivity(getActivity(),null,false,mCurrentSelectedCircleBean.getId());
                  break;
                case 2:   //动态
                  PublishDynamicActivity.Companion.launchActivity(getActivity(),null,false,mCurrentSelectedCircleBean.getId());

                  break;
                case 3:   //link
                  PublishLinkActivity.Companion.launchActivity(getActivity(),mCurrentSelectedCircleBean.getId());

                  break;
              }

            } else {
              toastBan();
            }
          }
        });

    // If the host is neither a BaseActivity nor a child of a BaseFragment, the disposable is not
    // registered anywhere.
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).addSubscription(d);
    } else if (getParentFragment() instanceof BaseFragment) {
      ((BaseFragment) getParentFragment()).addSubscription(d);
    }

  }

  private void toastBan(){
    if (getActivity() instanceof BaseActivity){
      ((BaseActivity)getActivity()).toastShow("你已被禁言");
    }else if (getParentFragment() instanceof BaseFragment){
      ((BaseFragment) getParentFragment()).toastShow("你已被禁言");
    }
  }

  public void setBg(Bitmap bitmap) {
    // Also safe to call after the view exists; the background is updated immediately then.
    bgBitmap = bitmap;
    if (bg != null) {
      bg.setBackground(new BitmapDrawable(bgBitmap));
    }
  }

  @Override
  public void onDestroy() {
    if (bgBitmap != null && !bgBitmap.isRecycled()) {
      bgBitmap.recycle();
    }
    bgBitmap = null;
    super.onDestroy();
  }

  @Override
  public void onCheck(boolean isChecked, int position) {
    LogCat.e("点击了 " + position + " 标签  是否选择：" + isChecked);

    if (mCurrentSelectPosition > -1) {
      //根据点中的更新状态
      mAdapter.getData().get(mCurrentSelectPosition).setSelect(false);
      mAdapter.notifyItemChanged(mCurrentSelectPosition);
    }
    mCurrentSelectPosition = position;
    mAdapter.getData().get(position).setSelect(true);
    mAdapter.notifyItemChanged(position);

    mCurrentSelectedCircleBean = mAdapter.getData().get(position);
    // Saved so the next time the dialog opens, getCircleListByUserId can preselect this circle.
    SharedPreferencesUtil.saveData("lastPublishDynamicCircleId",mCurrentSelectedCircleBean.getId());

  }


  /**
   * 获取圈子列表
   */
  private void getCircleListByUserId() {
    Disposable d = AppClient.getAPIService().getAllCircleListByUserId(UserUtil.getUserId())
        .compose(BaseRxJava.INSTANCE.handleArrayResult())
        .compose(BaseRxJava.INSTANCE.io_main())
        .subscribeWith(new BaseSubscriber<List<CircleSimpleBean>>(null) {
          @Override
          public void onNext(List<CircleSimpleBean> mData) {

            // 0L is the default when nothing has been saved, and it only matches a circle whose id
            // is 0.
            long circleId = SharedPreferencesUtil.getLong("lastPublishDynamicCircleId",0L);

            // With an empty list the adapter stays empty and no selection is made.
            if (mData.isEmpty())
              return;

            //首先第一个默认选中
            mData.get(0).setSelect(true);
            mCurrentSelectPosition = 0;
            mCurrentSelectedCircleBean = mData.get(0);
            //遍历遍历找到之前缓存的
            for(int i = 0; i < mData.size(); i++){
              // Example: saved id 42 and ids [7, 42, 9] give index 1; the first row's preselection
              // is undone and the loop stops at the first match.
              if (mData.get(i).getId() == circleId){
                mData.get(0).setSelect(false);
                mData.get(i).setSelect(true);
                mCurrentSelectPosition = i;
                mCurrentSelectedCircleBean = mData.get(i);
                break;
              }
            }

            mAdapter.setNewInstance(mData);

            // Index 0 is already in view, so scrolling happens only for later rows; posting delays
            // it until the RecyclerView has laid out the new data.
            if (mCurrentSelectPosition > 0) {
              //定位
              rvCircle.post(new Runnable() {
                @Override
                public void run() {
                  rvCircle.scrollToPosition(mCurrentSelectPosition);
                }
              });
            }
          }
        });

    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).addSubscription(d);
    } else if (getParentFragment() instanceof BaseFragment) {
      ((BaseFragment) getParentFragment()).addSubscription(d);
    }
  }


  @Override
  public void requestDataFail(String msg) {
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).toastShow(msg);
    } else if (getParentFragment() instanceof BaseFragment) {
      ((BaseFragment) getParentFragment()).toastShow(msg);
    }
  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void startLogin() {

  }

  @Override
  public void onLoadMore() {

  }
}
