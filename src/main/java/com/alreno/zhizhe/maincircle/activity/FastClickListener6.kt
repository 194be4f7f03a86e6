/*
 * Singleton click handler that returns early once ZhiZheUtils.isFastClick reports a fast click.
 */
package com.alreno.zhizhe.maincircle.activity

import android.view.View
import com.alreno.zhizhe.utils.ZhiZheUtils

internal object FastClickListener6 : View.OnClickListener {

    override fun onClick(v: View) {
        if (ZhiZheUtils.isFastClick()) return


    }

}
