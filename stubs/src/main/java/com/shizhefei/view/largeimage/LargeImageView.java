// Stand-in for LargeImageView.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;

/** Shows the whole image fitted to the view. */
public class LargeImageView extends ImageView {
    private CriticalScaleValueHook mCriticalScaleValueHook;

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImage(BitmapDecoderFactory factory) {
        setImageBitmap(factory.make());
    }

    /**
     * The hook is kept but never asked; LargeImageView uses it to bound pinch-zoom scales.
     */
    public void setCriticalScaleValueHook(CriticalScaleValueHook hook) {
        mCriticalScaleValueHook = hook;
    }

    public interface CriticalScaleValueHook {
        float getMinScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMinScale);

        float getMaxScale(LargeImageView largeImageView, int imageWidth, int imageHeight, float suggestMaxScale);
    }
}
