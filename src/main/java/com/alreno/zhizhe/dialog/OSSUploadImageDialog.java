/*
 * Shows a small 140dp loading dialog while it uploads a list of local images to an object-storage
 * bucket and reports their URLs through OSSUploadListener. onViewCreated reads the arguments and,
 * when no credential bean is held yet, calls getOSS to fetch temporary STS credentials from the
 * app API. getDataSuccess then converts any webp images to png for action 3 and hands the list to
 * ossUploadPictures. ossUploadPictures uploads the images one after another, and every result
 * lands in mUploadSucceedUrls. SDK callbacks arrive off the main thread, so each listener call and
 * each dismiss goes through runOnUiThread.
 */
package com.alreno.zhizhe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.OSSTokenBean;
import com.alreno.zhizhe.mvpbase.BaseDialog;
import com.alreno.zhizhe.mvpbase.BaseRxJava;
import com.alreno.zhizhe.mvpbase.BaseSubscriber;
import com.alreno.zhizhe.mvpbase.IBasePresenter;
import com.alreno.zhizhe.retrofit.AppClient;
import com.alreno.zhizhe.utils.DateTimeUtils;
import com.alreno.zhizhe.utils.FileUtils;
import com.alreno.zhizhe.utils.LogCat;
import com.alreno.zhizhe.utils.MD5Utils;
import com.alreno.zhizhe.utils.ScreenUtils;
import com.alreno.zhizhe.utils.StringUtils;
import com.alreno.zhizhe.utils.Webp2PngUtil;

import java.util.ArrayList;

/**
 * 上传图片到oss的弹窗
 */
public class OSSUploadImageDialog extends BaseDialog implements IBasePresenter {
    /**
     * Receives the URL list or an error message; the recursive upload path calls it without a null
     * check, so it must be set before the dialog is shown.
     */
    private OSSUploadListener mUploadListener;
    private OSSDeleteListener mDeleteListener;

    public interface OSSUploadListener {
        void uploadSuccess(ArrayList<String> urlList);

        void uploadFail(String msg);
    }

    public interface OSSDeleteListener {
        void deleteSuccess();

        void deleteFail();
    }

    public void setUploadListener(OSSUploadListener uploadListener) {
        this.mUploadListener = uploadListener;
    }


    public void setDeleteListener(OSSDeleteListener deleteListener) {
        this.mDeleteListener = deleteListener;
    }

    /**
     * The four fields below are filled from the arguments Bundle in onViewCreated; mOSSTokenBean
     * is filled once the credential request succeeds.
     */
    private String mFilePath;
    private String mUrl;
    private String mFolderName;
    private OSSTokenBean mOSSTokenBean;

    /**
     * 上传图片的集合
     */
    private ArrayList<String> urls = new ArrayList<>();
    /**
     * 上传成功的结果
     */
    private ArrayList<String> mUploadSucceedUrls = new ArrayList<>();
    /**
     * Chooses the work done in getDataSuccess; only 3 (multi-image upload) starts an upload.
     */
    private int mOSSAction;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.layout_oss_loading, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(false);
        // Requires getArguments() to be non-null, so the dialog must be created with an arguments
        // Bundle.
        mOSSAction = getArguments().getInt("OSSAction");
        mFilePath = getArguments().getString("filePath");
        mFolderName = getArguments().getString("folderName");
        // Replaces the empty list from the field initializer with the caller's "photoList", which
        // may be null if that key is absent.
        urls = getArguments().getStringArrayList("photoList");
        if (StringUtils.isEmpty(mFolderName)) {
            mFolderName = "user/";
        }
        mUrl = getArguments().getString("url");

        if (mOSSTokenBean == null) {
            // The id sent to the credential endpoint is the MD5 of the current timestamp, so each
            // request carries a different value.
            String openid = MD5Utils.md5(String.valueOf(DateTimeUtils.getNowTimestamp()));
            getOSS(openid);
        } else {
            getDataSuccess(mOSSTokenBean);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Fixed 140x140 dp window, centered, transparent, with dimAmount 0 so the screen
            // behind is not darkened.
            int width = ScreenUtils.dip2px(140);
            int height = ScreenUtils.dip2px(140);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.translate);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.0f;
            lp.width = width;
            lp.height = height;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }


    /**
     * 请求OSS 凭证
     *
     * @param openid 随机标识
     */
    public void getOSS(String openid) {

        // The disposable goes through addSubscription so the request is tied to this dialog's
        // subscription handling; errors go to the BaseSubscriber built with this presenter.
        mDisposable = AppClient.getAPIService().getOSS(openid)
                .compose(BaseRxJava.INSTANCE.handleResult())
                .compose(BaseRxJava.INSTANCE.io_main())
                .subscribeWith(new BaseSubscriber<OSSTokenBean>(this) {
                    @Override
                    public void onNext(OSSTokenBean bean) {
                        getDataSuccess(bean);
                    }
                });
        addSubscription(mDisposable);
    }

    /**
     * Stores the credentials for later uploads; any mOSSAction other than 3 stops here and leaves
     * the loading dialog showing.
     */
    private void getDataSuccess(OSSTokenBean bean) {
        mOSSTokenBean = bean;
        switch (mOSSAction) {
            case 3: // 多张上传，判断是否有webp图片,如果有webp图片，转成png然后上传
                Webp2PngUtil.checkImageIsNotWebpAndChangePng(getActivity(), urls, new Webp2PngUtil.OnWeb2PngListener() {
                    @Override
                    public void onResult(ArrayList<String> list) {
                        // The list given to ossUploadPictures is the converted one, and
                        // ossUploadPictures empties it as it goes.
                        ossUploadPictures(list, bean);
                    }

                });
                break;
            default:
                break;
        }

    }


    /**
     * 上传图片逻辑
     *
     * @param filePath 图片路径
     */
    private void uploadFileToOSS(String filePath) {
        //生成随机文件名
        final String fileName = FileUtils.getRandomImageName(filePath);

        String bucket_fileName = getString(R.string.bucket_name);

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mOSSTokenBean.getAccessKeyId(), mOSSTokenBean.getAccessKeySecret(), mOSSTokenBean.getSecurityToken());
        OSS oss = new OSSClient(getActivity().getApplicationContext(), mOSSTokenBean.getEndpoint(), credentialProvider);

        String uploadFilePath = filePath;
        PutObjectRequest put = new PutObjectRequest(bucket_fileName, fileName, uploadFilePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL is formed from the oss_image_url format string with endpoint,
                // bucket and generated object name as its three arguments.
                String url_oss = getString(R.string.oss_image_url, mOSSTokenBean.getEndpoint(), bucket_fileName, fileName);
                mUploadSucceedUrls.add(url_oss);
                if (mUploadListener != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadListener.uploadSuccess(mUploadSucceedUrls);
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String message = "上传失败";
                // The service message is checked last, so it wins when both exceptions are
                // present; with neither present the default "上传失败" is reported.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    message = clientExcepion.getMessage();

                }

                if (serviceException != null) {
                    // 服务异常
                    message = serviceException.getMessage();
                }

                if (mUploadListener != null) {
                    final String finalMessage = message;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadListener.uploadFail(finalMessage);
                        }
                    });
                }
                dismiss();

            }
        });
    }

    /**
     * 递归上传图片文件
     *
     * @param photoPath 图片路径
     * @param bean      凭证
     */

    private void ossUploadPictures(ArrayList<String> photoPath, OSSTokenBean bean) {

        String bucket_fileName = getString(R.string.bucket_name);
        // An empty list on entry returns without calling the listener or dismissing, so the dialog
        // stays open.
        if (photoPath.size() <= 0) {
            return;
        }
        String mfilePath = photoPath.get(0);

        final String fileName = FileUtils.getRandomImageName(mfilePath);
        LogCat.e("---> 随机名称 " + fileName);

        // Empty paths are skipped; if the last item is empty, success is reported with whatever
        // was collected, on the UI thread.
        if (TextUtils.isEmpty(mfilePath)) {
            photoPath.remove(0);
            if (photoPath.size() > 0) {
                LogCat.e("--->该图片空的");
                ossUploadPictures(photoPath, bean);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadListener.uploadSuccess(mUploadSucceedUrls);
                        dismissAllowingStateLoss();
                    }
                });
            }
            return;
        }
        // Paths that already start with "http" count as uploaded and go straight into the result
        // list without a network call.
        if (mfilePath.startsWith("http")) {
            mUploadSucceedUrls.add(mfilePath);
            photoPath.remove(0);
            LogCat.e("--->该图片已是网络图片 : " + mfilePath);
            if (photoPath.size() > 0) {
                ossUploadPictures(photoPath, bean);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadListener.uploadSuccess(mUploadSucceedUrls);
                        dismissAllowingStateLoss();
                    }
                });
            }

            return;
        }
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(bean.getAccessKeyId(), bean.getAccessKeySecret(), bean.getSecurityToken());
        // A new client is built for every image from the same credential bean passed down through
        // the recursion.
        OSS oss = new OSSClient(getContext(), bean.getEndpoint(), credentialProvider);

        PutObjectRequest put = new PutObjectRequest(bucket_fileName, fileName, mfilePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String url_oss = getString(R.string.oss_image_url, bean.getEndpoint(), bucket_fileName, fileName);
                LogCat.e("--->上传成功的url=" + url_oss);
                mUploadSucceedUrls.add(url_oss);

                // Removal happens only after success, so on failure the failed path is still at
                // the front of photoPath.
                photoPath.remove(0);
                LogCat.e("--->上传成功后图片数量 " + photoPath.size());
                if (photoPath.size() > 0) {
                    // This recursive call runs on the SDK's callback thread, not the main thread.
                    ossUploadPictures(photoPath, bean);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadListener.uploadSuccess(mUploadSucceedUrls);
                            dismissAllowingStateLoss();
                        }
                    });
                }


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {

                // Each non-null exception triggers its own uploadFail call, then the dialog is
                // dismissed; URLs collected so far are not handed to the listener on this path.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadListener.uploadFail(clientExcepion.getMessage());
                        }
                    });
                }
                if (serviceException != null) {
                    // 服务异常
                    serviceException.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUploadListener.uploadFail(serviceException.getMessage());
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissAllowingStateLoss();
                    }
                });

            }
        });
    }

    /**
     * Runs the action on the UI thread while the dialog is attached; after the activity is gone the
     * callback is dropped.
     */
    private void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }
}
