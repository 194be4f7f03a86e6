/*
 * Image helpers for the app, all static. They read EXIF rotation and rotate photos, load bitmaps
 * from URLs through Glide or a raw HttpURLConnection, and convert HEIF/HEIC files on a worker
 * thread. They also decode resources with subsampling, blur and tint bitmaps, capture the window,
 * and paint text and avatars onto drawable templates to build three invitation share images. The
 * template painters fetch avatars with the blocking Glide loader, so they and
 * drawInviteFriendsQRCodes must run off the main thread. Most methods return null instead of
 * throwing when decoding or drawing fails.
 */
package com.alreno.zhizhe.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.alreno.zhizhe.App;
import com.alreno.zhizhe.R;
import com.alreno.zhizhe.bean.CircleAwardInvitationBean;
import com.alreno.zhizhe.bean.SimpleCircleBean;
import com.alreno.zhizhe.listener.ResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtil {

    /**
     * Throwing here means even reflective instantiation fails, so the class can only be used
     * through its static methods.
     */
    private BitmapUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    public static int getBitmapDegree(String path) {
        // Stays 0 when the file can't be read, has no orientation tag, or is only mirrored,
        // because the IOException is swallowed and the switch has no case for those values.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to an angle; transpose, transverse and flip
            // orientations fall through to default and report 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 将图片按照某个角度进行旋转
     *
     * @param bm     需要旋转的图片
     * @param degree 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        Bitmap returnBm = null;

        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // Rotation is about the origin, but createBitmap sizes the result to the rotated bounds,
        // so a 400x300 image turned 90 degrees comes back as 300x400.
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        // The input is recycled once the rotated copy exists, so callers must not touch bm after
        // this call and should use only the returned bitmap.
        if (!bm.isRecycled()) {
            bm.recycle();
        }
        return returnBm;
    }

    /**
     * Gives a Uri whose pixels are upright. An unrotated image keeps its file Uri; a rotated one
     * is re-decoded, rotated and stored as a new MediaStore image.
     */
    public static Uri getRotatedUri(Activity context, String path) {
        int degree = BitmapUtil.getBitmapDegree(path);
        if (degree != 0) {
            Bitmap bitmap = BitmapUtil.rotateBitmapByDegree(path, degree);
            // insertImage writes the bitmap into the shared media store and returns its content
            // URI as a string, which is parsed back into a Uri.
            return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    bitmap, null, null));
        }
        // Reached only when the EXIF angle is 0, including when the EXIF data couldn't be read.
        return Uri.fromFile(new File(path));
    }

    /**
     * Decodes the full-size file with no sampling before delegating, so large photos use full
     * memory here.
     */
    public static Bitmap rotateBitmapByDegree(String path, int degree) {
        // 根据图片的filepath获取到一个bitmap
        Bitmap bm = BitmapFactory.decodeFile(path);
        return rotateBitmapByDegree(bm, degree);
    }

    /**
     * Blocks the calling thread until Glide has the bitmap. Any load failure, including being
     * called where Glide refuses to block, is caught and yields null, as does a null or empty URL.
     */
    public static Bitmap UrlToBitmap(Context mContext, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            FutureTarget<Bitmap> submit = Glide.with(mContext).asBitmap().load(url).submit();
            bitmap = submit.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 从网络获取Bitmap
     */
    public static Bitmap UrlToBitMap(String url) {
        // Uses a plain HTTP connection instead of Glide, so nothing is cached. A malformed or null
        // URL raises MalformedURLException, an IOException, and ends in null.
        URL myFileUrl;
        Bitmap bitmap;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            myFileUrl = new URL(url);
            //获得连接
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            // decodeStream itself returns null when the response body isn't a decodable image, so
            // null can come back without an exception.
            bitmap = BitmapFactory.decodeStream(is);
            return bitmap;
        } catch (IOException e) {
            // 读取失败时返回null
        } finally {
            // Runs after the return value is computed, so the connection is disconnected and the
            // stream closed whether decoding succeeded or not.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Copies src into a new ARGB_8888 bitmap and draws one line of text on it. textSp, x and y are
     * all converted with dip2px, so all three are treated as dp. y is the text baseline, not its
     * top.
     */
    public static Bitmap drawTextIntoBitmap(String text, int textSp, int x, int y, Bitmap src) {
        if (src == null) {
            return null;
        }

        Bitmap new_bitmap = null;
        int width = src.getWidth();
        int height = src.getHeight();

        // A zero-sized source skips drawing and returns null, since createBitmap rejects a width
        // or height of 0.
        if (width != 0 && height != 0) {
            new_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            try {
                Canvas canvas = new Canvas(new_bitmap);
                // The source is painted first so the text lands on top of it; src itself is left
                // unchanged and isn't recycled.
                canvas.drawBitmap(src, 0, 0, null);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                // Text size goes through dip2px as well, so it scales with screen density but not
                // with the user's font-size setting.
                paint.setTextSize(ScreenUtils.dip2px(textSp));
                canvas.drawText(text, (float) ScreenUtils.dip2px(x), (float) ScreenUtils.dip2px(y), paint);
                canvas.save();
                canvas.restore();
            } catch (Exception e) {
                e.getStackTrace();
                new_bitmap = null;
            }
        }

        return new_bitmap;
    }

    /**
     * Draws the titles of the first three list entries as stacked rows on a copy of src. Fewer
     * than three entries, or a null list, throws inside the try and the method returns null.
     */
    public static Bitmap drawRankBitmap(List<SimpleCircleBean> simpleCircleList, Bitmap src) {
        if (src == null) {
            return null;
        }
        Bitmap new_bitmap = null;

        // Rows share x = 54dp and step down 40dp each (79, 119, 159); these are baselines, so a
        // taller text size needs a larger step.
        int firstX = ScreenUtils.dip2px(54);
        int firstY = ScreenUtils.dip2px(79);
        int secondX = ScreenUtils.dip2px(54);
        int secondY = ScreenUtils.dip2px(119);
        int thirdX = ScreenUtils.dip2px(54);
        int thirdY = ScreenUtils.dip2px(159);

        int width = src.getWidth();
        int height = src.getHeight();

        if (width != 0 && height != 0) {
            new_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            try {
                Canvas canvas = new Canvas(new_bitmap);
                canvas.drawBitmap(src, 0, 0, null);
                // Flag 1 is Paint.ANTI_ALIAS_FLAG, the same setting drawTextIntoBitmap uses by
                // name.
                Paint paint = new Paint(1);
                paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                paint.setTextSize(ScreenUtils.dip2px(16));
                canvas.drawText(simpleCircleList.get(0).getTitle(), firstX, firstY, paint);
                canvas.drawText(simpleCircleList.get(1).getTitle(), secondX, secondY, paint);
                canvas.drawText(simpleCircleList.get(2).getTitle(), thirdX, thirdY, paint);
                canvas.save();
                canvas.restore();
            } catch (Exception e) {
                e.getStackTrace();
                new_bitmap = null;
            }
        }

        return new_bitmap;
    }

    /**
     * Starts a new thread, rewrites every HEIF/HEIC path as a newly written file, and passes other
     * paths through unchanged, keeping input order. The listener is then called once on the UI
     * thread with the full list.
     */
    public static void heifToPng(Activity activity, List<String> images, ResultListener<List<String>> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> imgList = new ArrayList<>();
                for (String img : images) {
                    // The match is a case-insensitive suffix test on the path, so "IMG.HEIC"
                    // qualifies, while a HEIF file with another extension is passed through as is.
                    if (img.toLowerCase().endsWith("heif")
                            || img.toLowerCase().endsWith("heic")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(img);
                        String pngName = FileUtils.getRandomPNGImageName();
                        // Output goes to a "zhizhe" folder at the top of external storage; mkdir
                        // makes only that one level.
                        File dir = new File(Environment.getExternalStorageDirectory(), "zhizhe");
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        File pngFile = new File(dir, pngName);
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(pngFile);
                            // Written with JPEG compression at quality 100 into the file named by
                            // FileUtils.getRandomPNGImageName.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100
                                    , fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The new path is added even when decoding or writing failed inside the
                        // try, so the listener can receive a path to an empty or missing file.
                        imgList.add(pngFile.getAbsolutePath());
                    } else {
                        imgList.add(img);
                    }
                }
                // Hands the list back on the UI thread so the listener can update views directly;
                // activity must still be alive when the work finishes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(imgList);
                    }
                });
            }
        }).start();
    }

    /**
     * 根据resource生成指定大小的Bitmap
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int imageId, int reqWidth,
                                                         int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this pass fills only outWidth/outHeight and allocates no
        // pixels, which calculateInSampleSize then reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, imageId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // Second pass decodes real pixels at 1/inSampleSize of each dimension. The result is at
        // least the requested size, not exactly it.
        Bitmap bitmap = BitmapFactory.decodeResource(res, imageId, options);
        return bitmap;
    }

    /**
     * 计算BitmapFactory中Options的inSampleSize值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Returns the largest power of two that keeps both halved sides at or above the request.
        // For 4000x3000 with a 500x500 request: halves are 2000 and 1500; 1 goes to 2 and then 4;
        // at 4, 1500/4 = 375 < 500 stops the loop. The result is 4, giving 1000x750.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 选择宽高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽高一定大于目标的宽高
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                // Only powers of two are produced, matching how BitmapFactory applies
                // inSampleSize.
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Shrinks the bitmap to 20%, keeps a top strip with the aspect ratio width:height, and blurs
     * it at radius 25. Any failure leaves the result null.
     */
    public static Bitmap cutPicture(Context context, Bitmap origiBitmap, int width, int height) {
        Bitmap newBitmap = null;
        try {
            // Scaling to a fifth first makes the radius-25 blur cover five times more of the
            // picture and cuts the work about 25-fold.
            Bitmap videoBitmap = Bitmap.createScaledBitmap(origiBitmap, Math.round(origiBitmap.getWidth() * 0.2f), Math.round(origiBitmap.getHeight() * 0.2f), false);
            int imageWidth = videoBitmap.getWidth();
            // Strip height = height * scaledWidth / width. For a 1080x1920 source with width 1080
            // and height 608, the scaled image is 216x384 and the strip 216x121. A strip taller
            // than the scaled image makes createBitmap throw.
            newBitmap = Bitmap.createBitmap(videoBitmap, 0, 0, imageWidth, (int) ((1.0f * height * imageWidth) / width), null, false);
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            newBitmap = blur(context, newBitmap, 25);
            // The intermediate is recycled only when it isn't the same object as the returned
            // bitmap, so the caller never receives a recycled image.
            if (videoBitmap != null && !videoBitmap.equals(newBitmap)) {
                if (!videoBitmap.isRecycled()) {
                    videoBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * Renders the three templates in order 1, 2, 3 and saves each through FileUtils.saveBitmap,
     * returning what saveBitmap gives for each. A template that failed to render is passed on as
     * null.
     */
    public static ArrayList<String> drawInviteFriendsQRCodes(Context mContext, CircleAwardInvitationBean inviteLinkBean) {
        ArrayList<String> bitmapList = new ArrayList<>();
        Bitmap bitmap1 = drawInviteFriendsQrCode1(mContext, inviteLinkBean);
        // Each bitmap is saved as soon as it is drawn, so a failure in a later template doesn't
        // lose earlier files.
        bitmapList.add(FileUtils.saveBitmap(mContext, bitmap1));

        Bitmap bitmap2 = drawInviteFriendsQrCode2(mContext, inviteLinkBean);
        bitmapList.add(FileUtils.saveBitmap(mContext, bitmap2));

        Bitmap bitmap3 = drawInviteFriendsQrCode3(mContext, inviteLinkBean);
        bitmapList.add(FileUtils.saveBitmap(mContext, bitmap3));
        return bitmapList;
    }

    /**
     * Paints the user's nickname and circular avatar, the circle's rounded avatar, owner name,
     * invite code, expiry, hint lines and circle title onto template 1. Both avatars come from the
     * blocking Glide loader.
     */
    private static Bitmap drawInviteFriendsQrCode1(Context mContext, CircleAwardInvitationBean inviteLinkBean) {
        Bitmap resultBitmap = null;
        //加载模板图片
        Bitmap mTemplateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_template1);

        int srcWidth = mTemplateBitmap.getWidth();
        int srcHeight = mTemplateBitmap.getHeight();
        LogCat.e("--->srcWidth: " + srcWidth);
        LogCat.e("--->srcHeight: " + srcHeight);

        // A zero-sized template gives null. Every coordinate and size below is in a 1125-px-wide
        // design space multiplied by zoomScale = srcWidth/1125, so a template decoded 750 px wide
        // uses 0.667 and turns 42 into 28 px.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        //生成内容块后进行合成的缩放比例
        float zoomScale = 1f * srcWidth / 1125;

        //生成合成后的图像
        resultBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Canvas canvas = new Canvas(resultBitmap);
            //画布背景
            canvas.drawBitmap(mTemplateBitmap, 0, 0, null);

            //自己的昵称
            float textLeft;
            {
                paint.reset();
                paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black3));
                paint.setTextSize(42 * zoomScale);
                float textWidth = paint.measureText(UserUtil.getUserName());

                // Centres the avatar and nickname together: textLeft is where the 72-unit avatar
                // starts, and the name begins 96 units to its right.
                textLeft = (srcWidth - (textWidth + 96 * zoomScale) * zoomScale) / 2;
                // Baselines are a design-space top edge minus ascent times zoomScale. Ascent is
                // negative, so this moves the baseline down below that top edge.
                float textDrawY = 387 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                canvas.drawText(UserUtil.getUserName(), 96 * zoomScale + textLeft, textDrawY, paint);
            }

            //自己的头像
            {
                paint.reset();
                // A failed avatar download returns null, which makes createScaledBitmap throw; the
                // catch then turns the whole image into null.
                Bitmap mHeadBitmap = UrlToBitmap(mContext, UserUtil.getUserAvatar());
                Bitmap mHeadBitmapNew = Bitmap.createScaledBitmap(mHeadBitmap, (int) (72 * zoomScale), (int) (72 * zoomScale), true);
                //绘制新的头像图片, 为圆形
                Bitmap outBitmap = Bitmap.createBitmap(mHeadBitmapNew.getWidth(), mHeadBitmapNew.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(outBitmap);
                paint.reset();
                //先绘制圆形
                int radius = Math.min(mHeadBitmapNew.getWidth() / 2, mHeadBitmapNew.getHeight() / 2);
                tempCanvas.drawCircle(mHeadBitmapNew.getWidth() / 2, mHeadBitmapNew.getHeight() / 2,
                        radius, paint);

                // Each reset clears the previous colour and transfer mode; without the reset
                // before the final draw, SRC_IN would also apply when compositing onto the
                // template.
                paint.reset();
                //设置取交集模式
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                //再绘制图片
                tempCanvas.drawBitmap(mHeadBitmapNew, 0, 0, paint);

                tempCanvas.save();
                tempCanvas.restore();
                paint.reset();

                // Placed at textLeft so it sits just left of the nickname, whose start was offset
                // by the avatar width plus the gap.
                canvas.drawBitmap(outBitmap, textLeft, 372 * zoomScale, paint);
            }

            //圈子头像
            {
                paint.reset();
                //绘制圆角矩形
                int boundWidth = (int) (156 * zoomScale);
                int boundHeight = boundWidth;
                Bitmap boundBitmap = Bitmap.createBitmap(boundWidth, boundHeight, Bitmap.Config.ARGB_8888);
                Canvas boundCanvas = new Canvas(boundBitmap);
                paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black4));
                paint.setStyle(Paint.Style.FILL);
                RectF rect = new RectF(0, 0, boundBitmap.getWidth(), boundBitmap.getHeight());
                boundCanvas.drawRoundRect(rect, 36 * zoomScale, 36 * zoomScale, paint);

                //画布绘制
                canvas.drawBitmap(boundBitmap, 483 * zoomScale, 762 * zoomScale, paint);

                paint.reset();
                // Same null behaviour as the user avatar: an unreachable circle avatar makes the
                // method return null.
                Bitmap bitmapUrl = UrlToBitmap(mContext, inviteLinkBean.getAvatar());
                Bitmap bitmapFilter = Bitmap.createScaledBitmap(bitmapUrl, (int) (192 * zoomScale), (int) (192 * zoomScale), true);
                //绘制新的圈子头像, 为圆角矩形
                int bitmapUrlWidth = bitmapFilter.getWidth(), bitmapUrlHeight = bitmapFilter.getHeight();
                Bitmap outBitmap1 = Bitmap.createBitmap(bitmapUrlWidth, bitmapUrlHeight, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas1 = new Canvas(outBitmap1);
                RectF rect1 = new RectF(0, 0, bitmapFilter.getWidth(), bitmapFilter.getHeight());
                // Same mask technique as the round avatar, with a rounded rectangle in place of
                // the circle.
                tempCanvas1.drawRoundRect(rect1, 36 * zoomScale, 36 * zoomScale, paint);
                paint.reset();
                //设置取交集模式
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                //画效果图和圆角框
                tempCanvas1.drawBitmap(bitmapFilter, 0, 0, paint);

                // Also clears the SRC_IN mode before the text block reuses this paint.
                paint.reset();
                //画布对头像的绘制
                canvas.drawBitmap(outBitmap1, 465 * zoomScale, 714 * zoomScale, paint);


                //绘制邀请人的名字
                {
                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black3));
                    paint.setTextSize(36 * zoomScale);
                    String ownerName = inviteLinkBean.getOwnerName();
                    float ownerNameWidth = paint.measureText(ownerName);
                    float drawY = 1083 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText(ownerName, (srcWidth - ownerNameWidth) / 2, drawY, paint);

                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                    paint.setTextSize(42 * zoomScale);
                    String inviteCode = "邀请码：" + inviteLinkBean.getInviteKey();
                    float inviteCodeWith = paint.measureText(inviteCode);
                    float inviteWordY = 1191 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText(inviteCode, (srcWidth - inviteCodeWith) / 2, inviteWordY, paint);

                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                    paint.setTextSize(36 * zoomScale);
                    // Role 2 keys are labelled valid for 30 days, any other role for 3, counted
                    // from the time of drawing.
                    int validDay = inviteLinkBean.getCreateKeyUserRole() == 2 ? 30 : 3;
                    String inviteTime = "仅 " + TimeUtils.getNextDay("MM月dd日 HH:mm", validDay) + " 前有效";
                    float inviteTimeUpY = 1512 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText(inviteTime, 453 * zoomScale, inviteTimeUpY, paint);

                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                    paint.setTextSize(36 * zoomScale);
                    float inputTipUpY = 1578 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText("在App搜索框内输入邀请码", 453 * zoomScale, inputTipUpY, paint);

                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black2));
                    // Fake bold is set here and never cleared, so the circle title drawn next is
                    // bold too.
                    paint.setFakeBoldText(true);
                    paint.setTextSize(42 * zoomScale);
                    String inviteTipContent;
                    // Role 2 gets a fixed invitation line. Otherwise a reward above zero shows the
                    // price, and a null or non-positive reward falls back to the generic line.
                    if (inviteLinkBean.getCreateKeyUserRole() == 2) {
                        inviteTipContent = "邀请你加入我的圈子";
                    } else {
                        if (inviteLinkBean.getInviteesRewards() != null && inviteLinkBean.getInviteesRewards().compareTo(new BigDecimal(0)) > 0) {
                            //邀请奖励
                            inviteTipContent = "现在加入圈子 " + "只需" + inviteLinkBean.getInviteesRewards() + "元";
                        } else {
                            inviteTipContent = "加入智者圈子 " + "和谐交流 ";
                        }
                    }
                    float inviteCodeTipUpY = 1434 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText(inviteTipContent, 453 * zoomScale, inviteCodeTipUpY, paint);

                    paint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
                    paint.setFakeBoldText(true);
                    paint.setTextSize(54 * zoomScale);
                    String circleName = inviteLinkBean.getTitle();
                    float circleNameWidth = paint.measureText(circleName);
                    // The title is centred by measuring it at its final 54-unit size; a very long
                    // title can run past both edges, since nothing wraps or truncates.
                    float circleNameUpY = 954 * zoomScale - paint.getFontMetricsInt().ascent * zoomScale;
                    canvas.drawText(circleName, (srcWidth - circleNameWidth) / 2, circleNameUpY, paint);
                }
                canvas.save();
                canvas.restore();
            }
        } catch (Exception e) {
            e.getStackTrace();
            // Any drawing failure, including a null field from the bean passed to measureText,
            // discards the partial image.
            resultBitmap = null;
        }
        return resultBitmap;
    }

    /**
     * Paints template 2 with centred text only: circle title in blue, an "invite code" label, the
     * key in large bold type, a hint line and an expiry line. No network loading happens here.
     */
    private static Bitmap drawInviteFriendsQrCode2(Context mContext, CircleAwardInvitationBean inviteLinkBean) {
        Bitmap resultBitmap = null;
        //加载模板图片
        Bitmap mTemplateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_template2);

        int srcWidth = mTemplateBitmap.getWidth();
        int srcHeight = mTemplateBitmap.getHeight();

        // Same zero-size guard and 1125-wide design space as template 1.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        //生成内容块后进行合成的缩放比例
        float zoomScale = 1f * srcWidth / 1125;

        //生成合成后的图像
        resultBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas mCanvas = new Canvas(resultBitmap);
            //画布背景
            mCanvas.drawBitmap(mTemplateBitmap, 0, 0, null);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            //圈子名称
            String circleName = inviteLinkBean.getTitle();
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_blue1));
            mPaint.setTextSize(48 * zoomScale);
            float circleNameWidth = mPaint.measureText(circleName);
            // Each line is centred by computing (srcWidth - measured width) / 2 after the text
            // size is set, since the measurement depends on that size.
            float circleNameBottom = 543 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(circleName, (srcWidth - circleNameWidth) / 2, circleNameBottom, mPaint);

            //"邀请码"
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black2));
            mPaint.setTextSize(42 * zoomScale);
            String desWord = "邀请码";
            float desWordWidth = mPaint.measureText(desWord);
            float desWordUpY = 669 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(desWord, (srcWidth - desWordWidth) / 2, desWordUpY, mPaint);

            //邀请码有效期
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black2));
            mPaint.setTextSize(36 * zoomScale);
            // Same role rule as template 1: 30 days for role 2, else 3.
            int validDay = inviteLinkBean.getCreateKeyUserRole() == 2 ? 30 : 3;
            String inviteTimeValid = "仅 " + TimeUtils.getNextDay("MM月dd日 HH:mm", validDay) + " 前有效";
            float inviteTimeValidWidth = mPaint.measureText(inviteTimeValid);
            float inviteTimeValidUpY = 1464 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(inviteTimeValid, (srcWidth - inviteTimeValidWidth) / 2, inviteTimeValidUpY, mPaint);

            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setFakeBoldText(true);
            // The key is the largest element here at 108 units; fake bold set just above stays on
            // for the hint line below.
            mPaint.setTextSize(108 * zoomScale);
            String inviteKey = inviteLinkBean.getInviteKey();
            float inviteKeyWidth = mPaint.measureText(inviteKey);
            float inviteKeyUpY = 765 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(inviteKey, (srcWidth - inviteKeyWidth) / 2, inviteKeyUpY, mPaint);

            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black2));
            mPaint.setFakeBoldText(true);
            String inviteTipContent;
            // Same three-way tip choice as template 1, with the same null and zero reward
            // handling.
            if (inviteLinkBean.getCreateKeyUserRole() == 2) {
                inviteTipContent = "邀请你加入我的圈子";
            } else {
                if (inviteLinkBean.getInviteesRewards() != null && inviteLinkBean.getInviteesRewards().compareTo(new BigDecimal(0)) > 0) {
                    //邀请奖励
                    inviteTipContent = "现在加入圈子 " + "只需" + inviteLinkBean.getInviteesRewards() + "元";
                } else {
                    inviteTipContent = "加入智者圈子 " + "和谐交流 ";
                }
            }
            mPaint.setTextSize(42 * zoomScale);
            float inviteCodeTipWidth = mPaint.measureText(inviteTipContent);
            float inviteCodeTipUpY = 1386 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(inviteTipContent, (srcWidth - inviteCodeTipWidth) / 2, inviteCodeTipUpY, mPaint);

            mCanvas.save();
            mCanvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            resultBitmap = null;
        }
        return resultBitmap;
    }

    /**
     * Paints template 3 with left-aligned text columns at x = 582 and 810 design units. The invite
     * key and inviter line are right-aligned to points near the centre.
     */
    private static Bitmap drawInviteFriendsQrCode3(Context mContext, CircleAwardInvitationBean inviteLinkBean) {
        Bitmap resultBitmap = null;
        //加载模板图片
        Bitmap mTemplateBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_share_template3);

        int srcWidth = mTemplateBitmap.getWidth();
        int srcHeight = mTemplateBitmap.getHeight();

        // Same zero-size guard and scale factor as the other templates.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        //生成内容块后进行合成的缩放比例
        float zoomScale = 1f * srcWidth / 1125;

        //生成合成后的图像
        resultBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas mCanvas = new Canvas(resultBitmap);
            //画布背景
            mCanvas.drawBitmap(mTemplateBitmap, 0, 0, null);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);

            //邀请用户昵称
            String ownerName = inviteLinkBean.getOwnerName();
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setTextSize(36 * zoomScale);
            // The owner name starts at a fixed left edge and isn't measured, so long names extend
            // rightward.
            float textDrawUpY = 411 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(ownerName, 582 * zoomScale, textDrawUpY, mPaint);

            String nickName = UserUtil.getUserName();
            String wordInviter = "“" + (nickName) + "” " + "觉得很赞";
            int wordInviterColor = ContextCompat.getColor(App.getContext(), R.color.color_black1);
            mPaint.setColor(wordInviterColor);
            mPaint.setTextSize(36 * zoomScale);

            // Subtracting the measured width makes the line end at (srcWidth - 30 units)/2, so it
            // grows leftward as the nickname gets longer.
            float iniviterLeft = (srcWidth - 30 * zoomScale) / 2 - mPaint.measureText(wordInviter);
            float iniviterUpY = 789 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(wordInviter, iniviterLeft, iniviterUpY, mPaint);

            //有效期前缀
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setTextSize(36 * zoomScale);
            //邀请码有效期
            int validDay = inviteLinkBean.getCreateKeyUserRole() == 2 ? 30 : 3;
            // Date and time come from two separate getNextDay calls so they can be drawn on two
            // lines at the same x.
            String inviteTimeDate = TimeUtils.getNextDay("MM月dd日", validDay);
            String inviteTimeHour = TimeUtils.getNextDay("HH:mm", validDay);
            String ogValidPrfx = "仅 " + inviteTimeDate;
            float ogY = 735 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(ogValidPrfx, 810 * zoomScale, ogY, mPaint);

            //有效期具体时间
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setTextSize(39 * zoomScale);
            String inviteTimeValid1 = inviteTimeHour + " 前有效";
            float ogY1 = 789 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            // Drawn at the same baseline offset (789) as the inviter line, in the right-hand
            // column.
            mCanvas.drawText(inviteTimeValid1, 810 * zoomScale, ogY1, mPaint);

            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setFakeBoldText(false);
            mPaint.setTextSize(120 * zoomScale);
            String inviteKey = inviteLinkBean.getInviteKey();
            float inviteKeyWidth = mPaint.measureText(inviteKey);
            float inviteKeyUpY = 480 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            // Right-aligned so the key ends at the horizontal centre; srcWidth / 2 is integer
            // division, which shifts odd widths by at most half a pixel.
            mCanvas.drawText(inviteKey, (srcWidth / 2) - inviteKeyWidth, inviteKeyUpY, mPaint);

            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setFakeBoldText(true);
            String inviteTipContent;
            String inviteTipContent2;
            // Same tip rules as the other templates, but split into two short lines drawn 54 units
            // apart in the right column.
            if (inviteLinkBean.getCreateKeyUserRole() == 2) {
                inviteTipContent = "邀请你加入";
                inviteTipContent2 = "我的圈子";
            } else {
                if (inviteLinkBean.getInviteesRewards() != null && inviteLinkBean.getInviteesRewards().compareTo(new BigDecimal(0)) > 0) {
                    //邀请奖励
                    inviteTipContent = "现在加入圈子";
                    inviteTipContent2 = "只需" + inviteLinkBean.getInviteesRewards() + "元";
                } else {
                    inviteTipContent = "加入智者圈子";
                    inviteTipContent2 = "和谐交流";
                }
            }
            // Both tip lines share this size; the text size is set again before the second line,
            // leaving the measurement unaffected by the colour reset.
            float wordHeight = 39 * zoomScale;
            mPaint.setTextSize(wordHeight);
            float inviteTipUpY = 618 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(inviteTipContent, 810 * zoomScale, inviteTipUpY, mPaint);

            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setTextSize(wordHeight);
            inviteTipUpY = 672 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            mCanvas.drawText(inviteTipContent2, 810 * zoomScale, inviteTipUpY, mPaint);

            String invteTitle = inviteLinkBean.getTitle();
            mPaint.setColor(ContextCompat.getColor(App.getContext(), R.color.color_black1));
            mPaint.setFakeBoldText(true);
            mPaint.setTextSize(60 * zoomScale);
            float inviteTitleUpY = 327 * zoomScale - mPaint.getFontMetricsInt().ascent * zoomScale;
            // The title is bold at 60 units above the owner name; fake bold remains on from the
            // tip lines.
            mCanvas.drawText(invteTitle, 582 * zoomScale, inviteTitleUpY, mPaint);

            mCanvas.save();
            mCanvas.restore();
        } catch (Exception e) {
            e.getStackTrace();
            resultBitmap = null;
        }
        return resultBitmap;
    }

    // 获取屏幕截图并高斯模糊处理
    public static Bitmap getScreenShotAndBlur(Activity activity) {
        // The screenshot is cut to a fifth of each dimension before blurring, so the result is 20%
        // of window size and must be stretched for full-screen display.
        Bitmap bitmap = getScreenShot(activity);
        // Filtering is off for speed; the later blur hides the blockiness.
        Bitmap videoBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.2f), Math.round(bitmap.getHeight() * 0.2f), false);
        Bitmap newBitmap = BitmapUtil.blur(activity, videoBitmap, 25);
        return newBitmap;
    }

    // 获取屏幕截图
    public static Bitmap getScreenShot(Activity activity) {
        // Captures the window's decor view through the legacy drawing cache, so it includes
        // everything the window draws at that moment.
        View dView = activity.getWindow().getDecorView();
        // Destroying first forces buildDrawingCache to render a fresh image instead of returning a
        // stale one.
        dView.destroyDrawingCache();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        // The returned bitmap is the view's own cache, so the next call's destroyDrawingCache
        // releases it; copy it to keep it longer.
        Bitmap bmp = dView.getDrawingCache();
        return bmp;
    }

    // 将图像进行高斯模糊
    public static Bitmap blur(Context context, Bitmap bmp, float radius) {
        //默认通道
        Bitmap outBitmap = Bitmap.createBitmap(bmp);
        //初始化RenderScript
        RenderScript rs = RenderScript.create(context);
        //实现高斯模糊
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        //分配相应内存
        Allocation allIn = Allocation.createFromBitmap(rs, bmp);
        // Blurs through RenderScript: the input and an output copy are wrapped as Allocations,
        // blurred with U8_4 (which requires ARGB_8888 input), copied back, and the context
        // destroyed. Radius must be in (0, 25]. A new RenderScript context is built on every call.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        //设置模糊半径
        blurScript.setRadius(radius);
        //为实现模糊设置输入数据
        blurScript.setInput(allIn);
        //调用forEach实现模糊
        blurScript.forEach(allOut);
        //将实现模糊后的数据传输outBitmap
        allOut.copyTo(outBitmap);
        //销毁分配的内存
        rs.destroy();
        //返回模糊后的数据
        return outBitmap;
    }

    /**
     * 给图添加遮罩
     */
    public static Bitmap addShade(Context mContext, String url, int old) throws Exception {
        // Blocks until Glide delivers the image, and any load error propagates to the caller
        // through the declared Exception.
        FutureTarget<Bitmap> submit = Glide.with(mContext).asBitmap().load(url).submit();
        Bitmap oldBitmap = submit.get();       //获得图片资源
        Bitmap output = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);       //产生一个同样大小的画布
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);        //首先绘制图片
        canvas.drawBitmap(oldBitmap, 0, 0, paint);      //绘制遮罩
        // drawColor blends the colour over the whole image with normal alpha blending, so
        // 0x80000000 darkens every pixel by half while an opaque colour covers the picture
        // entirely.
        canvas.drawColor(old);
        canvas.save();
        return output;
    }

    /**
     * 加蒙版阴影
     */
    public static Bitmap addShade(Bitmap oldBitmap, int old) {
        // Same tint as the URL overload, but on a bitmap already in memory; oldBitmap isn't
        // recycled and stays usable.
        Bitmap output = Bitmap.createBitmap(oldBitmap.getWidth(), oldBitmap.getHeight(), Bitmap.Config.ARGB_8888);       //产生一个同样大小的画布
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);        //首先绘制图片
        canvas.drawBitmap(oldBitmap, 0, 0, paint);      //绘制遮罩
        // The tint covers the full canvas, including transparent areas of the source, which become
        // tinted too.
        canvas.drawColor(old);
        canvas.save();
        return output;
    }
}
