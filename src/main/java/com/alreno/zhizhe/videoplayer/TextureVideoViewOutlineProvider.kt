package com.alreno.zhizhe.videoplayer

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Rounds the corners of the view it outlines (with clipToOutline) to the given radius in px. */
class TextureVideoViewOutlineProvider(private val mRadius: Int) : ViewOutlineProvider() {
    /**
     * Reads the view's size on every call, so the rounded outline follows any resize.
     */
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, mRadius.toFloat())
    }
}
