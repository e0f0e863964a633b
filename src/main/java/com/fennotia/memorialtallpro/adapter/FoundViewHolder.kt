/*
 * Wraps one generated binding and fills it from a list item. bind picks a branch by the item's
 * runtime type and casts the binding to the matching generated class. It therefore relies on the
 * adapter having inflated the layout that belongs to that type, and a mismatch throws
 * ClassCastException. Each branch sets the data and a new FragFoundTemp.ListenerBinding as the
 * event listener.
 */
package com.fennotia.memorialtallpro.adapter

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import com.fennotia.memorialtallpro.databinding.AdapterFoundItemOfActivityBinding
import com.fennotia.memorialtallpro.databinding.AdapterFoundItemOfGraphicTextBinding
import com.fennotia.memorialtallpro.databinding.AdapterFoundItemOfServiceBinding
import com.fennotia.memorialtallpro.databinding.AdapterFoundItemOfTopicsBinding
import com.fennotia.memorialtallpro.fragment.FragFoundTemp
import com.fennotia.memorialtallpro.model.ActData
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.model.ServiceInfoVO

/**
 * 条目 ViewHolder
 * FileName:          com.fennotia.memorialtallpro.adapter.FoundViewHolder
 *
 */
class FoundViewHolder(private val mBinding: ViewDataBinding) : RecyclerView.ViewHolder(mBinding.root) {
    fun bind(data: Any) {
        when (data) {
            is ActData -> {
                (mBinding as AdapterFoundItemOfActivityBinding).data = data
                // After the cast on the previous line, mBinding is smart-cast, so eventListener
                // resolves on the generated binding class.
                mBinding.eventListener = FragFoundTemp.ListenerBinding()
            }
            is FoundGraphicTextListData -> {
                (mBinding as AdapterFoundItemOfGraphicTextBinding).data = data
                mBinding.eventListener = FragFoundTemp.ListenerBinding()
            }
            is ResultsList -> {
                (mBinding as AdapterFoundItemOfTopicsBinding).data = data
                mBinding.eventListener = FragFoundTemp.ListenerBinding()
            }
            is ServiceInfoVO -> {
                (mBinding as AdapterFoundItemOfServiceBinding).data = data
                mBinding.eventListener = FragFoundTemp.ListenerBinding()
            }
        }
        // Applies the new values at once instead of on the next frame, so a recycled row does not
        // briefly show the old item. Items of other types skip every branch and only reach this
        // flush.
        mBinding.executePendingBindings()
    }
}
