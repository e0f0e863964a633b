/*
 * Robolectric tests of the room-lease flow, run against a fake server whose store the tests seed,
 * change and read directly through server.store(). The flow goes from room types to rooms by
 * building, then to room detail, booking, payment and the rental-order history and detail screens.
 * Each step is checked twice: on the screen texts and in the stored "roomOrders" records. The
 * helpers addOrder and stored write and read those records, and row finds a list row once its
 * reply has arrived. Tests that change the shared seed put it back afterwards, in a finally block
 * or by removing the orders they added.
 */
package com.fennotia.memorialtallpro

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.FieldBuilderListActivity
import com.fennotia.memorialtallpro.activity.FieldLeaseDetailActivity
import com.fennotia.memorialtallpro.activity.FieldLeaseHisActivity
import com.fennotia.memorialtallpro.activity.FieldListActivity
import com.fennotia.memorialtallpro.activity.FieldRoomBookActivity1
import com.fennotia.memorialtallpro.activity.FieldRoomDetailActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.PayforActivity
import com.fennotia.memorialtallpro.activity.SiteLeaseActivity
import com.fennotia.memorialtallpro.model.FieldLeaseData
import com.fennotia.memorialtallpro.model.FieldRoomDetailData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import cn.iwgang.countdownview.CountdownView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/** Rooms and site lease: room types, rooms by building, room detail and booking, rental orders. */
@Config(qualifiers = "h1200dp")
class LeaseTest : AppTest() {
    /**
     * Room type 1 with its display name, passed as the "room" extra to screens that are opened
     * directly instead of from the type list.
     */
    private val meetingRoom = FieldLeaseData().apply { roomeTypeId = 1; roomTypeName = "会议室" }

    /** A room order of A101 created a minute ago, as a booking would leave it; returns its id. */
    private fun addOrder(status: Int, userId: String = "100", start: String = "2030-01-07 09:00:00", end: String = "2030-01-07 12:00:00"): String {
        // The order number uses the same "RO" prefix as the seeded orders, so rows can be found by
        // "订单号：" followed by this id.
        val id = "RO" + server.store().newId()
        // The creation time is one minute in the past. The countdown test depends on this: it
        // expects the remaining payment time to read 13 or 14 minutes.
        val created = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - 60_000))
        // The record goes into the store's "roomOrders" list. The status is written without quotes
        // so it stays a number, because tests read it with asInt. The price of 120.0 shows as "¥
        // 120.0" in rows, and the default window shows as 2030-01-07 09:00/2030-01-07 12:00.
        server.store().all("roomOrders").add(JsonParser.parseString("""{"orderId":"$id","userId":"$userId","userName":"张三",
            "mobile":"13800138000","roomId":101,"roomName":"A101","roomTypeName":"会议室","buildingId":11,"buildingName":"纪念馆A座",
            "price":120.0,"serviceNames":"茶水,会议记录","status":$status,"createTime":"$created","startTimeStr":"$start","endTimeStr":"$end"}""").asJsonObject)
        return id
    }

    /**
     * Returns the stored record for an order id. The result is null once the order is deleted,
     * which the delete checks rely on.
     */
    private fun stored(orderId: String) = server.store().find("roomOrders", "orderId", orderId)

    /**
     * The window's decor view, so searches cover the title bar as well as any fragment's views.
     */
    private val Activity.root: View get() = window.decorView

    /** The last list under [root]: a fragment's list comes after its host's. */
    private fun list(root: View) = views<RecyclerView>(root).last()

    /** The row of the list under [root] that shows [text], once the list (a fragment's may come late) shows it. */
    private fun row(root: View, text: String): View {
        // The last RecyclerView is looked up again on every check, because a fragment's list may
        // be attached after the first check. Only attached children are scanned, so a row that is
        // not laid out on screen is never found.
        var found: View? = null
        waitFor { found = views<RecyclerView>(root).lastOrNull()?.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) }.find { text in texts(it) } }; found != null }
        return found!!
    }

    /**
     * Keeps only the room-name labels of the room list and drops the other texts in each row.
     */
    private fun roomsShown(activity: Activity) = texts(list(activity.root)).filter { it.startsWith("房间：") }

    @Test fun roomTypesLeadToRoomsOfABuildingAndSwitchBuilding() {
        val types = open(SiteLeaseActivity::class.java)
        // Waiting for a row first means the type list has loaded before all texts are compared.
        val meeting = row(types.root, "会议室")
        assertEquals(listOf("场地租赁", "会议室", "活动室", "展厅"), texts(types.root))
        tap(meeting)
        val rooms = follow(types, FieldListActivity::class.java)
        row(rooms.root, "房间：A101")
        assertEquals(listOf("房间：A101", "房间：A102"), roomsShown(rooms))
        val building = rooms.findViewById<TextView>(R.id.build_name)!!
        assertEquals("纪念馆A座", building.text.toString())
        tap(building)
        // The building choice is shown as a popup window, and its rows are searched like a list.
        val popup = shadowOf(app).latestPopupWindow.contentView
        tap(row(popup, "纪念馆B座"))
        assertEquals("纪念馆B座", building.text.toString())
        row(rooms.root, "房间：B201")
        assertEquals(listOf("房间：B201"), roomsShown(rooms))
        // Choosing the building already shown changes nothing and shows the "建筑未切换" toast.
        tap(building)
        tap(row(shadowOf(app).latestPopupWindow.contentView, "纪念馆B座"))
        assertEquals("建筑未切换", ShadowToast.getTextOfLatestToast())
    }

    @Test fun buildingsOfARoomTypeOpenTheirRooms() {
        // The room type arrives only through the "room" extra, and the title comes from its name.
        val screen = open(FieldBuilderListActivity::class.java, Intent().putExtra("room", meetingRoom))
        assertEquals("会议室", screen.findViewById<TextView>(R.id.title_text)!!.text.toString())
        tap(row(screen.root, "纪念馆B座"))
        row(screen.root, "房间：B201")
        assertEquals(listOf("房间：B201"), roomsShown(screen))
    }

    @Test fun roomDetailShowsARoomWithoutEquipmentAndBooksOnlyWithItsData() {
        // Room 102's equipment list is removed from the seed so the detail screen is exercised
        // without equipment. The finally block adds it back so later tests see the full seed.
        val a102 = server.store().find("rooms", "roomId", "102")!!
        val equipment = a102.remove("equipmentList")
        try {
            val detail = open(FieldRoomDetailActivity::class.java, Intent().putExtra("roomTypeName", "会议室")
                    .putExtra("roomTypeId", 1L).putExtra("buildid", 11L).putExtra("roomId", 102L))
            waitFor { "021-65550001" in texts(detail.root) }
            // The "设备" header still shows when the equipment list is absent, next to the capacity
            // and the services.
            assertTrue(texts(detail.root).containsAll(listOf("12(人)", "设备", "服务", "茶水")))
        } finally {
            a102.add("equipmentList", equipment)
        }
        // an unknown room brings no data, so booking does not open
        val none = open(FieldRoomDetailActivity::class.java, Intent().putExtra("roomTypeName", "会议室"))
        tap(none.findViewById(R.id.roomdetail_book)!!)
        // Tapping book on a detail screen without a room id starts no screen.
        assertNull(shadowOf(none).nextStartedActivity)
    }

    @Test fun bookARoomFromTheHomeEntryThenCancelItInTheRentalList() {
        logIn()
        val main = open(MainActivity::class.java)
        tapHomeEntry(main, "场地租赁")
        val types = follow(main, SiteLeaseActivity::class.java)
        tap(row(types.root, "会议室"))
        val rooms = follow(types, FieldListActivity::class.java)
        // The default start and end labels of the room list. The order row later shows them as its
        // booking time.
        val a101 = row(rooms.root, "房间：A101") // the room list comes after the buildings' reply
        val window = listOf(R.id.startTime, R.id.endTime).map { rooms.findViewById<TextView>(it)!!.text.toString() }
        tap(a101.findViewById<View>(R.id.field_liner)!!)
        val detail = follow(rooms, FieldRoomDetailActivity::class.java)
        waitFor { "021-65550001" in texts(detail.root) }
        assertEquals(listOf("会议室详情", "021-65550001", "上海市杨浦区纪念路1号A座", "20(人)", "设备", "投影仪  *  1", "话筒  *  2", "服务",
                "茶水", "会议记录", "立即预订"), texts(detail.root))
        tap(detail.findViewById(R.id.roomdetail_book)!!)
        val book = follow(detail, FieldRoomBookActivity1::class.java)
        assertEquals("会议室预订", book.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertEquals("纪念馆A座  A101", book.findViewById<TextView>(R.id.fieldroombook_et_address)!!.text.toString())
        // today 9:00 to tomorrow 12:00: 8 + 3 bookable hours at 120 an hour
        assertEquals("¥ 1320.0", book.findViewById<TextView>(R.id.fieldroombook_tv_price)!!.text.toString())
        // 15:00 to 11:00 two days later: 2 + 8 + 2 hours
        assertEquals("¥ 1440.0", open(FieldRoomBookActivity1::class.java, Intent(book.intent).putExtra("startTime", "2030-01-07 15:00")
                .putExtra("endTime", "2030-01-09 11:00")).findViewById<TextView>(R.id.fieldroombook_tv_price)!!.text.toString())
        // Only this service is ticked, so only it is checked in the list handed to the payment
        // screen.
        views<CheckBox>(book.root).first { it.text.toString() == "会议记录" }.performClick()
        val pay = book.findViewById<View>(R.id.fieldroombook_tv_topay)!!
        // The checks run in order: contact first, then phone, each with its own toast, before the
        // payment screen is started.
        tap(pay)
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast())
        book.findViewById<EditText>(R.id.fieldroombook_et_contacts)!!.setText("张三")
        tap(pay)
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast())
        book.findViewById<EditText>(R.id.fieldroombook_et_phone)!!.setText("13800138000")
        tap(pay)
        // The payment screen is started for a result and gets the total as "sum", a 15-character
        // "outTradeCode" and the service list as "server".
        val handOver = shadowOf(book).nextStartedActivityForResult
        assertEquals(PayforActivity::class.java.name, handOver.intent.component!!.className)
        assertEquals(1320f, handOver.intent.getFloatExtra("sum", 0f))
        assertEquals(15, handOver.intent.getStringExtra("outTradeCode")!!.length)
        val services = handOver.intent.getSerializableExtra("server") as List<FieldRoomDetailData.DetailData.ServerList>
        assertEquals(listOf("会议记录"), services.filter { it.isChecked }.map { it.serviceName })
        val payment = open(PayforActivity::class.java, handOver.intent)
        assertEquals("需要支付的金额 ¥ 1320.0", payment.findViewById<TextView>(R.id.payfor_total)!!.text.toString())
        // paying makes the unpaid order; Alipay answers not paid
        tap(payment.findViewById(R.id.payfor_commit)!!)
        var order: JsonObject? = null
        // The order is matched by the trade code that was sent as its payment number. Waiting for
        // the commit button to be enabled again means the payment round trip has finished.
        waitFor { order = server.store().find("roomOrders", "paymentNo", handOver.intent.getStringExtra("outTradeCode")); order != null && payment.findViewById<View>(R.id.payfor_commit)!!.isEnabled }
        // The payment was not completed, so the payment screen stays open.
        assertFalse(payment.isFinishing)
        val id = order!!.get("orderId").asString
        // The types screen is still alive, and its right title icon opens the order history for a
        // logged-in user.
        tap(types.findViewById(R.id.title_iv_right)!!)
        val orders = follow(types, FieldLeaseHisActivity::class.java)
        assertEquals(listOf("纪念馆A座  A101", "待付款", "预订时间：${window[0]}/${window[1]}", "订单号：$id", "¥ 1320.0", "剩余支付时间：", "取消订单", "去付款"),
                texts(row(orders.root, "订单号：$id")))
        // The stored order keeps the contact, the phone and only the ticked service name.
        assertEquals("张三 13800138000 会议记录", listOf("userName", "mobile", "serviceNames").joinToString(" ") { stored(id)!!.get(it).asString })
        // cancelled from the list
        tap(row(orders.root, "订单号：$id").findViewById<View>(R.id.fieldorder_cancle)!!)
        // After a cancel the status label changes in place and the stored status becomes 3.
        waitFor { texts(row(orders.root, "订单号：$id"))[1] == "已取消" }
        assertEquals(3, stored(id)!!.get("status").asInt)
        // A cancelled order offers deletion through the same button.
        assertEquals("删除订单", row(orders.root, "订单号：$id").findViewById<TextView>(R.id.fieldorder_cancle)!!.text.toString())
    }

    @Test fun myRentalOrdersByStatusWithCountdownRepayAndDelete() {
        logIn()
        // Status 2 and status 1 orders. Status 1 shows as "待付款" with a countdown and cancel and
        // pay buttons.
        val done = addOrder(2)
        val unpaid = addOrder(1)
        val types = open(SiteLeaseActivity::class.java)
        tap(types.findViewById(R.id.title_iv_right)!!)
        val orders = follow(types, FieldLeaseHisActivity::class.java)
        val open = row(orders.root, "订单号：$unpaid")
        assertEquals(listOf("纪念馆A座  A101", "待付款", "预订时间：2030-01-07 09:00/2030-01-07 12:00", "订单号：$unpaid", "¥ 120.0", "剩余支付时间：",
                "取消订单", "去付款"), texts(open))
        // The unpaid row holds exactly one countdown view. The test waits for its minutes to rise
        // above zero before reading them.
        val countdown = views<CountdownView>(open).single()
        waitFor { countdown.minute > 0 }
        assertTrue(countdown.minute in 13..14)
        // A seeded completed order shows only the delete button, with no countdown and no pay
        // button.
        assertEquals(listOf("纪念馆A座  A101", "已完成", "预订时间：2019-05-03 09:00/2019-05-03 12:00", "订单号：RO2019050100001", "¥ 360.0",
                "删除订单"), texts(row(orders.root, "订单号：RO2019050100001")))
        assertEquals("已预订", texts(row(orders.root, "订单号：RO2019070300003"))[1])
        // the tabs filter by status
        val tabs = orders.findViewById<TabLayout>(R.id.tl_tab)!!
        // Tab index to the status label it filters by. Each filtered list must show that label, at
        // text index 1, in every row.
        for ((tab, shown) in listOf(2 to "已取消", 3 to "已预订", 4 to "已完成")) {
            tap(tabs.getTabAt(tab)!!.view)
            waitFor { list(orders.root).childCount > 0 }
            assertEquals(shown, tabs.getTabAt(tab)!!.text)
            assertEquals(setOf(shown), (0 until list(orders.root).childCount).map { texts(list(orders.root).getChildAt(it))[1] }.toSet())
        }
        // Back to the first tab, so the later rows are found in the full list.
        tap(tabs.getTabAt(0)!!.view)
        // pay again: the server gets a payment number, Alipay answers not paid and the order stays unpaid
        tap(row(orders.root, "订单号：$unpaid").findViewById<View>(R.id.fieldorder_repay)!!)
        // The repay call stores a payment number. The sleep and the trivial waitFor leave room for
        // the payment answer that follows, so the checks see its outcome rather than the state
        // before it.
        waitFor { stored(unpaid)!!.has("paymentNo") }
        Thread.sleep(200)
        waitFor { true }
        assertEquals("待付款", texts(row(orders.root, "订单号：$unpaid"))[1])
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, stored(unpaid)!!.get("status").asInt)
        // rows move up into the holders of the rows above, the booked row's among them (it hides its button)
        tap(row(orders.root, "订单号：$done").findViewById<View>(R.id.fieldorder_cancle)!!)
        // The deletion must remove both the stored record and the row.
        waitFor { stored(done) == null && "订单号：$done" !in texts(list(orders.root)) }
        // A seeded row shifted into another row's holder must still show its own button text.
        assertTrue("删除订单" in texts(row(orders.root, "订单号：RO2019060200002")))
        // Deletes a seeded order as well, showing that deletion works for orders from the seed as
        // well as for added ones.
        tap(row(orders.root, "订单号：RO2019050100001").findViewById<View>(R.id.fieldorder_cancle)!!)
        waitFor { stored("RO2019050100001") == null && "订单号：RO2019050100001" !in texts(list(orders.root)) }
    }

    /**
     * A short screen, so four added unpaid orders plus the seeded ones cannot all be laid out at
     * once.
     */
    @Config(qualifiers = "h400dp")
    @Test fun countdownRunsWhileUnpaidRowsAreBelowTheScreen() {
        logIn()
        val unpaid = (1..4).map { addOrder(1) }
        val orders = open(FieldLeaseHisActivity::class.java)
        val countdown = views<CountdownView>(row(orders.root, "待付款")).single()
        waitFor { countdown.minute > 0 }
        // Fewer laid-out rows than adapter items proves some rows are off screen while the visible
        // countdown still ticks.
        assertTrue(list(orders.root).let { it.childCount < it.adapter.itemCount })
        // Removes the added orders so later tests in the same store do not see them.
        unpaid.forEach { server.store().all("roomOrders").remove(stored(it)) }
    }

    @Test fun rentalOrderDetailRepayNotPaidCancelAndDelete() {
        logIn()
        val id = addOrder(1)
        val orders = open(FieldLeaseHisActivity::class.java)
        tap(row(orders.root, "订单号：$id"))
        val detail = follow(orders, FieldLeaseDetailActivity::class.java)
        val status = detail.findViewById<TextView>(R.id.field_orderdetail_status)!!
        // The status label stays empty until the detail reply has been bound.
        waitFor { status.text.isNotEmpty() }
        // The creation time depends on the current clock, so it is filtered out before comparing.
        assertEquals(listOf("订单详情", "待付款", "租赁场所：纪念馆A座  A101", "场所类型：会议室", "联系人：张三", "联系电话：13800138000", "订单号：$id",
                "预约时间：2030-01-07 09:00/2030-01-07 12:00", "价格：¥　120.0", "增值服务：\n\n茶水     会议记录", "取消订单", "去付款"),
                texts(detail.root).filter { !it.startsWith("创建时间") })
        tap(detail.findViewById(R.id.fieldorder_repay)!!)
        // As in the list, the repay stores a payment number. The pause lets the payment answer
        // settle before the status and toast are checked.
        waitFor { stored(id)!!.has("paymentNo") }
        Thread.sleep(200)
        waitFor { true }
        assertEquals("待付款", status.text.toString())
        // A not-paid answer shows no toast here.
        assertNull(ShadowToast.getTextOfLatestToast())
        val cancel = detail.findViewById<TextView>(R.id.fieldorder_cancle)!!
        // a cancel the server refuses leaves the order as it is
        stored(id)!!.addProperty("status", 2)
        tap(cancel)
        waitFor { ShadowToast.getTextOfLatestToast() == "订单不可取消" }
        assertEquals("待付款", status.text.toString())
        // A refused cancel leaves the result at its default.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).resultCode)
        // The status is set back to unpaid so the next cancel is accepted.
        stored(id)!!.addProperty("status", 1)
        tap(cancel)
        waitFor { status.text == "已取消" }
        assertEquals(3, stored(id)!!.get("status").asInt)
        assertEquals("删除订单", cancel.text.toString())
        // Once cancelled, the same button deletes the order, which finishes the screen with
        // RESULT_OK and removes the stored record.
        tap(cancel)
        waitFor { detail.isFinishing }
        assertNull(stored(id))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test fun leaseRules() {
        // the order history needs a logged-in user
        val types = open(SiteLeaseActivity::class.java)
        // Without a logged-in user, the history icon starts the login screen instead.
        tap(types.findViewById(R.id.title_iv_right)!!)
        assertEquals(LoginActivity::class.java.name, shadowOf(types).nextStartedActivity.component!!.className)
        // a room with a paid order in the chosen window shows as booked
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // A paid order by another user that overlaps the list's default window, which begins today
        // at 9:00.
        val paid = addOrder(2, "999", "$today 10:00:00", "$today 12:00:00")
        val rooms = open(FieldListActivity::class.java, Intent().putExtra("room", meetingRoom))
        // The booked overlay shows on A101 only. A102 has no order in the window.
        assertEquals(View.VISIBLE, row(rooms.root, "房间：A101").findViewById<View>(R.id.iv_bg)!!.visibility)
        assertEquals(View.GONE, row(rooms.root, "房间：A102").findViewById<View>(R.id.iv_bg)!!.visibility)
        // Removed so A101 is free again for the rest of this test.
        server.store().all("roomOrders").remove(stored(paid))
        // a start time picked goes to the start label
        val start = rooms.findViewById<TextView>(R.id.startTime)!!
        val end = rooms.findViewById<TextView>(R.id.endTime)!!.text.toString()
        tap(rooms.findViewById(R.id.starttime_liner)!!)
        val startPicker = ShadowDialog.getLatestDialog()
        startPicker.findViewById<NumberPicker>(R.id.time_hour)!!.value = 10
        startPicker.findViewById<NumberPicker>(R.id.time_minute)!!.value = 1 // its second label, "30"
        tap(startPicker.findViewById<View>(R.id.datePicker_submit)!!)
        // The first 12 characters of the old start label are kept with only the time replaced. The
        // end label stays unchanged.
        assertEquals(listOf(start.text.toString().take(12) + "10:30", end), listOf(start.text.toString(), rooms.findViewById<TextView>(R.id.endTime)!!.text.toString()))
        // the end of the window must come after its start
        tap(rooms.findViewById(R.id.endtime_liner)!!)
        val picker = ShadowDialog.getLatestDialog()
        val now = Calendar.getInstance()
        // The end is set to today at 9:00, which is before the 10:30 start chosen above.
        picker.findViewById<DatePicker>(R.id.datePicker)!!.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        picker.findViewById<NumberPicker>(R.id.time_hour)!!.value = 9
        tap(picker.findViewById<View>(R.id.datePicker_submit)!!)
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast())
        // A rejected end time keeps the picker open.
        assertTrue(picker.isShowing)
        // an order already gone from the server cannot be deleted from a list that still shows it
        logIn()
        val gone = addOrder(3)
        val orders = open(FieldLeaseHisActivity::class.java)
        val shown = row(orders.root, "订单号：$gone")
        // The record is removed from the store after its row is already shown.
        server.store().all("roomOrders").remove(stored(gone))
        tap(shown.findViewById<View>(R.id.fieldorder_cancle)!!)
        waitFor { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        // After the "订单不存在" toast the row is left in the list.
        assertTrue("订单号：$gone" in texts(list(orders.root)))
    }
}
