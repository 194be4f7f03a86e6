/*
 * Runs a bound Android service that uploads a post's media in the background and reports progress,
 * completion or failure to one registered listener. A client binds, gets the service through
 * MyBinder, sets an OnProgressListener, then calls one of the two start methods with the event and
 * matching credentials. Pictures go to OSS one at a time through a recursive chain that removes
 * the head of a working list after each upload. A video goes through a VOD client. The mSucceed
 * flag ensures that unbinding or destroying before success sends a single failure callback.
 */
package com.alreno.zhizhe.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.text.TextUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.alibaba.sdk.android.vod.upload.VODUploadCallback
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo
import com.alibaba.sdk.android.vod.upload.model.VodInfo
import com.alreno.zhizhe.R
import com.alreno.zhizhe.bean.OSSTokenBean
import com.alreno.zhizhe.bean.RequestDynamicBean
import com.alreno.zhizhe.bean.VODUploadCredentialsBean
import com.alreno.zhizhe.bean.event.BackgroundProcessesServiceEvent
import com.alreno.zhizhe.utils.FileUtils
import com.alreno.zhizhe.utils.LogCat

/**
* 上传固定事件的后台处理
 */
class UploadFileBackgroundProcessService : Service() {

    /**
     * Returned from onBind so that a bound client can reach this instance through getService.
     */
    private val myBinder = MyBinder()

    /**
     * Every result goes through this listener via safe calls, so results are silently dropped
     * until a client sets it.
     */
    private var mListener: OnProgressListener? = null
    /**
     * Number of entries in imageList, used as the divisor that gives each image an equal share of
     * the 100 progress points.
     */
    private var mTotalSize = 0
    /**
     * Percent already earned by finished images, raised by 100 / mTotalSize per image; with 4
     * images it goes 0, 25, 50, 75, 100.
     */
    private var mProgress = 0
    /**
     * URLs in processing order: network URLs are kept as given, and uploaded files get a URL built
     * from the oss_image_url template.
     */
    private val mUploadSucceedUrls = ArrayList<String>()
    /**
     * Supplies the data for the final RequestDynamicBean; callbacks dereference it with !!, so a
     * start method must set it before any upload runs.
     */
    private var mBean: BackgroundProcessesServiceEvent?=null
    //用来标示是否已上传成功或已回调过结果
    private var mSucceed = false


    /**
     * Each new binding starts as unfinished, so an unbind before success reports failure.
     */
    override fun onBind(intent: Intent?): IBinder {
        mSucceed = false
        LogCat.e("service----onBind")
        return myBinder
    }

    fun setOnProgressListener(listener: OnProgressListener) {
        this.mListener = listener
    }

    /**
     * Reports failure only if nothing has succeeded yet, and sets the flag so that onDestroy does
     * not report a second time.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        LogCat.e("service----onUnbind")
        //未完成时解绑，则回调失败
        if (!mSucceed){
            mSucceed = true
            mListener?.onFailure("发送失败，请稍后重试")
        }
        return super.onUnbind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        mSucceed = false
        LogCat.e("service----onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogCat.e("service----onStartCommand")
        mSucceed = false
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Uses the same guard as onUnbind, so at most one of the two sends the failure callback.
     */
    override fun onDestroy() {
        LogCat.e("service----onDestroy")
        //未完成时销毁，则回调失败
        if (!mSucceed){
            mSucceed = true
            mListener?.onFailure("发送失败，请稍后重试")
        }
        super.onDestroy()

    }

    inner class MyBinder : Binder() {
        fun getService(): UploadFileBackgroundProcessService {
            return this@UploadFileBackgroundProcessService
        }
    }

    /**
     * 开始上传图片
     */
    fun startToUploadPictureFile(event: BackgroundProcessesServiceEvent, bean: OSSTokenBean) {
        LogCat.e("--->准备上传图片")
        mSucceed = false
        // Clears state left by an earlier run so that its URLs and progress do not mix into this
        // one.
        mUploadSucceedUrls.clear()
        this.mBean = event
        mProgress = 0
        // With an empty list nothing is uploaded and the listener is never called.
        mTotalSize = event.data.imageList.size
        if (mTotalSize > 0) {
            // Copies the list because ossUploadPictures removes entries as it goes, which leaves
            // event.data.imageList unchanged.
            val images = ArrayList<String>()
            for (url in event.data.imageList) {
                images.add(url)
            }
            ossUploadPictures(images, bean)
        }
    }

    /**
     * oss上传
     */
    private fun ossUploadPictures(urls: ArrayList<String>, ossTokenBean: OSSTokenBean) {
        if (urls.isEmpty())
            return
        val bucketName = getString(R.string.bucket_name)
        // Only the head is handled here; each branch removes it and recurses, so images are
        // processed strictly in order and one at a time.
        val url = urls[0]
        //设置要上传到Bucket的文件名
        val putObjectName = FileUtils.getRandomImageName(url)
        LogCat.e("---> 随机名称 $putObjectName")
        // Empty paths are dropped without adding a URL or any progress.
        if (TextUtils.isEmpty(url)) {//本地为空时则去除
            urls.removeAt(0)
            if (urls.size > 0) {
                LogCat.e("--->该图片空的")
                ossUploadPictures(urls, ossTokenBean)
            } else {//上传完成所有照片，则回调结果
                mListener?.onComplete(mBean!!.data.getDynamicBean(mUploadSucceedUrls))
                mSucceed = true
            }
            return
        }

        // Paths starting with "http" are already remote, so they count as done and get their full
        // progress share without an upload.
        if (url.startsWith("http")) {//当是网络图片时，跳过上传，继续执行上传。
            mUploadSucceedUrls.add(url)
            mProgress += 100 / mTotalSize
            urls.removeAt(0)
            LogCat.e("--->该图片已是网络图片 : $url")
            if (urls.size > 0) {
                ossUploadPictures(urls, ossTokenBean)
            } else {//上传完成所有照片，则回调结果
                mListener?.onComplete(mBean!!.data.getDynamicBean(mUploadSucceedUrls))
                mSucceed = true
            }
            return
        }
        //初始化凭证
        val tokenFederationProvider = OSSStsTokenCredentialProvider(ossTokenBean.accessKeyId, ossTokenBean.accessKeySecret, ossTokenBean.securityToken)
        //创建实例
        val oss = OSSClient(applicationContext, ossTokenBean.endpoint, tokenFederationProvider)

        val put = PutObjectRequest(bucketName, putObjectName, url)
        // 异步上传时可以设置进度回调
        put.progressCallback = OSSProgressCallback<PutObjectRequest> { request, currentSize, totalSize ->
            if (mTotalSize > 0) {
                //计算进度值
                val progress = currentSize * 100 / totalSize / mTotalSize + mProgress
                // The value is computed in Long as the current file's percent, divided by
                // mTotalSize, plus mProgress. For example, with 4 images, the third image at 512
                // of 1024 bytes gives 512*100/1024 = 50, then 50/4 = 12, then 12+50 = 62.
                mListener?.onPregress(progress.toInt())
                LogCat.e("--->上传图片进度 = $progress ")
            }
        }

        // Returns at once; the next image starts only from onSuccess, which continues the chain.
        oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                //上传成功
                val image = getString(R.string.oss_image_url, ossTokenBean.endpoint, bucketName, putObjectName)
                LogCat.e("--->上传成功的url=$image")
                // The URL is added only after the upload succeeds, so its position matches the
                // order of the source list.
                mUploadSucceedUrls.add(image)
                mProgress += 100 / mTotalSize
                urls.removeAt(0)
                LogCat.e("--->上传成功后图片数量 ${urls.size}")
                if (urls.size > 0) {//继续上传下一张
                    ossUploadPictures(urls, ossTokenBean)
                } else {//上传完成所有照片，则回调结果
                    mListener?.onComplete(mBean!!.data.getDynamicBean(mUploadSucceedUrls))
                    mSucceed = true
                }
            }

            override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
                // 请求异常
                LogCat.e("--->上传失败 ${clientException?.message}-----${serviceException?.message}")
                // The chain stops here, and the remaining images in urls are not attempted.
                mListener?.onFailure("发送失败，请稍后重试")
            }
        })
    }


    /**
     * 开始上传视频
     */
    fun startToUploadVideoFile(event: BackgroundProcessesServiceEvent, bean: VODUploadCredentialsBean) {
        LogCat.e("--->准备上传视频")
        mSucceed = false
        mUploadSucceedUrls.clear()
        this.mBean = event
        // Only the first entry of imageList is uploaded as the video.
        mTotalSize = event.data.imageList.size
        if (mTotalSize > 0) {
            uploadVideo(event.data.imageList[0], bean)
        }
    }

    /**
     * 上传视频
     */
    private fun uploadVideo(videoUrl: String, credentialsBean: VODUploadCredentialsBean) {
        // A new client is created for each call, and the callback object below holds the
        // credentials bean for this upload.
        val vodUploadClientImpl = VODUploadClientImpl(applicationContext)

        vodUploadClientImpl.init(object : VODUploadCallback() {
            override fun onUploadSucceed(info: UploadFileInfo) {
                super.onUploadSucceed(info)
                // No URLs are added on the video path, so the bean is built from the cleared list
                // and carries the video only through videoId.
                val dynamicBean = mBean!!.data.getDynamicBean(mUploadSucceedUrls)
                dynamicBean.videoId = credentialsBean.videoId
                mListener?.onComplete(dynamicBean)
                mSucceed = true
            }

            override fun onUploadFailed(uploadFileInfo: UploadFileInfo, code: String, message: String) {
                super.onUploadFailed(uploadFileInfo, code, message)
                mListener?.onFailure(message)
            }

            // Progress is not forwarded, so onPregress is never called for video uploads.
            override fun onUploadProgress(uploadFileInfo: UploadFileInfo?, uploadedSize: Long, totalSize: Long) {
                super.onUploadProgress(uploadFileInfo, uploadedSize, totalSize)

            }

            override fun onUploadTokenExpired() {
                super.onUploadTokenExpired()
            }

            override fun onUploadRetry(code: String?, message: String?) {
                super.onUploadRetry(code, message)
            }

            override fun onUploadRetryResume() {
                super.onUploadRetryResume()
            }

            // The upload auth and address from the credentials bean are attached to the file when
            // its upload starts.
            override fun onUploadStarted(uploadFileInfo: UploadFileInfo) {
                super.onUploadStarted(uploadFileInfo)
                // uploadAuth和uploadAddress均从服务端获取，要确保与前面获取的file参数是一一对应关系
                vodUploadClientImpl.setUploadAuthAndAddress(uploadFileInfo, credentialsBean.uploadAuth, credentialsBean.uploadAddress)
            }

        })

        val vodInfo = VodInfo()
        vodInfo.setTitle("")// 视频标题(必须项)
        vodInfo.desc = ""// 视频描述（可选）
        vodInfo.setCateId(19)//视频分类id(必选 可通过分类列表查询)
        vodInfo.tags = arrayListOf("")// 视频标签（可选）
        // init must come before addFile and start, so that callbacks such as onUploadStarted are
        // already registered when the upload begins.
        vodUploadClientImpl.addFile(videoUrl, vodInfo)
        vodUploadClientImpl.start()
    }


    /**
     * Implemented by the bound client. The picture path calls onComplete once after its last
     * image, while onFailure can come from a failed upload, unbind or destroy.
     */
    interface OnProgressListener {
        /**
         * 上传完成回调
         */
        fun onComplete(bean: RequestDynamicBean)

        /**
         * 上传进度值
         */
        fun onPregress(progress: Int)

        /**
         * 上传失败回调
         */
        fun onFailure(errMsg: String)
    }
}
