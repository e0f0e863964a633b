/*
 * Loads an image from any source Glide accepts into an ImageView and scales it with fitCenter. One
 * overload uses the same drawable for both the placeholder and the error image and accepts a null
 * source. The other takes both drawables from the caller and needs a non-null source.
 */
package com.fennotia.memorialtallpro.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.fennotia.memorialtallpro.R

object LoadImageUtil {
    fun loadImage(context: Context, imageView: ImageView, url:Any?){
        val options = RequestOptions.placeholderOf(R.drawable.icon_noimg)
            .error(R.drawable.icon_noimg)
            .fitCenter()
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }
    fun loadImage(context: Context, imageView: ImageView, url:Any, placeholder: Int, error: Int
                  ){
        val options = RequestOptions.placeholderOf(placeholder)
            .error(error)
            .fitCenter()
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }
}
