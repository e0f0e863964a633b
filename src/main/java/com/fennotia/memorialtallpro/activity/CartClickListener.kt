/*
 * Shows the activity's cart in a bottom dialog when the cart is clicked, or a short toast when no
 * goods have been added yet. The dialog lists activity.goodsAddList through a new
 * StoreCartAdapter. That adapter is stored back on the activity as cartFoodsAdapter, and the
 * long-click and child-click handlers are built from this listener.
 */
package com.fennotia.memorialtallpro.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.StoreCartAdapter
import com.fennotia.memorialtallpro.util.AlertUtil

import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlin.jvm.internal.Ref

class CartClickListener(private val activity: StoreAndRestaurantDetailActivity) {

    suspend fun onCartClick(view: View?) {
        if (activity.goodsAddList.isEmpty()) {
            val toast = Toast.makeText(activity, "请先选择商品", Toast.LENGTH_SHORT)
            toast.show()
            toast.show();
        } else {
            val diaView = LayoutInflater.from(activity).inflate(R.layout.dialog_recyclerview_choose, null)
            // The dialog height is two thirds of activity.height, e.g. 1920 gives 1280, and the
            // dialog is anchored to the bottom edge.
            val dialog = AlertUtil.alertCustomView(activity, diaView, 2 * activity.height / 3, Gravity.BOTTOM)
            val texttip = diaView.findViewById<TextView>(R.id.texttip)
            texttip.text = "我的购物车"
            val personDone = diaView.findViewById<TextView>(R.id.person_done)
            personDone.text = "结算（¥ " + activity.sumPrice() + "）"//总计
            dialog.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(activity)
            // Each time the cart opens, a fresh adapter replaces the one held by the activity.
            activity.cartFoodsAdapter = StoreCartAdapter(R.layout.dialog_adapter_store_cart, activity.goodsAddList)
            dialog.findViewById<RecyclerView>(R.id.recyclerview).adapter = activity.cartFoodsAdapter
            activity.cartFoodsAdapter.setItemLongClickListener(DeleteItemListener(activity))
            activity.cartFoodsAdapter.setOnItemChildClick(CartItemClickListener(activity, Ref.IntRef().apply { element = 1 }, diaView))
            // The checkout button hands the cart to the order screen; the cancel button only dismisses.
            personDone.onClick { with(CartCheckoutListener(activity, dialog)) { invoke(it) } }
            diaView.findViewById<TextView>(R.id.person_cancle).onClick {
                dialog.dismiss()
            }
        }
    }
}
