/*
 * Backs a grid of photo thumbnails from a list of file paths, where the entry "0" stands for the
 * camera tile and is present from construction. getView reuses rows through a ViewHold tag. It
 * either loads the path with LoadImageUtil or shows the camera drawable for the "0" entry.
 */
package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.LoadImageUtil

import java.util.LinkedList

class BaoXiuAdapter : BaseAdapter {
    var context: Context

    /**
     * getCount and getItem read this list directly, so the adapter has to be notified after paths
     * are added or removed.
     */
    var filepaths: LinkedList<String> = LinkedList<String>()

    constructor(context: Context) {
        this.context = context
        filepaths.add("0")
    }


    override fun getCount(): Int {
        return filepaths.size
    }

    override fun getItem(position: Int): Any {
        return filepaths[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var hold: ViewHold? = null

        var view: View? = convertView
        if (null == convertView) {
            hold = ViewHold()
            view = LayoutInflater.from(context).inflate(R.layout.adapter_photo, null)
            hold.baoxiu_img = view!!.findViewById(R.id.baoxiu_img) as ImageView
            view!!.tag = hold
        } else {
            hold = convertView.tag as ViewHold
        }
        // The image is set only when position equals the number of children already in parent, for
        // example position 2 with two children attached. Otherwise the view keeps whatever image
        // it last had.
        if (parent.childCount == position) {
            val path = filepaths.get(position)
            if (path != "0") {
                LoadImageUtil.loadImage(context, hold.baoxiu_img!!, path);  //加载图片
            } else {
                hold.baoxiu_img!!.setImageResource(R.drawable.camera)
            }
        }
        return view!!
    }

    private inner class ViewHold {
        var baoxiu_img: ImageView? = null
    }
}
