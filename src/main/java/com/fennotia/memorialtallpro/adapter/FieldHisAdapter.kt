/*
 * Shows a list of order history rows and keeps a live countdown running on each unpaid order until
 * its stop time. convert() fills each row according to its status and stores its holder under its
 * position. Binding an unpaid row that has not expired starts one shared Timer. Every 10 ms the
 * Timer posts a runnable to the Handler, which walks the list and either updates each countdown or
 * redraws an expired row as cancelled. An unpaid row that is already past its stop time when
 * bound, and a cancel from cancleOrder(), both go through cancleOrders(). When that request
 * succeeds, the order's status becomes 3 and its row is rebound.
 */
package com.fennotia.memorialtallpro.adapter

import android.content.Context
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldLeaseHisData.BuildHisData
import com.fennotia.memorialtallpro.util.OkHttpUtil
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import java.util.Timer
import java.util.TimerTask

class FieldHisAdapter(layoutId: Int, private var leaseHisDatas: MutableList<BuildHisData>) :
    BaseQuickAdapter<BuildHisData, BaseViewHolder>(layoutId,leaseHisDatas ) {
    private val context: Context? = null
    /**
     * cancleOrder() sets this to true when the row already offers deletion and to false when it
     * sends a cancel request; callers can read it after that call.
     */
    var isDelete = false
    private var mTimer: Timer? = null
    private val mCountdownVHList = SparseArray<BaseViewHolder>()
    private val mHandler = Handler()
    /**
     * True while no timer is running, so repeated binds of unpaid rows start only one timer until
     * cancelRefreshTime() sets it back.
     */
    private var isCancel = true

    private fun startRefreshTime() {
        if (!isCancel) {
            return
        }
        // Cancels any earlier timer left over, so two timers never post ticks at once.
        if (mTimer != null) {
            mTimer!!.cancel()
        }
        isCancel = false
        // Delay 0 and a 10 ms period; TimerTask runs on the Timer's own thread, so each tick is
        // posted to the Handler, which runs on the looper of the thread that built the adapter,
        // before any view is touched.
        mTimer = Timer()
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mHandler.post(mRefreshTimeRunnable)
            }
        }, 0, 10)
    }

    /**
     * Stops the timer and drops any tick already queued; the next bind of an unpaid, unexpired row
     * starts it again.
     */
    fun cancelRefreshTime() {
        isCancel = true
        if (mTimer != null) mTimer!!.cancel()
        mHandler.removeCallbacks(mRefreshTimeRunnable)
    }

    /**
     * Decides by the text on the row's cancel button, so a holder must be stored for position. A
     * row that already reads as deletable only sets the flag; any other row sends the cancel
     * request.
     */
    fun cancleOrder(orderId: String, position: Int) {
        val txt =
            mCountdownVHList[position].itemView.findViewById<TextView>(R.id.fieldorder_cancle)
        if (txt.text.toString() == "删除订单") {
            isDelete = true
        } else {
            isDelete = false
            cancleOrders(orderId, position)
        }
    }

    fun refreshTime(curTimeMillis: Long, i: Int) {
        // A row not bound yet (below the screen) has no holder and nothing to update.
        val v = mCountdownVHList[i]?.itemView ?: return
        val cv = v.findViewById<CountdownView>(R.id.fieldhis_time)
        // Remaining time in ms, for example stopTime 1,000,000 and now 940,000 gives 60,000, which
        // shows as 01:00 in minutes and seconds.
        cv.updateShow(leaseHisDatas[i].stopTime.toLong() - curTimeMillis)
    }

    private val mRefreshTimeRunnable: Runnable = object : Runnable {
        override fun run() {
            if (leaseHisDatas.isEmpty()) {
                return
            }
            synchronized(leaseHisDatas) {
                val curTimeMillis = System.currentTimeMillis()
                // The size is read once, so this pass covers only the rows present when the tick
                // started.
                val size = leaseHisDatas.size
                for (i in 0 until size) {
                    // Only unpaid orders have a countdown; all other statuses are skipped on every
                    // tick.
                    if (leaseHisDatas[i].status != 1) continue
                    // An order whose stopTime has passed is redrawn as cancelled in place; the row
                    // only changes if it is bound and its holder has a liner_time view.
                    if (curTimeMillis >= leaseHisDatas[i].stopTime.toLong()) {
                        // The status stays 1 here, so this redraw repeats on every tick until a
                        // rebind or a successful cancel sets the status to 3.
                        if (mCountdownVHList[i]?.itemView?.findViewById<View>(R.id.liner_time) != null) {
                            mCountdownVHList[i].itemView.findViewById<View>(R.id.liner_time).visibility =
                                View.GONE
                            mCountdownVHList[i].itemView.findViewById<TextView>(R.id.fieldorder_cancle).text =
                                "删除订单"
                            mCountdownVHList[i].itemView.findViewById<TextView>(R.id.fieldhis_order_status).text =
                                "已取消"
                            mCountdownVHList[i].itemView.findViewById<TextView>(R.id.fieldorder_repay).visibility =
                                View.GONE
                        }
                    } else {
                        refreshTime(curTimeMillis, i)
                    }
                }
            }
        }
    }

    fun getLeaseHisDatas(): List<BuildHisData> {
        return leaseHisDatas
    }

    /**
     * Swaps only this reference and calls no notify method, so item count and the divider check
     * follow the new list only after the caller refreshes.
     */
    fun setLeaseHisDatas(leaseHisDatas: MutableList<BuildHisData>) {
        this.leaseHisDatas = leaseHisDatas
    }

    /**
     * Counts from leaseHisDatas rather than from the base adapter's list.
     */
    override fun getItemCount(): Int {
        return leaseHisDatas.size
    }

    override fun convert(holder: BaseViewHolder, item: BuildHisData?) {
        // Holders are keyed by adapter position; the timer loop and cancleOrder() look rows up by
        // the same index into leaseHisDatas, so list and map must stay aligned. A recycled holder
        // drops the key of its earlier position first.
        mCountdownVHList.indexOfValue(holder).let { if (it >= 0) mCountdownVHList.removeAt(it) }
        mCountdownVHList.put(holder.adapterPosition, holder)

        val dynamicConfig = DynamicConfig.Builder()
            .setShowDay(false) //设置不显示日
            .setShowHour(false) //设置不显示小时
            .setShowMinute(true) //显示分钟，若不显示分钟，则设置为false
            .setShowSecond(true) //显示秒，若不显示秒，则设置为false
            .build()

        val view: View = holder.itemView
        // Registers the whole row, the repay button and the cancel button with the base adapter's
        // click handling.
        holder.addOnClickListener(view.getId())
        holder.addOnClickListener(R.id.fieldorder_repay)
        holder.addOnClickListener(R.id.fieldorder_cancle)
        val cv = view.findViewById<CountdownView>(R.id.fieldhis_time)
        cv.dynamicShow(dynamicConfig)
        // The last item has no divider
        if (holder.adapterPosition == leaseHisDatas.size - 1) {
            view.findViewById<TextView>(R.id.div).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.div).visibility = View.VISIBLE
        }
        // Status 1 is unpaid, 2 completed, 3 cancelled, 5 booked; any other value leaves the texts
        // from an earlier bind of the recycled holder. Only status 5 hides the cancel button.
        holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).visibility = View.VISIBLE
        if (item!!.status == 1) {//待付款
            holder.itemView.findViewById<View>(R.id.liner_time).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.fieldhis_order_status).text =
                "待付款"
            holder.itemView.findViewById<TextView>(R.id.fieldorder_repay).text = "去付款"
            holder.itemView.findViewById<TextView>(R.id.fieldorder_repay).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).text = "取消订单"

            // stopTime is compared in epoch milliseconds. An unpaid row found already expired is
            // drawn as cancelled, and a cancel request is sent on each such bind until its status
            // changes.
            if (item.stopTime!!.toLong() < System.currentTimeMillis()) {
                holder.itemView.findViewById<View>(R.id.liner_time).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).text = "删除订单"
                holder.itemView.findViewById<TextView>(R.id.fieldhis_order_status).text = "已取消"
                holder.itemView.findViewById<TextView>(R.id.fieldorder_repay).visibility = View.GONE
                item.orderId?.let { cancleOrders(it, holder.adapterPosition) }
            } else {
                // An unpaid row that is still running needs the ticking loop, which the guard
                // keeps to one timer.
                startRefreshTime()
            }
        } else {
            holder.itemView.findViewById<View>(R.id.liner_time).visibility = View.GONE;
            holder.itemView.findViewById<TextView>(R.id.fieldorder_repay).visibility = View.GONE;
            if (item.status == 2) {//已完成
                holder.itemView.findViewById<TextView>(R.id.fieldhis_order_status).text = "已完成"
                holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).text = "删除订单"
            } else if (item.status == 3) {//已取消
                holder.itemView.findViewById<TextView>(R.id.fieldhis_order_status).text = "已取消"
                holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).text = "删除订单"
            } else if (item.status == 5) {//已预订
                holder.itemView.findViewById<TextView>(R.id.fieldorder_cancle).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.fieldhis_order_status).text = "已预订"
            }
        }

        //开始时间
        var starttime = item.startTimeStr
        // Cuts the text at its last colon, so "10:30:00" becomes "10:30"; a non-null string must
        // contain a colon, or substring gets -1 and throws.
        starttime = starttime?.substring(0, starttime.lastIndexOf(":"))
        //结束时间
        var endtime = item.endTimeStr
        endtime = endtime?.substring(0, endtime.lastIndexOf(":"))
        holder.itemView.findViewById<TextView>(R.id.fieldhis_order_building).text =
            "${item.buildingName}  ${item.roomName}"
        holder.itemView.findViewById<TextView>(R.id.fieldhis_order_time).text =
            "预订时间：${starttime}/${endtime}"
        holder.itemView.findViewById<TextView>(R.id.fieldhis_order_id).text =
            "订单号：${item.orderId}"
        holder.itemView.findViewById<TextView>(R.id.fieldhis_order_price).text =
            "¥ ${item.price}"
    }
    /**
     * Sends the order id to the cancel endpoint using the base adapter's mContext, which must be
     * non-null. JSON and network errors are ignored, so the row keeps its current look.
     */
    private fun cancleOrders(orderId : String,position: Int){
        // The list may be reloaded while the request is in flight, so the order is looked up
        // again by its id on success; an order no longer listed is left alone.
        OkHttpUtil.onRequestData(mContext!!, "/culture_api/menu/cancelOrder.htm", "", mapOf("orderId" to orderId), object : HttpCallBackInter {
            override fun onSuccess(result: String, requestUrl: String) {
                val index = leaseHisDatas.indexOfFirst { it.orderId == orderId }
                if (index < 0) return
                // Setting status 3 makes the tick loop skip this order, and notifyItemChanged
                // rebinds the row through the cancelled branch of convert().
                leaseHisDatas[index].status = 3
                notifyItemChanged(index)
            }

            override fun onJsonError(result: String, requestUrl: String) {}
            override fun onError(response: Response<String>?) {}
        })
    }
}
