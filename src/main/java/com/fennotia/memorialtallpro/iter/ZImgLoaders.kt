/*
 * Collects an image request step by step and runs it with Glide in start(). The request has an
 * optional placeholder and error drawable, a URL and a target ImageView. The image is always
 * fit-centred. Nothing loads until start() is called, and only if a target was given.
 */
package com.fennotia.memorialtallpro.iter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Builds one image load with Glide, as util.LoadImageUtil does:
 * `ZImgLoaders.with(ctx).prepare().placeHoldImg(id).errorLoadImg(id).load(url).into(view).start()`.
 */
object ZImgLoaders {
    /**
     * Each call gives a fresh Loader, so no settings are shared between loads.
     */
    fun with(context: Context) = Loader(context)

    class Loader(private val context: Context) {
        // The value 0 means that no placeholder or error drawable was set, so resource id 0 cannot
        // be used as one.
        private var placeholder = 0
        private var error = 0
        private var url: String? = null
        private var target: ImageView? = null

        // Clears all settings, so a reused Loader starts empty.
        fun prepare() = apply {
            placeholder = 0
            error = 0
            url = null
            target = null
        }

        fun placeHoldImg(resId: Int) = apply { placeholder = resId }

        fun errorLoadImg(resId: Int) = apply { error = resId }

        fun load(url: String) = apply { this.url = url }

        fun into(imageView: ImageView) = apply { target = imageView }

        fun start() {
            // Without into() there is no target, and start() does nothing.
            val view = target ?: return
            val options = RequestOptions().fitCenter()
            if (placeholder != 0) options.placeholder(placeholder)
            if (error != 0) options.error(error)
            Glide.with(context).load(url).apply(options).into(view)
        }
    }
}
