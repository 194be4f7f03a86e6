package com.alreno.zhizhe.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Starts [clazz]; [block] fills the intent's extras first. */
fun startActivity(context: Context, clazz: Class<*>, block: (Intent) -> Unit) {
    val intent = Intent(context, clazz)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    block(intent)
    context.startActivity(intent)
}

fun Activity.startActivity(clazz: Class<*>, block: (Intent) -> Unit) = startActivity(this as Context, clazz, block)

inline fun <reified T : Activity> startActivity(context: Context, noinline block: Intent.() -> Unit) =
    startActivity(context, T::class.java, block)

inline fun <reified T : Activity> Activity.startActivity(noinline block: Intent.() -> Unit) = startActivity<T>(this, block)

/** Calls [block] with the new text after every change. */
fun EditText.afterTextChanged(block: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) = block(s.toString())
    })
}

fun Context.getColorForKotlin(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

@JvmName("getColor")
fun getColorForKotlin(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)
