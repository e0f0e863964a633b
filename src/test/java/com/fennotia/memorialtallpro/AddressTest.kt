/*
 * Robolectric tests of the delivery-address screens, run against the test server's "addresses"
 * collection and checking both what the screens show and what the store holds afterwards. Each
 * test starts from the seed file and a logged-in user. The rows helper waits for the list to load
 * before any row is read, and pickRegion drives the three-column region dialog. A dialog returned
 * by pickRegion is still open, so the caller confirms or cancels it.
 */
package com.fennotia.memorialtallpro

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.AddAddressActivity
import com.fennotia.memorialtallpro.activity.CommonAddressActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.model.AddressData
import com.fennotia.memorialtallpro.view.MyRelativeView
import com.google.gson.JsonParser
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Delivery addresses: the list (default, delete, edit) and the add/edit form with its region picker. */
class AddressTest : AppTest() {
    /**
     * The collection is cleared before the seed loads so rows added by an earlier test do not pile
     * up; logging in afterwards gives the app the user whose regUserId the saved rows are checked
     * against.
     */
    @Before fun seedAddresses() {
        server.store().all("addresses").clear()
        server.store().load("/seed-address.json")
        logIn()
    }

    /**
     * Gives null once the row is gone, which the delete and refused-edit steps rely on.
     */
    private fun stored(id: String) = server.store().find("addresses", "addressId", id)

    /** The rows the list shows, once it has loaded. */
    private fun rows(list: CommonAddressActivity): List<View> {
        // The screen must hold exactly one RecyclerView, or single throws.
        val recycler = views<RecyclerView>(list.window.decorView).single()
        // Waits until every address the activity holds has a laid-out row; an empty list never
        // passes and times out after the default 10 seconds.
        waitFor { recycler.childCount == list.lAddress.size && list.lAddress.isNotEmpty() }
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    /**
     * Picks the row whose visible texts include name; single throws if none or several match.
     */
    private fun row(list: CommonAddressActivity, name: String) = rows(list).single { name in texts(it) }

    private fun openList() = open(CommonAddressActivity::class.java)

    private fun pickRegion(form: AddAddressActivity, province: String, city: String, district: String): AlertDialog {
        val region = form.findViewById<EditText>(R.id.my_address_add_add1)!!
        // The region field is opened by a touch-down followed by a touch-up at (1, 1), not by
        // performClick.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) region.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Columns are taken in layout order as province, city and district.
        val columns = views<ListView>(dialog.window!!.decorView)
        // Columns are searched in turn, each after the click in the one before, so a later column
        // is read once the earlier choice is made.
        listOf(province, city, district).forEachIndexed { i, name ->
            val column = columns[i]
            // Fails unless exactly one item's text equals the name.
            val at = (0 until column.count).single { column.getItemAtPosition(it).toString() == name }
            column.performItemClick(null, at, at.toLong())
        }
        return dialog
    }

    /**
     * The added address has no phone or street field and status 0, and it is added before the list
     * opens so the first load includes it.
     */
    @Test fun anAddressWithoutPhoneOrStreetShowsNotSet() {
        server.store().all("addresses").add(JsonParser.parseString(
            """{"addressId": "209", "regUserId": 100, "receivingUserName": "赵六", "provinces": "上海上海黄浦区", "status": 0}""").asJsonObject)
        assertEquals(listOf("收货人：", "赵六", "电话：", "未设置", "地址：", "未设置", "默认地址", "编辑", "删除"), texts(row(openList(), "赵六")))
    }

    @Test fun mineShowsAddressesSetsDefaultAndDeletes() {
        val main = open(MainActivity::class.java)
        tap(views<BaseTabItem>(main.window.decorView)[4])
        // Drains the screens started so far; follow only peeks at the next started screen, so an
        // earlier one left queued would block it.
        while (shadowOf(main).nextStartedActivity != null) Unit
        tap(views<MyRelativeView>(main.window.decorView).single { it.id == R.id.my_mrv_address })
        val list = follow(main, CommonAddressActivity::class.java)
        // Index 1 is the name, because index 0 is the "收货人：" label.
        assertEquals(listOf("王小明", "李华"), rows(list).map { texts(it)[1] })
        // The phone is shown masked, while the street is appended to the region text.
        assertEquals(listOf("收货人：", "王小明", "电话：", "138******00", "地址：", "上海上海杨浦区国和路100弄3号", "默认地址", "编辑", "删除"), texts(rows(list)[0]))
        assertEquals(listOf(true, false), rows(list).map { views<CheckBox>(it).single().isChecked })

        // Making 李华 the default clears the flag on 王小明, so at most one row has status 1.
        tap(views<CheckBox>(row(list, "李华")).single())
        waitFor { stored("202")!!.get("status").asInt == 1 }
        assertEquals(0, stored("201")!!.get("status").asInt)
        waitFor { rows(list).map { views<CheckBox>(it).single().isChecked } == listOf(false, true) }

        tap(row(list, "王小明").findViewById(R.id.my_address_listView_delete)!!)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue("是否删除本地址" in texts(confirm.window!!.decorView))
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE))
        // Waits for both the server's delete and the list's reload.
        waitFor { stored("201") == null && list.lAddress.size == 1 }
        assertEquals(listOf("李华"), rows(list).map { texts(it)[1] })
    }

    @Test fun addAddressWithRegionPickerShowsInList() {
        val list = openList()
        // Waits for the first load so the count of 3 later reflects the reload.
        rows(list)
        tap(list.findViewById(R.id.title_iv_right)!!)
        val form = follow(list, AddAddressActivity::class.java)
        assertEquals("新增地址", form.findViewById<TextView>(R.id.title_text)!!.text.toString())
        form.findViewById<EditText>(R.id.my_address_add_name)!!.setText("赵敏")
        form.findViewById<EditText>(R.id.my_address_add_tel)!!.setText("13700137000")
        val dialog = pickRegion(form, "浙江", "杭州", "西湖区")
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        // The picker joins province, city and district with no separator.
        assertEquals("浙江杭州西湖区", form.findViewById<EditText>(R.id.my_address_add_add1)!!.text.toString())
        form.findViewById<EditText>(R.id.my_address_add_add2)!!.setText("文三路90号")
        form.findViewById<EditText>(R.id.my_address_code_add)!!.setText("310012")
        form.findViewById<CheckBox>(R.id.my_address_add_default)!!.isChecked = true
        tap(form.findViewById(R.id.my_address_add_button)!!)
        waitFor { form.isFinishing }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // A successful add returns result code 101, and an edit returns 102.
        assertEquals(101, shadowOf(form).resultCode)
        assertEquals("赵敏", (shadowOf(form).resultIntent.getSerializableExtra("addressData") as AddressData).receivingUserName)
        val added = server.store().find("addresses", "receivingUserName", "赵敏")!!
        assertEquals(listOf("100", "13700137000", "浙江杭州西湖区", "文三路90号", "310012", "1"),
            listOf("regUserId", "phone", "provinces", "street", "postCodes", "status").map { added.get(it).asString })
        // The new default clears the old one.
        assertEquals(0, stored("201")!!.get("status").asInt)

        // Robolectric does not deliver results by itself, so the list is handed the intent it
        // started for a result, together with code 101, and it reloads.
        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, 101, null)
        waitFor { list.lAddress.size == 3 }
        // The new default row comes first.
        assertEquals(listOf("赵敏", "王小明", "李华"), rows(list).map { texts(it)[1] })
    }

    @Test fun editAddressFromList() {
        val list = openList()
        tap(row(list, "李华").findViewById(R.id.my_address_listView_edit)!!)
        val form = follow(list, AddAddressActivity::class.java)
        assertEquals("编辑地址", form.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertEquals(listOf("李华", "13900139000", "上海上海徐汇区", "漕溪北路8号"),
            listOf(R.id.my_address_add_name, R.id.my_address_add_tel, R.id.my_address_add_add1, R.id.my_address_add_add2)
                .map { form.findViewById<EditText>(it)!!.text.toString() })
        form.findViewById<EditText>(R.id.my_address_add_add2)!!.setText("漕溪北路18号")
        // an edit the server refuses (the address is gone) keeps the form open
        val kept = stored("202")!!
        server.store().all("addresses").remove(kept)
        tap(form.findViewById(R.id.my_address_add_button)!!)
        settle()
        assertTrue(!form.isFinishing)
        // The same object is put back so the second save finds address 202.
        server.store().all("addresses").add(kept)
        tap(form.findViewById(R.id.my_address_add_button)!!)
        waitFor { form.isFinishing }
        assertEquals(102, shadowOf(form).resultCode)
        assertEquals("漕溪北路18号", (shadowOf(form).resultIntent.getSerializableExtra("addressData") as AddressData).street)
        assertEquals("漕溪北路18号", stored("202")!!.get("street").asString)

        shadowOf(list).receiveResult(shadowOf(list).nextStartedActivityForResult.intent, 102, null)
        waitFor { "上海上海徐汇区漕溪北路18号" in texts(row(list, "李华")) }
    }

    @Test fun formChecksAndPickerCancel() {
        // The form is opened directly, with the extra "flags" set to 1.
        val form = open(AddAddressActivity::class.java, android.content.Intent().putExtra("flags", 1))
        val name = form.findViewById<EditText>(R.id.my_address_add_name)!!
        val tel = form.findViewById<EditText>(R.id.my_address_add_tel)!!
        // Resetting the toasts first makes a submit that shows nothing return null.
        fun submit(): String? {
            ShadowToast.reset()
            tap(form.findViewById(R.id.my_address_add_button)!!)
            return ShadowToast.getTextOfLatestToast()
        }
        // The checks run in a fixed order: name, phone, phone format, region, street, then name
        // length. "A" passes the empty-name check but fails the length check only once every other
        // field is filled.
        assertEquals("姓名不能为空", submit())
        name.setText("A")
        assertEquals("手机号不能为空", submit())
        tel.setText("12345")
        assertEquals("手机号非法", submit())
        tel.setText("13700137000")
        assertEquals("地区不能为空", submit())
        pickRegion(form, "上海", "上海", "黄浦区").cancel()
        // Idling the looper runs the cancel callbacks, which show "已取消" and leave the field empty.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("已取消", ShadowToast.getTextOfLatestToast())
        assertEquals("", form.findViewById<EditText>(R.id.my_address_add_add1)!!.text.toString())
        tap(pickRegion(form, "上海", "上海", "黄浦区").getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("详细地址不能为空", submit())
        form.findViewById<EditText>(R.id.my_address_add_add2)!!.setText("南京东路1号")
        assertEquals("姓名不能少于2个字", submit())
        // Sixteen characters, one more than the limit of 15.
        name.setText("一二三四五六七八九十一二三四五六")
        assertEquals("姓名不能多于15个字", submit())
        // Only the two seeded addresses remain, so no failed submit saved anything.
        assertEquals(2, server.store().all("addresses").size)
        assertTrue(!form.isFinishing)
    }
}
