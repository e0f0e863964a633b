/*
 * Shows a list of orders in a RecyclerView with each order's time, number, price, item names and
 * state-dependent buttons, and runs a 15-minute payment countdown for unpaid orders. Binding
 * records each holder in mCountdownVHList by position. The refresh runnable, passed to
 * CountDownTimeUtil, walks the list and updates or hides the countdown on the recorded holders.
 * When a bound unpaid order is already past its 15 minutes, binding sends a cancel request through
 * OkGo, and a success reply changes or removes the matching list entry and redraws the row. Button
 * taps are passed with the holder's position to onItemClickListenerCallBack.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.constants.HttpResponsCode
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.OrderEO
import com.fennotia.memorialtallpro.util.CountDownTimeUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import cn.iwgang.countdownview.CountdownView

/**
 * The list is typed Any, but rows, the refresh runnable and the cancel callback all cast entries
 * to OrderEO. The adapter edits this same list in place after a cancel, so the caller's list
 * changes too.
 */
class OrderAdapter(private val lo: ArrayList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder. Binding and the cancel request use it, so it is
     * only filled once a holder has been created.
     */
    private var mContext: Context? = null
    // 子项的单击事件
    var onItemClickListenerCallBack: ((View, Int) -> Unit)? = null
    //倒计时用
    private var mCountdownVHList = SparseArray<RecyclerView.ViewHolder>()

    /**
     * An order whose start lies 15 minutes or more in the past has its countdown bar hidden;
     * otherwise its remaining time is redrawn. Positions without a recorded holder are skipped.
     */
    private val mRefreshTimeRunnable = Runnable {
        if (lo.isEmpty()) {
            return@Runnable
        }

        // Held during the scan so that code synchronizing on the same list does not change it
        // mid-loop.
        synchronized(lo) {
            val currentTime = System.currentTimeMillis()
            for (i in lo.indices) {
                val order = lo[i] as OrderEO
                // The converted start time is multiplied by 1000 to compare with milliseconds, and
                // 15*60*1000 is 900000 ms. For a start of 1000 and now 1900000 ms, 1900000 -
                // 1000000 = 900000, so the row counts as expired.
                if (currentTime - ToolUtils.dateToTime(order.startTime!!)!!.toLong() * 1000>= (15*60*1000 )){
                    // A row that was never bound has no holder, so the type check guards
                    // against a missing entry.
                    if (mCountdownVHList.get(i) is OViewHolder) {
                        val vh = mCountdownVHList.get(i) as OViewHolder
                        vh.itemView.findViewById<LinearLayout>(R.id.liner_time).visibility = View.GONE
                    }
                } else {
                    // Below the limit the remaining time is shown. For example, a start of 1000
                    // with now at 1600000 ms leaves 300000 ms.
                    refreshTime(currentTime, i)
                }
            }
        }
    }

    //倒计时用
    private val countDownTimeUtil = CountDownTimeUtil(mRefreshTimeRunnable)

    // 闭包返回一个View对象，一个当前子项的索引
    fun setOnItemClick(listener: (View, Int)->Unit) {
        this.onItemClickListenerCallBack = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return OViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_order, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //倒计时用: a recycled holder drops the key of its earlier position first
        mCountdownVHList.indexOfValue(holder).let { if (it >= 0) mCountdownVHList.removeAt(it) }
        // Each holder ends up under exactly one key, its current position, which the runnable and
        // refreshTime look up.
        mCountdownVHList.put(position, holder)
        // A holder of another type, or an entry that is not an OrderEO, is recorded but left
        // unchanged.
        if(holder is OViewHolder && (lo[position] is OrderEO)){
            val orderEO = lo[position] as OrderEO
            holder.itemView.findViewById<TextView>(R.id.meorder_heard_createtime).text = orderEO.startTime
            holder.itemView.findViewById<TextView>(R.id.meorder_heard_ordercode).text = "订单号 " +orderEO.transactionCode
            holder.itemView.findViewById<TextView>(R.id.meorder_heard_price).text = "¥ " + orderEO.totalPrice.toString()
            // Item names are rebuilt on each bind because a recycled holder still carries the tags
            // of its previous order; one styled TextView is added per commodity.
            holder.itemView.findViewById<LinearLayout>(R.id.liner).removeAllViews()
            for (orderCommodity in orderEO.orderCommodityList!!){
                val tv = TextView(mContext)
                tv.setBackgroundResource(R.drawable.custom_button_bg_2)
                if (orderCommodity.commodityName != null)
                    tv.text = orderCommodity.commodityName
                tv.setPadding(10, 1, 10, 1)
                // The sp_12 dimension is already resolved to pixels, so COMPLEX_UNIT_PX keeps it
                // from being scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext!!.resources.getDimensionPixelSize(R.dimen.sp_12).toFloat())
                tv.setTextColor(mContext!!.resources.getColor(R.color.e0991e7))
                tv.gravity = Gravity.CENTER
                holder.itemView.findViewById<LinearLayout>(R.id.liner).addView(tv)
            }
            // These four views are first set to a default look, since a recycled holder may still
            // show another order's buttons. The state branches below then switch on what each
            // state needs, and states without a branch keep these defaults.
            holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.liner_time).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.orderWriteComment).visibility = View.GONE
            when (orderEO.stateId){
                0->{
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="待付款"
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).text = "取消订单"
                    // An unpaid order 15 minutes or more old is cancelled straight away. A younger
                    // one shows its bar and starts the refresh so its countdown is drawn.
                    if(System.currentTimeMillis() - ToolUtils.dateToTime(orderEO.startTime!!)!!.toLong()*1000 >= (15*60*1000 )){
                        holder.itemView.findViewById<LinearLayout>(R.id.liner_time).visibility = View.GONE
                        // adapterPosition is the holder's current place in the adapter, and
                        // orderCancle reads the order to cancel from that index.
                        orderCancle(holder.adapterPosition)
                    } else{
                        holder.itemView.findViewById<LinearLayout>(R.id.liner_time).visibility = View.VISIBLE
                        countDownTimeUtil.startRefreshTime()
                    }
                }
                1->{
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).text = "取消订单"
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="待使用"
                }
                2->{
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="待评价"
                    holder.itemView.findViewById<TextView>(R.id.orderWriteComment).visibility = View.VISIBLE
                }
                3->{
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="售后/退款"
                }
                4->{
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="退款中"
                }
                5->{
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="已退款"
                }
                7->{
                    holder.itemView.findViewById<TextView>(R.id.ordercancle).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.order_payfor).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(R.id.orderDelete).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.order_status).text="已关闭"
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return lo.size
    }

    /**
     * Every button and the row body report the tapped view and adapterPosition to the same
     * callback, so the listener has to tell the actions apart from the view it receives.
     */
    inner class OViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            //付款
            itemView.findViewById<TextView>(R.id.order_payfor).setOnClickListener { v -> onItemClickListenerCallBack?.invoke(v, adapterPosition) }
            //取消订单
            itemView.findViewById<TextView>(R.id.ordercancle).setOnClickListener { v -> onItemClickListenerCallBack?.invoke(v, adapterPosition)}
            //删除订单
            itemView.findViewById<TextView>(R.id.orderDelete).setOnClickListener { v -> onItemClickListenerCallBack?.invoke(v, adapterPosition)}
            itemView.findViewById<TextView>(R.id.orderWriteComment).setOnClickListener { v -> onItemClickListenerCallBack?.invoke(v, adapterPosition)}
            //整个父布局
            itemView.findViewById<RelativeLayout>(R.id.order_rl_content).setOnClickListener { v -> onItemClickListenerCallBack?.invoke(v, adapterPosition) }
        }
    }

    /**
     * Sends the order's transactionCode to the cancel endpoint, and the request is tagged with
     * mContext. The local entry is only updated on a reply whose header state equals
     * HttpResponsCode.SUCCESS; an empty or non-JSON body is ignored.
     */
    private fun orderCancle(position: Int) {
        var orderEO: OrderEO? = null
        if(lo[position] is OrderEO){
            orderEO = lo[position] as OrderEO
        }
        OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm")
                .tag(mContext)
                .params("orderNo", orderEO!!.transactionCode)//订单id
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val strJson = response!!.body()
                        if (ZDevStringUtils.isNoEmptyAndIsJson(strJson)) {
                            val jsonObject = ZDevBeanUtils.json2Bean(strJson, ObjectBean::class.java)
                            val header = jsonObject.header
                            if (header!!.state.equals(HttpResponsCode.SUCCESS)) {
                                // The list may have been refreshed or changed while the request was
                                // in flight, so the order sent is looked up again; an order no
                                // longer listed is left alone.
                                val index = lo.indexOf(orderEO!!)
                                if (index < 0) return
                                // The new state follows the old one: 1 (待使用) becomes 4 (退款中), 2
                                // (待评价) is dropped from the list, and any other state becomes 7
                                // (已关闭). Binding only calls this for state 0.
                                when((lo[index] as OrderEO).stateId){
                                    1->(lo[index] as OrderEO).stateId = 4
                                    // Later rows move up, so they are rebound at their new index
                                    2->{
                                        lo.removeAt(index)
                                        notifyItemRemoved(index)
                                        notifyItemRangeChanged(index, lo.size - index)
                                        return
                                    }
                                    else->(lo[index] as OrderEO).stateId = 7
                                }
                                // Rebinding the row applies the new state's buttons and status
                                // text.
                                notifyItemChanged(index)
                            }
                        }
                    }

                    // Failures are only logged under the tag orderTemplate. The order keeps its
                    // state, so a later bind of the same expired unpaid row sends the request
                    // again.
                    override fun onError(response: Response<String>?) {
                        try {
                            if (response != null) {
                                Log.e("orderTemplate", response.message())
                            }
                        } catch (e: Exception) {

                        }

                    }
                })
    }

    /**
     * Does nothing unless a holder is recorded for position i. The shown remaining time is
     * start*1000 + 900000 - now, so an order started at 1000 and refreshed at 1700000 ms shows
     * 200000 ms, about 3 min 20 s.
     */
    private fun refreshTime(curTimeMillis: Long, i: Int){
        if (mCountdownVHList.get(i) is OViewHolder) {
            val vh = mCountdownVHList.get(i) as OViewHolder
            val countdownView = vh.itemView.findViewById<CountdownView>(R.id.fieldhis_time)
            val order = lo[i] as OrderEO
            //订单生成时间加15分钟再减去当前时间，得到剩余毫秒数更新countdownview
            countdownView.updateShow(ToolUtils.dateToTime(order.startTime!!)!!.toLong() * 1000 + (15*60*1000)  - curTimeMillis)
        }
    }
}
