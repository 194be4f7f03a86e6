// Stand-in for LargeImageView.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class InputStreamBitmapDecoderFactory implements BitmapDecoderFactory {
    private final InputStream mInputStream;

    public InputStreamBitmapDecoderFactory(InputStream inputStream) {
        mInputStream = inputStream;
    }

    @Override
    public Bitmap make() {
        // Decodes the whole stream into one bitmap here; the library reads the image through a
        // region decoder instead.
        return BitmapFactory.decodeStream(mInputStream);
    }
}
