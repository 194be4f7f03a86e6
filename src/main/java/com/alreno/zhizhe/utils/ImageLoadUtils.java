/*
 * Loads a URL into an ImageView with Glide, falling back to a placeholder drawable. An empty or
 * null URL skips Glide and sets the fallback drawable directly, and a null view returns at once.
 */
package com.alreno.zhizhe.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alreno.zhizhe.R;

/**
 * Glide工具类
 */
public class ImageLoadUtils {

    public static void loadImage(Context context, String url, ImageView target) {
        if (target == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                target.setImageResource(R.drawable.default_card);
            } else {
                // Bound to the given Context's lifecycle and caching both original and transformed
                // images on disk; the placeholder is set twice, through the options and directly,
                // to the same drawable.
                Glide.with(context).load(url)
                        .apply(RequestOptions.placeholderOf(R.drawable.default_card)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .placeholder(R.drawable.default_card).error(R.drawable.default_card)
                        .into(target);
            }
        } catch (Exception ignored) {
        }
    }

    public static void loadImage(String url, ImageView target) {
        if (target == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                target.setImageResource(R.drawable.default_card);
            } else {
                // Uses the view itself for the Glide lifecycle and keeps Glide's default disk
                // caching.
                Glide.with(target).load(url)
                        .placeholder(R.drawable.default_card).error(R.drawable.default_card)
                        .into(target);

            }
        } catch (Exception ignored) {
        }
    }

    public static void loadImage(String url, ImageView target, int defaultResId) {
        if (target == null) {
            return;
        }
        // This overload has no try block, unlike the other two, so any exception from Glide here
        // reaches the caller.
        if (TextUtils.isEmpty(url)) {
            target.setImageResource(defaultResId);
        } else {
            Glide.with(target).load(url)
                    .apply(RequestOptions.placeholderOf(defaultResId)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .error(defaultResId)
                    .into(target);
        }
    }
}
