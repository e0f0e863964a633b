/*
 * Shows the detail page for one room type and hands its data on to booking. onCreate calls
 * initData, which reads the room type, building and room ids and the time range from the launching
 * intent and calls requestData. OkHttpUtil reports back through the HttpCallBackInter methods on
 * this activity. onSuccess parses the reply into fieldRoomDetailData and fills the equipment,
 * service, contact and capacity views from the first data entry. The book button opens booking
 * only once that reply has brought the data.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.FieldRoomData
import com.fennotia.memorialtallpro.model.FieldRoomDetailData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.LineWrapLayout
import java.io.Serializable
import java.util.ArrayList

class FieldRoomDetailActivity : SwipeBackActivity(), HttpCallBackInter {
    private var advertisementList: List<FieldRoomData.PicList>? = null
    private var advertisement_data: FieldRoomDetailData.DetailData? = null
    private var roomTypeName: String? = null
    private var roomeTypeId: Long = 0
    private var buildId: Long = 0
    private var roomId: Long = 0
    private var startTime: String? = null
    private var endTime: String? = null
    private var fieldRoomDetailData: FieldRoomDetailData? = null
    /**
     * Display strings for the two LineWrapLayout views; each successful room-info reply appends to
     * these lists and then passes the whole list to setData.
     */
    private val dService = ArrayList<String>()
    private val dEqui = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roomdetail)
        initData()
        initViewListener()
    }

    fun initData() {
        if (advertisement_data?.pictureList != null) {
            if (!advertisement_data!!.pictureList!!.isEmpty()) {
                advertisementList = advertisement_data!!.pictureList
                doSlide()
            }
        }
        roomTypeName = intent.getStringExtra("roomTypeName")
        // The title is the room type name from the intent with a fixed suffix appended.
        findViewById<TextView>(R.id.title_text).text = roomTypeName!! + "详情"
        val btnBack = findViewById<ImageView>(R.id.tittle_back)
        btnBack.visibility = View.VISIBLE
        btnBack.setImageResource(R.drawable.icon_back_white_48)
        // A missing id extra becomes -1, which requestData sends as the string "-1".
        roomeTypeId = intent.getLongExtra("roomTypeId", -1)
        buildId = intent.getLongExtra("buildid", -1)
        roomId = intent.getLongExtra("roomId", -1)
        startTime = intent.getStringExtra("startTime")
        endTime = intent.getStringExtra("endTime")

        requestData()
    }

    private fun requestData() {
        // The URL path here must match the one onSuccess compares against, or the reply is never
        // handled.
        OkHttpUtil.onRequestData(this, "/culture_api/menu/roomInfo.htm", null, mapOf(
                "roomTypeId" to roomeTypeId.toString(), "buildingId" to buildId.toString(), "roomId" to roomId.toString()
        ), this)
    }

    fun initViewListener() {
        findViewById<TextView>(R.id.roomdetail_book).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@FieldRoomDetailActivity, FieldRoomBookActivity1::class.java)
                // Copies every extra from the launching intent, so the booking screen receives the
                // same ids and times.
                intent.putExtras(this@FieldRoomDetailActivity.intent.extras!!)

                // The booking screen reads the room from the data, so the button waits for the
                // room-info reply to bring it.
                if (fieldRoomDetailData?.data.isNullOrEmpty()) return
                // The whole parsed data list is passed on as a Serializable extra, not only the
                // first entry.
                intent.putExtra("data", fieldRoomDetailData!!.data as Serializable)

                startActivity(intent)
            }
        })

        findViewById<ImageView>(R.id.tittle_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both this button and the back key finish with RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * The back key finishes the screen with RESULT_OK, and the method returns false after handling
     * it.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return false
    }

    private fun doSlide() {}

    override fun onError(response: Response<String>?) {

    }

    override fun onSuccess(result: String, requestUrl: String) {

        // Replies are dispatched on requestUrl, and only the room-info path is handled.
        if (requestUrl == "/culture_api/menu/roomInfo.htm") {
            fieldRoomDetailData = ZDevBeanUtils.json2Bean(result, FieldRoomDetailData::class.java)
            // Only the first element of data drives the page.
            if (fieldRoomDetailData!!.data != null && !fieldRoomDetailData!!.data!!.isEmpty()) {
                advertisementList = fieldRoomDetailData!!.data?.get(0)?.pictureList

                doSlide()

                for (equipment: FieldRoomDetailData.DetailData.EquipmentList in fieldRoomDetailData!!.data!![0].equipmentList.orEmpty()) {
                    // Each item becomes name, two spaces, an asterisk, two spaces and quantity;
                    // for example, name A with quantity 2 gives "A  *  2".
                    dEqui.add(equipment.equipmentName + "  *  " + equipment.quantity)
                }

                findViewById<LineWrapLayout>(R.id.roomdetail_equipment).setData(dEqui)

                // Hotline and address come from the first building entry. Capacity is shown only
                // when that list is non-empty, with a fixed "(人)" suffix.
                if (fieldRoomDetailData!!.data!![0].buildingList != null) {
                    if (!fieldRoomDetailData!!.data!![0].buildingList!!.isEmpty()) {
                        findViewById<TextView>(R.id.roomdetail_phone).text = fieldRoomDetailData!!.data!![0].buildingList!![0].hotLine
                        findViewById<TextView>(R.id.roomdetail_address).text = fieldRoomDetailData!!.data!![0].buildingList!![0].buildingAdress
                        findViewById<TextView>(R.id.roomdetail_personNo).text = fieldRoomDetailData!!.data!![0].accommodate + "(人)"
                    }
                }

                // The service list may be null, in which case setData below still runs with
                // whatever dService already holds.
                if (fieldRoomDetailData!!.data!![0].serviceList != null) {
                    for (service: FieldRoomDetailData.DetailData.ServerList in fieldRoomDetailData!!.data!![0].serviceList!!) {
                        dService.add(service.serviceName!!)
                    }
                }

                findViewById<LineWrapLayout>(R.id.roomdetail_server).setData(dService)
            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {

    }
}
