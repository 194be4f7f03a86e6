// Stand-in for BGAPhotoPicker.
package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

public abstract class BGAImageLoader {
    public abstract void display(ImageView imageView, String path);
}
