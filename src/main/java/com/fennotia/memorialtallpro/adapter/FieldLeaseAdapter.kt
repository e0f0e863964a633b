/*
 * Shows a RecyclerView list of FieldLeaseData rows, each with a room type name in field_tv and a
 * picture in field_iv loaded through LoadImageUtil. onCreateViewHolder stores the parent's
 * context, which onBindViewHolder then uses, so binding depends on creation having run first. A
 * tap on a row is passed to the callback given to setOnItemClickListenerCallBack, together with
 * the row's adapter position.
 */
package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.FieldLeaseData
import com.fennotia.memorialtallpro.util.LoadImageUtil

class FieldLeaseAdapter(internal var leaseDatas: List<FieldLeaseData>) : RecyclerView.Adapter<FieldLeaseAdapter.ViewHplder>() {
    /**
     * Assigned only in onCreateViewHolder, and being lateinit it throws if read before any holder
     * has been created.
     */
    internal lateinit var mContext: Context

    private var onItemClickListenerCallBack: OnItemClickListenerCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHplder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_fieldlease, parent, false)
        return ViewHplder(view)
    }

    override fun onBindViewHolder(holder: ViewHplder, position: Int) {
        holder.textView.text = leaseDatas[position].roomTypeName
        LoadImageUtil.loadImage(mContext, holder.imageView, leaseDatas[position].roomTypePic!!)

    }

    override fun getItemCount(): Int {
        return leaseDatas.size
    }

    /**
     * Declared inner so that each holder's click listener can reach the adapter's current callback
     * field.
     */
    inner class ViewHplder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imageView: ImageView
        internal var textView: TextView

        init {
            imageView = itemView.findViewById(R.id.field_iv) as ImageView
            textView = itemView.findViewById(R.id.field_tv) as TextView

            itemView.setOnClickListener {
                // The position is read at tap time, so it follows later list changes; with no
                // callback set, the safe call makes the tap do nothing.
                onItemClickListenerCallBack?.onItemClick(it, adapterPosition)
            }
        }
    }

    interface OnItemClickListenerCallBack {
        fun onItemClick(view: View, adapterPosition: Int)
    }

    /**
     * Replaces any earlier callback, because the adapter holds a single listener.
     */
    fun setOnItemClickListenerCallBack(onItemClickListenerCallBack: OnItemClickListenerCallBack) {
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }
}
