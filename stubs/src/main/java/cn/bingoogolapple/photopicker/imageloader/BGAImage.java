// Stand-in for BGAPhotoPicker.
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

public class BGAImage {
    private static BGAImageLoader sImageLoader;

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static void display(ImageView imageView, String path) {
        if (sImageLoader != null) sImageLoader.display(imageView, path);
    }
}
