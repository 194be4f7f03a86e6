/*
 * Click listener singleton whose onClick does nothing for any view.
 */
package com.alreno.zhizhe.mainmine.activity

import android.view.View

object BlankClickListenerB : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
