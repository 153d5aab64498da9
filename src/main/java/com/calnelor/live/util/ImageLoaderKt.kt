/*
 * Extension functions load a URL into an ImageView through Glide; the two shorter helpers only
 * choose placeholder and error resources and forward to loadImageWithSize.
 */
package com.calnelor.live.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.calnelor.cloudgame.live.R

//默认图片
val placeholderImage:Int  = R.mipmap.ic_chat_bg

val errorImage:Int  = placeholderImage

// 扩展函数：加载图片并设置占位和错误图片
fun ImageView.loadImage(url: String) {
    // Uses login_header for both states, not the file-level defaults.
    loadImageWithSize(url, R.mipmap.login_header, R.mipmap.login_header)
}

// 扩展函数：加载图片并设置占位和错误图片
fun ImageView.loadImageWithDefaults(url: String, placeholder: Int = placeholderImage, error: Int = errorImage) {
    loadImageWithSize(url, placeholder, error)
}

// 扩展函数：加载图片并设置占位和错误图片
fun ImageView.loadImageWithSize(url: String, placeholder: Int, errorImage: Int) {
    // No size is applied here. dontTransform skips Glide's scaling, and DiskCacheStrategy.ALL
    // keeps both original and decoded data.
    Glide.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(placeholder)
        .error(errorImage)
        .dontTransform()
        .into(this)
}
