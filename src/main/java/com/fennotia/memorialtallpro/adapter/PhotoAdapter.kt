/*
 * Shows photo strings with a delete icon registered as a child click. In WriteForumActivity,
 * matched by exact class, the last entry is an add button whose string is a numeric drawable id.
 * The other entries there are http URLs or local file paths. In any other host, every string goes
 * to LoadImageUtil.
 */
package com.fennotia.memorialtallpro.adapter

import android.net.Uri
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import java.io.File

class PhotoAdapter : BaseQuickAdapter<String, BaseViewHolder> {
    var list: List<String>
    constructor( layourId:Int,  list:List<String>):super(layourId, list){
        this.list=list
    }

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper?.addOnClickListener(R.id.delete_iv)
        //判断加载图片 还是按钮
        if(mContext!!::class.java==WriteForumActivity::class.java){
            // With three photos plus the button, list.size is 4 and position 3 is the button. A
            // non-numeric string at that position sets no image.
            if(helper?.adapterPosition==list.size-1){
                //该条目为最后一条
                if(ZDevStringUtils.validateIsNum(item!!)){
                    //动态加载图片
                    helper.itemView.findViewById<ImageView>(R.id.photo_img).setImageResource(item!!.toInt())
                }
            }else{
                //含链接时从网络加载，否则按本地文件加载
                if(item!!.contains("http://")){
                    LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById(R.id.photo_img),item)
                }else{
                    helper.itemView.findViewById<ImageView>(R.id.photo_img).setImageURI(Uri.fromFile(File(item)))
                }
            }
        }else{
            LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById(R.id.photo_img),item!!)
        }

    }
}
