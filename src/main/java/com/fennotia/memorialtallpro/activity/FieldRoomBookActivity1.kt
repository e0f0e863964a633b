/*
 * Shows a room booking form, works out the total price from a per-unit price and the booked hours,
 * and hands the booking to PayforActivity. onCreate runs initData, which reads the intent extras,
 * fills the views and computes the price through times, and then runs initViewListener. The
 * service checkboxes write their state into the first DetailData's serviceList. The pay button
 * forwards that list with the price and the contact fields. A successful payment result closes
 * this screen too.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.Time
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.FieldRoomDetailData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.ToolUtils
import kotlinx.android.synthetic.main.activity_field_roombook2.*
import java.io.Serializable
import java.text.ParseException

@SuppressLint("Registered")
class FieldRoomBookActivity1 : SwipeBackActivity() {

    /**
     * Only element 0 is ever read, cast to FieldRoomDetailData.DetailData; it must exist or every
     * later cast fails.
     */
    private var serverLists: List<Any>? = null
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Holds the unit price first, then the unit price multiplied by the booked hours; this is what
     * is sent as sum.
     */
    private var price: Float = 0f
    /**
     * Set only as a side effect of times().
     */
    private var isToday: Boolean = false
    private var roomPrice: String? = null
    /**
     * Matched in onActivityResult to recognise the payment screen's result.
     */
    private val REQUESTCODE_PAY: Int = 9

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_field_roombook2)
        initData()
        initViewListener()
    }

    @SuppressLint("SetTextI18n")
    fun initData() {
        val bundle = intent.extras
        startTime = bundle!!.getString("startTime")   //不存在 是null
        endTime = bundle.getString("endTime")
        roomPrice = bundle.getString("price")
        serverLists = bundle.getSerializable("data") as List<Any>

        tittle_back.setImageResource(R.drawable.icon_back_white_48)
        tittle_back.visibility = View.VISIBLE
        if ((serverLists!![0] as FieldRoomDetailData.DetailData).serviceList != null)
            roombook2_linerwrap.setDats((serverLists!![0] as FieldRoomDetailData.DetailData).serviceList!!)

        // 价格格式为 "数字/单位"，取斜杠前的数字
        val indexXieGang = roomPrice!!.indexOf("/")
        // The price must contain a slash, e.g. "120/小时" gives "120" and then 120.0; without one,
        // indexOf returns -1 and substring throws.
        val roomPriceNumber = roomPrice!!.substring(0, indexXieGang)
        price = roomPriceNumber.toFloat()
        fieldroombook_tv_endtime.text = endTime
        fieldroombook_tv_starttime.text = startTime
        fieldroombook_et_address.text = (serverLists!![0] as FieldRoomDetailData.DetailData).buildingList!![0].buildingName + "  " + (serverLists!![0] as FieldRoomDetailData.DetailData).roomName
        try {
            val begin = startTime
            val end = endTime
            val times = times(begin, end)
            // E.g. a unit price of 120 over 3 hours gives 360.
            price *= times
            fieldroombook_tv_price.text = "¥ " + price
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        System.out.print(isToday)
        title_text.text = bundle.getString("roomTypeName")!! + "预订"
    }

    //获取预订时长（小时）
    @Throws(ParseException::class)
    private fun times(startTime: String?, endTime: String?): Int {
        isToday = ToolUtils.isToday(startTime!!, endTime!!)
        val startSeconds = ToolUtils.getTime(startTime, "yyyy-MM-dd HH:mm", 10)!!
        val endSeconds = ToolUtils.getTime(endTime, "yyyy-MM-dd HH:mm", 10)!!
        // Element 0 of the result picks the branch: the later formulas count hours inside a 9 to
        // 17 window for each day.
        val distanceTimes = ToolUtils.getDistanceTimes(startSeconds, endSeconds)
        val days = distanceTimes[0]
        // On the same day this is the end hour minus the start hour, e.g. 10:00 to 14:00 gives 4;
        // minutes are dropped because only Time.hour is read.
        if (isToday) {
            val timeFrist = Time()
            val startMillis = java.lang.Long.parseLong(ToolUtils.getTime(startTime, "yyyy-MM-dd HH:mm", 13))
            timeFrist.set(startMillis)
            val first = timeFrist.hour
            val timeSecond = Time()
            val endMillis = java.lang.Long.parseLong(ToolUtils.getTime(endTime, "yyyy-MM-dd HH:mm", 13))
            timeSecond.set(endMillis)
            val second = timeSecond.hour
            return second - first
        } else if (days == 0L) {
            val timeFrist = Time()
            val startMillis = java.lang.Long.parseLong(ToolUtils.getTime(startTime, "yyyy-MM-dd HH:mm", 13))
            timeFrist.set(startMillis)
            val first = timeFrist.hour
            val timeSecond = Time()
            val endMillis = java.lang.Long.parseLong(ToolUtils.getTime(endTime, "yyyy-MM-dd HH:mm", 13))
            timeSecond.set(endMillis)
            val second = timeSecond.hour
            // E.g. a start at 15:00 and an end at 11:00 gives 17-15 plus 11-9, which is 4.
            return 17 - first + second - 9
        } else {
            val timeFrist = Time()
            val startMillis = java.lang.Long.parseLong(ToolUtils.getTime(startTime, "yyyy-MM-dd HH:mm", 13))
            timeFrist.set(startMillis)
            val first = timeFrist.hour
            val timeSecond = Time()
            val endMillis = java.lang.Long.parseLong(ToolUtils.getTime(endTime, "yyyy-MM-dd HH:mm", 13))
            timeSecond.set(endMillis)
            val second = timeSecond.hour
            // Adds 8 hours for each full day in between. An end hour before the start hour means
            // the elapsed days fall one short of the days crossed, e.g. 15:00 to 11:00 two days
            // later is 44 hours, days = 1, and gives 4 + 8 = 12.
            return ((17 - first + second - 9) + 8 * (if (second < first) days else days - 1)).toInt()
        }
    }

    fun initViewListener() {
        tittle_back.setOnClickListener {
            finish()
        }
        roombook2_linerwrap.setOnCheckedListener { _, isChecked, checkedNumber ->
            //设置 服务是否选中
            (serverLists!![0] as FieldRoomDetailData.DetailData).serviceList!![checkedNumber].isChecked = isChecked
        }
        fieldroombook_tv_topay.setOnClickListener {
            //联系人和联系电话不能为空
            if (fieldroombook_et_contacts.text.isNullOrEmpty()) {
                Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (fieldroombook_et_phone.text.isNullOrEmpty()) {
                Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val intent = Intent(this, PayforActivity::class.java)
            intent.action = "payfor_bookroom"
            // Copies every original extra, so the payment screen also gets startTime, endTime,
            // price and roomTypeName.
            intent.putExtras(this.intent.extras!!)
            intent.putExtra("sum", price)
            intent.putExtra("outTradeCode", PayforActivity.outTradeNo)
            intent.putExtra("contract", fieldroombook_et_contacts.text.toString())
            intent.putExtra("phone", fieldroombook_et_phone.text.toString())
            // The list carries the isChecked flags set by the checkbox listener.
            intent.putExtra("server", (serverLists!![0] as FieldRoomDetailData.DetailData).serviceList as Serializable)
            startActivityForResult(intent, REQUESTCODE_PAY)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE_PAY && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> finish()
        }
        // Returns false so the event is not reported as consumed, even though a back key has
        // already finished the activity.
        return false
    }
}
