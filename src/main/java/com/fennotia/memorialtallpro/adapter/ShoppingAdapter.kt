/*
 * Binds a shopping-cart list with three row kinds: shop-group headers holding ShoppingCartInfoVO,
 * commodity rows holding CartCommodityVO, and footers holding OderPayInfo totals. Each header's
 * commodities follow it in the flat data list. Check-box changes go to one lambda set through
 * setMOnItemCheckedChanged, and child-view clicks are registered with the library's child-click
 * mechanism. A header's edit button flips its group's flags through editItems, then editNum copies
 * the quantities buffered in map into the models. Finishing an edit also posts a message to the
 * supplied Handler, and editAllBoolean, shared by all rows, overrides per-row edit state when set.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.os.Handler
import android.support.v4.util.ArrayMap
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.OrderCommitActivity
import com.fennotia.memorialtallpro.activity.ShoppingCartActivity
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.OderPayInfo
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import kotlinx.android.synthetic.main.adapter_goods_header.view.*
import kotlinx.android.synthetic.main.adapter_goods_item.view.*
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange

class ShoppingAdapter(data: MutableList<MulItem<Any>>,handler:Handler) : BaseMultiItemQuickAdapter<MulItem<Any>,BaseViewHolder>(data) {

    /**
     * Receives the check box, its new state and a row position. For commodity rows the position is
     * read when the event fires; for headers it is the one captured at bind time.
     */
    private var onItemCheckedChanged: ((compoundButton: CompoundButton, b: Boolean,adapterPosition:Int) -> Unit)? = null
    private var onItemClick: ((adapter:BaseQuickAdapter<*, *>?,view:View,adapterPosition:Int) -> Unit)? =null
    /**
     * Receives a message with what 101 and arg1 set to the header position each time a group's
     * edit is finished.
     */
    private var handlers:Handler = handler

    /**
     * Replaces any earlier listener; while none is set, check changes are ignored.
     */
    fun setMOnItemCheckedChanged(listener: (compoundButton: CompoundButton, b: Boolean, adapterPosition: Int) -> Unit) {
        this.onItemCheckedChanged = listener

    }
    fun setOnItemClickListener(lis: ((adapter:BaseQuickAdapter<*, *>?,view: View,adapterPosition:Int) -> Unit)) {
        this.onItemClick = lis
    }

    /**
     * Each MulItem type constant maps to a layout, and convert switches on the same constants.
     */
    init {
        // 3: 底部合计, 2: 商品项, 1: 店铺头
        addItemType(MulItem.FOOTER, R.layout.adapter_goods_foot)
        addItemType(MulItem.CONTENT, R.layout.adapter_goods_item)
        addItemType(MulItem.HEADER, R.layout.adapter_goods_header)
    }


    /**
     * A group counts as edited only when every CartCommodityVO between header i and the next
     * ShoppingCartInfoVO (or the end of the list) has editEd set. A group with no commodity rows
     * yields true.
     */
    private fun isGroupItemEdit(i: Int): Boolean {
        for (j in i+1 until data!!.size) {
            if (data!![j].t is ShoppingCartInfoVO) {
            //如果遇到ShoppingCartInfoVO则不再循环
                return true
            }
            if (data!![j].t is CartCommodityVO) {
  //如果该item未被编辑，则返回false
                if (!(data!![j].t as CartCommodityVO).editEd) {
                    return false
                }
            }
        }
        return true
    }


    /**
     * Walks forward recursively from the row after position, setting editEd to bo on each
     * commodity row, and stops at the next header, whose isEdit is also set to bo. It returns 2
     * only when the row right after position is a header, because inner results are discarded.
     * Example: header 0, commodities 1 and 2, header 3, bo true: rows 1 and 2 get editEd true,
     * header 3 gets isEdit true, result 1. Reaching the end of the list simply stops; every row
     * walked must be a header or a commodity, or the cast throws.
     */
    private fun editItems(position: Int, bo: Boolean):Int {
        var position = position
        position++
        if (position <= data!!.size - 1) {
            if (data!![position].t is ShoppingCartInfoVO) {
                (data!![position].t as ShoppingCartInfoVO).isEdit = bo
                return 2
            } else {
                (data!![position].t as CartCommodityVO).editEd = bo
                editItems(position, bo)
            }
        }
        return 1
    }


    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MulItem<Any>?) {

        when (helper.itemViewType) {
            MulItem.HEADER -> initDataHeard(helper, item)
            MulItem.CONTENT -> initDataContent(helper, item)
            MulItem.FOOTER -> {
                helper.itemView.findViewById<TextView>(R.id.payfoy_count_price).text = StringBuilder().append("小计 ¥  ").append((item?.t as OderPayInfo).totalPrice).toString()
                helper.itemView.findViewById<TextView>(R.id.payfor_count).text = StringBuilder().append("共").append((item.t as OderPayInfo).num).append("件商品").toString()
            }
        }
    }

    /**
     * Binds one commodity row: its text comes from the CartCommodityVO, its check state from the
     * checked flag, and edit state picks between the info view and the edit layout. Listeners are
     * reassigned on each bind, so a recycled view acts on its current item.
     */
    @SuppressLint("SetTextI18n")
    private fun initDataContent(helper: BaseViewHolder, item: MulItem<Any>?) {
        //编辑商品中的单项checkbox
        helper.itemView.cart_goods_cb.setOnCheckedChangeListener { compoundButton, b ->
            onItemCheckedChanged?.invoke(compoundButton, b, helper.adapterPosition)
        }
        // These ids are reported through the library's child-click listener rather than handled
        // here; the check box additionally reports through onItemCheckedChanged.
        helper.addOnClickListener(R.id.cart_goods_cb)
        helper.addOnClickListener(R.id.cart_goods_iv)
        helper.addOnClickListener(R.id.shopping_delete)
        // Compares the exact runtime class of mContext. On the order-commit screen the check box
        // is hidden and editAllBoolean is reset to false, which also affects every row bound
        // afterwards.
        if (mContext!!::class.java == OrderCommitActivity::class.java) {
            helper.itemView.cart_goods_cb.visibility= View.GONE
            editAllBoolean = false

        }
        helper.itemView.cart_goods_name.text = (item!!.t as CartCommodityVO).commodityName
        helper.itemView.cart_goods_price.text = StringBuilder().append("¥ ").append((item!!.t as CartCommodityVO).commodityPrice).toString()
        helper.itemView.cart_goods_count.text = StringBuilder().append("X ").append((item!!.t as CartCommodityVO).commodityCount).toString()
        val imgUrl = (item!!.t as CartCommodityVO).imgUrl
        if (imgUrl != null) {
            LoadImageUtil.loadImage(mContext!!,helper.itemView.cart_goods_iv,imgUrl);
        }
        helper.itemView.cart_goods_choose_again.visibility = View.GONE
        // The minus and plus listeners read the count back from this text, so it must hold an
        // integer string.
        helper.itemView.shopping_list_item_num.text = (item!!.t as CartCommodityVO).commodityCount.toString()//初始商品数量
        //选中商品前的checkbox
        helper.itemView.cart_goods_cb.isChecked = (item!!.t as CartCommodityVO).checked

        //若全都被编辑,则只显示编辑页面 有一个不是就出现编辑页面
        if (editAllBoolean){
            // editAllBoolean takes priority over the row's own editEd flag, and in that mode the
            // delete button stays hidden even though the edit layout shows.
            helper.itemView.cart_goods_edit_layout.visibility = View.VISIBLE
            helper.itemView.cart_goods_info.visibility = View.GONE
            helper.itemView.shopping_delete.visibility = View.GONE
        } else {
            //如果该item被点击了编辑,则显示该item
            if((item!!.t as CartCommodityVO).editEd){
                // A row whose group is being edited shows the edit layout together with its delete
                // button.
                helper.itemView.cart_goods_edit_layout.visibility = View.VISIBLE
                helper.itemView.cart_goods_info.visibility = View.GONE
                helper.itemView.shopping_delete.visibility = View.VISIBLE
            }else{
                helper.itemView.cart_goods_edit_layout.visibility = View.GONE
                helper.itemView.cart_goods_info.visibility = View.VISIBLE
                helper.itemView.shopping_delete.visibility = View.GONE
            }
        }

        // Reads the count from the displayed text, not the model. At 1 or below it disables minus
        // and shows a toast without changing num, yet still writes num to the model, the server
        // and map. Example: text "3" becomes "2", commodityCount 2, request with commodityCount 2,
        // map entry 2.
        helper.itemView.shopping_list_item_reduce.setOnClickListener {
            //更改商品数量的减号
            var num = helper.itemView.shopping_list_item_num.text.toString().toInt()
            if (num<=1){
                //并提示最少为1
                helper.itemView.shopping_list_item_reduce.isEnabled=false
                helper.itemView.shopping_list_item_add.isEnabled=true
                Toast.makeText(mContext,"亲，不能再少了",Toast.LENGTH_SHORT).show()
            }else{
                helper.itemView.shopping_list_item_add.isEnabled=true
                helper.itemView.shopping_list_item_num.text = (--num).toString()
                //修改数据库中的商品数量
            }
           (item!!.t as CartCommodityVO).commodityCount=num
            // The request passes mContext cast to ShoppingCartActivity, so these buttons need that
            // activity as their context; with any other context a click throws ClassCastException.
            OkHttpUtil.onRequestData(mContext!!, "/culture_api/shoppingCart/editCommodityCountById.htm", null, mapOf("accessId" to "10000001", "id" to (item!!.t as CartCommodityVO).id.toString(), "commodityCount" to num.toString()), mContext as ShoppingCartActivity)
            // Buffers the new count under the row's current adapter position, so editNum can
            // reapply it when the group's edit ends.
            map[helper.adapterPosition] = num
        }

        // Increments with no upper bound and re-enables minus, then updates the model, the server
        // and map as the minus button does.
        helper.itemView.shopping_list_item_add.setOnClickListener {
            //更改商品数量的加号
            var num = helper.itemView.shopping_list_item_num.text.toString().toInt()
            helper.itemView.shopping_list_item_reduce.isEnabled=true
            helper.itemView.shopping_list_item_num.text = (++num).toString()
            //修改数据库中的商品数量
            (item!!.t as CartCommodityVO).commodityCount=num
            OkHttpUtil.onRequestData(mContext!!, "/culture_api/shoppingCart/editCommodityCountById.htm", null, mapOf("accessId" to "10000001", "id" to (item!!.t as CartCommodityVO).id.toString(), "commodityCount" to num.toString()), mContext as ShoppingCartActivity)
            map[helper.adapterPosition] = num
        }
    }

    /*
         * 头布局初始化
         *
         */
    private fun initDataHeard(helper: BaseViewHolder, item: MulItem<Any>?) {
        // The position is captured at bind time. The check box and edit-button listeners below reuse
        // this value (the check box's runs later, after a click may have invalidated the row), so it
        // can go stale if rows move without a rebind.
        val position = helper.adapterPosition
        // Anko's coroutine onCheckedChange passes a nullable button, hence the null check. Unlike
        // commodity rows, the position forwarded is the one captured at bind.
        helper.itemView.cart_goods_cb_group.onCheckedChange { compoundButton, b ->
            if (onItemCheckedChanged != null && compoundButton != null) {
                onItemCheckedChanged!!.invoke(compoundButton,b, position)
            }
        }
        helper.addOnClickListener(R.id.cart_goods_cb_group)
        helper.addOnClickListener(R.id.cart_seller)
        // Only a header at list position 0 hides the divider above it.
        if (position != 0) {
            helper.itemView.divf.visibility = View.VISIBLE
        } else {
            helper.itemView.divf.visibility = View.GONE
        }
        helper.itemView.rll_shop.visibility = View.VISIBLE
        helper.itemView.l1_shopping.visibility = View.GONE
        // The shop name fills both the cart layout and the order-commit layout, since the
        // visibility code picks which of rll_shop and l1_shopping stays shown.
        if (item!!.t is ShoppingCartInfoVO) {
            helper.itemView.cart_seller_name.text = (item.t as ShoppingCartInfoVO).shopName
            helper.itemView.cart_seller_name1.text=(item.t as ShoppingCartInfoVO).shopName
            helper.itemView.cart_goods_cb_group.isChecked=(item.t as ShoppingCartInfoVO).isChecked
        }
        helper.itemView.div.visibility = View.GONE
        //若全都被编辑,则隐藏组头的编辑按钮
        if (editAllBoolean) {
            helper.itemView.cart_goods_edit.visibility = View.GONE
        } else {
            helper.itemView.cart_goods_edit.visibility = View.VISIBLE
            //如果该组没有被编辑过,则组头中的按钮应该为编辑, 否则为完成
            if (!isGroupItemEdit(position)) {
                // The label doubles as the group's edit state: the click listener below reads it
                // back to decide which way to toggle.
                helper.itemView.cart_goods_edit.text = "编辑"
            } else {
                helper.itemView.cart_goods_edit.text = "完成"
            }
        }
        if (mContext!!::class.java == OrderCommitActivity::class.java) {
            helper.itemView.rll_shop.visibility = View.GONE
            helper.itemView.l1_shopping.visibility = View.VISIBLE

        }

        //编辑按钮点击事件
        helper.itemView.cart_goods_edit.setOnClickListener {
           // The message is built on every click but sent only from the finish branch.
           val message = handlers.obtainMessage()
            message.arg1 = position
            message.what = 101
            // "完成" means the group is being edited, so this branch clears the flags, applies
            // buffered counts and leaves refreshing to the Handler's owner. The other branch
            // refreshes itself with notifyDataSetChanged.
            if (helper.itemView.cart_goods_edit.text.toString()=="完成"){
                //此时界面点击"完成",出现"编辑"
                //如果该组被点击了编辑,则该组item全部显示,组头中的按钮需要更换点击事件
                helper.itemView.cart_goods_edit.text = "编辑"

                editItems(position, false)
                editNum()
                handlers.sendMessage(message)
            } else {
                //此时界面点击"编辑",出现"完成"
                //如果该组被点击了编辑,则该组item全部显示,组头中的按钮需要更换点击事件
                helper.itemView.cart_goods_edit.text = "完成"
                editItems(position, true)
                editNum()
                notifyDataSetChanged()
            }
        }
    }


    //点击编辑后完成,更改商品数量
    var map: ArrayMap<Int, Int> = ArrayMap()

    /**
     * Copies each buffered count into the CartCommodityVO at that key in mData, then empties the
     * map, and does nothing when the map is empty. Every key must still index a commodity row, or
     * the cast throws. Example: entry 4 to 2 sets row 4's commodityCount to 2.
     */
    fun editNum(){
        if (map.size>0){
            for (position in map.keys){
                //执行更改商品数量
                val vo = mData!![position].t as CartCommodityVO
                vo.commodityCount=map[position]!!
            }
            //清空map
            map.clear()
        }
    }

    /**
     * When true, every commodity row shows its edit layout and header edit buttons are hidden. It
     * is read only at bind time, so a change shows once rows rebind.
     */
    var editAllBoolean:Boolean = false
}
