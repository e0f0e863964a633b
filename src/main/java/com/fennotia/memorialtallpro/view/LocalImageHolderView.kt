package com.fennotia.memorialtallpro.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.Holder
import com.fennotia.memorialtallpro.model.AdvertiseData
import com.fennotia.memorialtallpro.util.LoadImageUtil

/** One banner page: the picture of an advertisement, or of a plain image URL, across the page. */
class LocalImageHolderView : Holder<Any> {
    private lateinit var imageView: ImageView

    override fun createView(context: Context): View {
        imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return imageView
    }

    override fun UpdateUI(context: Context, position: Int, data: Any) {
        val url = (data as? AdvertiseData)?.imgUrlFull ?: data as? String
        if (url != null) LoadImageUtil.loadImage(context, imageView, url)
    }
}
