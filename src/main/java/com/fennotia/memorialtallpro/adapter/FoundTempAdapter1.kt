/*
 * Shows a mixed list of four model types in a RecyclerView, each type with its own data-binding
 * layout. getItemViewType returns the layout resource id itself, and onCreateViewHolder inflates
 * that id directly, so the view type and the layout are the same number. Filling each row is
 * handed to FoundViewHolder.bind.
 */
package com.fennotia.memorialtallpro.adapter

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.constants.MyComponent
import com.fennotia.memorialtallpro.model.ActData
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.model.ServiceInfoVO

/**
 * FileName:          com.fennotia.memorialtallpro.adapter.FoundTempAdapter1
 *
 */
class FoundTempAdapter1(val list: List<Any>) : RecyclerView.Adapter<FoundViewHolder>() {
    /**
     * Callback taking the clicked view and the position. It is assigned through
     * setOnItemChildClick.
     */
    var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnItemChildClick(onItemClick: (View, Int) -> Unit) {
        this.onItemClick = onItemClick
    }

    /**
     * viewType is already a layout id, so it is inflated as is, with MyComponent as the
     * DataBindingComponent for binding adapters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoundViewHolder = FoundViewHolder(DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false, MyComponent()))

    override fun onBindViewHolder(holder: FoundViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int = list.size


    /**
     * Unknown item types fall back to the activity layout. For example, an ActData item yields
     * adapter_found_item_of_activity, which onCreateViewHolder then inflates.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        return when (item) {
            is FoundGraphicTextListData -> R.layout.adapter_found_item_of_graphic_text
            is ActData -> R.layout.adapter_found_item_of_activity
            is ResultsList -> R.layout.adapter_found_item_of_topics
            is ServiceInfoVO -> R.layout.adapter_found_item_of_service
            else -> R.layout.adapter_found_item_of_activity
        }
    }
}
