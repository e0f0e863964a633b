/*
 * Shows a list of AddressData rows in a RecyclerView. Each row is inflated with data binding,
 * using a MyComponent binding component, and the address is pushed into that binding. The edit
 * button, delete button and check box of a row all report to the single callback set through
 * setOnItemClickListenerCallBack. Each call passes the clicked view and the row position, so the
 * receiver tells the three controls apart by the view.
 */
package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.constants.MyComponent
import com.fennotia.memorialtallpro.databinding.MyAddressListviewDemoBinding
import com.fennotia.memorialtallpro.model.AddressData

import org.jetbrains.anko.find
import org.jetbrains.anko.sdk25.coroutines.onClick

class AddressAdapater(private val mAddressList: List<AddressData>) :
        RecyclerView.Adapter<AddressAdapater.ViewHolder>() {


    /**
     * Null until it is set; any click made before then is dropped.
     */
    private var onItemClickListenerCallBack: ((View, Int) -> Unit)? = null
    var mComtext: Context? = null

    fun setOnItemClickListenerCallBack(onItemClickListenerCallBack: (View, Int) -> Unit) {
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }

    private var mOmEditClickListener:OmEditClickListener?=null

    fun setEditCkickListener(mOmEditClickListener:OmEditClickListener){
        this.mOmEditClickListener=mOmEditClickListener
    }

    inner class ViewHolder(private val binding: MyAddressListviewDemoBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(data: AddressData) {
            binding.address = data
            // Applies the new address right away rather than on the next frame, so a recycled row
            // never shows the previous address.
            binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressAdapater.ViewHolder {
        val binding = DataBindingUtil.inflate<MyAddressListviewDemoBinding>(
                LayoutInflater.from(parent.context),
                R.layout.my_address_listview_demo, parent, false, MyComponent())
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddressAdapater.ViewHolder, position: Int) {
        holder.bind(mAddressList[position])

        // Listeners are set again on every bind and capture the position at bind time. Anko's
        // onClick hands over a nullable view, which the assertion turns into the non-null View the
        // callback expects.
        holder.itemView.find<Button>(R.id.my_address_listView_edit).onClick {
            onItemClickListenerCallBack?.invoke(it!!,position)}

        holder.itemView.find<Button>(R.id.my_address_listView_delete).onClick {
            onItemClickListenerCallBack?.invoke(it!!,position)}

        holder.itemView.find<CheckBox>(R.id.address_list_item_chsck_box).onClick {
            onItemClickListenerCallBack?.invoke(it!!,position)}


    }

    override fun getItemCount(): Int {
        return mAddressList.size
    }


    interface OmEditClickListener{fun onEditClick(button: Button,postion:Int)}

}
