/*
 * User record that can render its name as colored "@name " text.
 */
package com.alreno.zhizhe.bean

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.io.Serializable

class AtUserBean(
    var avatar: String = "",
    var circleRoleType: Int = 0,
    var id: Long = 0,
    var name: String? = ""
) : Serializable {
    fun getSpannedName(): Spannable {
        return SpannableString("@$name ").apply {
            setSpan(
                ForegroundColorSpan(Color.CYAN),
                0,
                this.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
