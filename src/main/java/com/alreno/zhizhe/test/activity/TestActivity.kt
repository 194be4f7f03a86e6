/*
 * Shows the bundled test.jpg asset in a zoomable large-image view under a translucent black
 * toolbar. A scale hook pins the zoom range to fixed values instead of the view's suggested ones.
 */
package com.alreno.zhizhe.test.activity

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.shizhefei.view.largeimage.LargeImageView
import com.shizhefei.view.largeimage.factory.InputStreamBitmapDecoderFactory
import com.alreno.zhizhe.R
import com.alreno.zhizhe.mvpbase.BaseActivity

class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_3)

        intent
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.color_black_opacity_60))
        // The asset stream is handed straight to the decoder factory, which reads the image from
        // it.
        val open = assets.open("test.jpg")
        findViewById<LargeImageView>(R.id.imageView).setImage(InputStreamBitmapDecoderFactory(open))


        findViewById<LargeImageView>(R.id.imageView).isEnabled = true
        // Both bounds ignore the image size and the suggested values, so a 4000 px and a 400 px
        // image alike zoom only between 1x and 4x.
        findViewById<LargeImageView>(R.id.imageView).setCriticalScaleValueHook(object : LargeImageView.CriticalScaleValueHook {
            override fun getMaxScale(largeImageView: LargeImageView?, imageWidth: Int, imageHeight: Int, suggestMaxScale: Float): Float {
                return 4f
            }

            override fun getMinScale(largeImageView: LargeImageView?, imageWidth: Int, imageHeight: Int, suggestMinScale: Float): Float {
                return 1f
            }
        })
    }
}
