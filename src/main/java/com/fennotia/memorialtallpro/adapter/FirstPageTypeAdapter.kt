/*
 * Binds a row with an icon and a label for either TypeBean or ClassifyBean items; rows for any
 * other item type are left as inflated. The icon string decides how the image is set. A string
 * containing "http" is loaded as a URL. A string that ZDevStringUtils.validateIsNum accepts is
 * used as a drawable resource id. For ClassifyBean, any other string is treated as a path on the
 * server. Each row's own view id is registered as a child-click target, so the adapter's
 * child-click listener receives taps on the whole row.
 */
package com.fennotia.memorialtallpro.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.ZDevStringUtils

/**
 *
 * FileName:          com.fennotia.memorialtallpro.adapter.FirstPageTypeAdapter
 *
 */
class FirstPageTypeAdapter<T>(layoutId: Int, list: List<T>) : BaseQuickAdapter<T, BaseViewHolder>(layoutId,list) {
    override fun convert(helper: BaseViewHolder, item: T?) {
        helper.addOnClickListener(helper.itemView.id)
        if (item is TypeBean){
            val typeBean = item
            // The !! throws if typeIcon is null. Glide shows icon_noimg while loading and on
            // failure, and scales the image to 45x45.
            if (typeBean.typeIcon!!.contains("http")){
                val options = RequestOptions.placeholderOf(R.drawable.icon_noimg)
                        .error(R.drawable.icon_noimg).fitCenter().override(45, 45)
                helper.itemView.apply {
                    Glide.with(mContext!!).load(typeBean.typeIcon).apply(options).into(this.findViewById<ImageView>(R.id.img_type))
                }
            }
            // This is a separate check rather than an else branch, so an icon matching neither
            // test leaves the image view unchanged. toInt turns the numeric string into a resource
            // id.
            if (ZDevStringUtils.validateIsNum(typeBean.typeIcon!!)){
                helper.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(typeBean.typeIcon!!.toInt())
            }
            helper.itemView.findViewById<TextView>(R.id.tv_type).text = typeBean.typeCategory
        }else if (item is ClassifyBean){
            val typeBean = item
            // A relative path falls to the last branch and is prefixed with the memorial.server
            // system property (or its default) and a slash. For example, icons/a.png becomes
            // <base>/icons/a.png.
            if (typeBean.imgUrl!!.contains("http")){
                LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById(R.id.img_type),typeBean.imgUrl!!)
            }else if (ZDevStringUtils.validateIsNum(typeBean.imgUrl!!)){
                helper.itemView.findViewById<ImageView>(R.id.img_type).setImageResource(typeBean.imgUrl!!.toInt())
            }else
                LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById(R.id.img_type),"${System.getProperty("memorial.server", "http://203.0.113.10:8081")}/${typeBean.imgUrl}")
            helper.itemView.findViewById<TextView>(R.id.tv_type).text = typeBean.className
        }

    }
}
