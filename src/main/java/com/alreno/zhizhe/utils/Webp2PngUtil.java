/*
 * Prepares a list of image paths on a worker thread and reports the results through
 * OnWeb2PngListener on the UI thread. Paths starting with http pass through unchanged. Local WebP
 * files, detected by their decoded MIME type, are re-saved as PNG and then compressed with Luban.
 * Other local files go straight to Luban, with GIFs and empty paths filtered out. If compression
 * fails, the uncompressed path is kept instead.
 */
package com.alreno.zhizhe.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class Webp2PngUtil {

    /**
     * Called once, on the UI thread, with the full result list.
     */
    public interface OnWeb2PngListener {
        void onResult(ArrayList<String> paths);
    }

    /**
     * 检查是否为 webp 图片
     */
    public static boolean isWebpImage(String filePath) {
        // Only the header is read, so no pixel memory is allocated; a missing or undecodable file
        // leaves outMimeType null, which yields false.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            String mimeType = options.outMimeType != null ? options.outMimeType : "";
            return mimeType.equals("image/webp");
        } catch (Exception e) {
            return false;
        }
    }

    // 将webp格式图片转成png
    public static String webp2Png(String filePath) {
        // decodeFile returns null for a file it cannot decode, and in that case this method also
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        String resultPath = bitmap2Png(bitmap);
        LogCat.e("---> resultPath = " + resultPath);
        return resultPath;
    }

    /**
     * 将Bitmap保存为本地图片
     */
    public static String bitmap2Png(Bitmap bm) {
        if (bm == null)
            return null;

        // Writes a new randomly named file and leaves the source image in place.
        File f = new File(FileUtils.SDCard_PATH_BASE+"zhizhe", FileUtils.getRandomPNGImageName());

        if (f.exists()) {
            f.delete();
        }

        String absolutePath = null;
        try {
            FileOutputStream out = new FileOutputStream(f);
            if (bm.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
            // The path is set whenever no exception was thrown, so only a null bitmap or a thrown
            // exception returns null.
            absolutePath = f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    /**
     * 检查 图片是否webp 转换并且压缩
     */
    public static void checkImageIsNotWebpAndChangePng(final Activity activity, final List<String> list, final OnWeb2PngListener listener) {
        // Only the worker thread fills this list, and it is passed on after the loop ends, so the
        // listener never receives a partial list.
        final ArrayList<String> data = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    String path = "";
                    String filePath = list.get(i);
                    // Every branch adds exactly one entry, even on failure, so for non-null inputs
                    // the result matches the input list in order and length.
                    if (filePath.startsWith("http")) {
                        path = filePath;
                        data.add(path);
                        LogCat.e("---> 该图片是网络图片 ： " + path);
                    } else if (isWebpImage(filePath)) {     // 判断是否为 webp 格式的图片
                        LogCat.e("---> 该图片是webp格式 ： " + filePath);
                        path = Webp2PngUtil.webp2Png(filePath);
                        LogCat.e("---> 该图片是转换成png ： " + path);
                        // Luban leaves files below the ignoreBy size uncompressed and writes its
                        // output to the temp image folder.
                        try {
                            // 压缩图片大小
                            File file = Luban.with(activity)
                                    .load(path)
                                    .ignoreBy(1024)
                                    .setTargetDir(FileUtils.getTempimagesPath(activity))
                                    .get(path);
                            LogCat.e("---> 该图片是检查压缩后 ： " + file.getAbsolutePath());
                            data.add(file.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogCat.e("---> 压缩异常 ： " + e.getMessage());
                            data.add(path);
                        }
                    } else {
                        path = filePath;
                        // Luban does not compress a path the predicate below rejects, which means
                        // a GIF or an empty path.
                        try {
                            LogCat.e("---> 该图片是普通图片 ： " + path);
                            // 压缩图片大小
                            List<File> files = Luban.with(activity)
                                    .load(path)
                                    .ignoreBy(1024)
                                    .setTargetDir(FileUtils.getTempimagesPath(activity))
                                    .filter(new CompressionPredicate() {
                                        @Override
                                        public boolean apply(String path) {
                                            // The predicate rejects empty paths and paths
                                            // ending in ".gif", case-insensitively.
                                            LogCat.e("---> 是否过滤 = " + (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")));
                                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                        }
                                    })
                                    .get();
                            // Only one path was loaded, so index 0 holds its result.
                            LogCat.e("---> 该图片是检查压缩后 ： " + files.get(0).getAbsolutePath());
                            data.add(files.get(0).getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogCat.e("---> 压缩异常 ： " + e.getMessage());
                            data.add(path);
                        }
                    }
                }
                // Posting to the UI thread lets the listener touch views; with a null listener the
                // list is dropped.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null){
                            listener.onResult(data);
                        }
                    }
                });
            }
        }).start();
    }
}
