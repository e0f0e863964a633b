/*
 * Robolectric tests that drive the shop's cart, order, payment, recharge, order-list, order-detail
 * and comment screens against the test server, checking both the texts the screens show and the
 * records left in the server's JSON store. Helpers post forms straight to the server with OkHttp
 * to fill the cart or create unpaid orders, so each test starts at the screen it is about. Tests
 * then open activities, tap views, wait for conditions and follow started intents. Every test
 * relies on seed() resetting the store and logging in first. The one test that edits a seeded
 * commodity restores it in a finally block, so later tests see the seed value.
 */
package com.fennotia.memorialtallpro

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.CommentWriteActivity
import com.fennotia.memorialtallpro.activity.CommonAddressActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.MyOrderActivity
import com.fennotia.memorialtallpro.activity.OrderCommitActivity
import com.fennotia.memorialtallpro.activity.OrderDetailActivity
import com.fennotia.memorialtallpro.activity.PayForActivity1
import com.fennotia.memorialtallpro.activity.PayforActivity
import com.fennotia.memorialtallpro.activity.ShoppingCartActivity
import com.fennotia.memorialtallpro.model.OrderEO
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** Issue 15: cart, order submission, payment, recharge, my orders, order detail, comments (a tall screen shows every row). */
@Config(qualifiers = "h1200dp")
class OrderTest : AppTest() {
    /**
     * A custom getter, so server.store() is read again on each use rather than once when the test
     * object is built.
     */
    private val store get() = server.store()

    /**
     * Each list is cleared before its seed file is loaded, so a test sees only seed records and
     * none left by an earlier test; logging in comes last, once the data is in place.
     */
    @Before fun seed() {
        store.all("cart").clear()
        store.all("orders").clear()
        store.load("/seed-order.json")
        store.all("addresses").clear()
        store.load("/seed-address.json")
        logIn()
    }

    /**
     * The !! turns a missing id into an immediate NullPointerException at the lookup instead of a
     * later failure; the View overload below gives rows inside a list the same call.
     */
    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /**
     * Fields are added in the given order, and a repeated key is sent twice. The call runs
     * synchronously on the test thread and returns the raw body, which callers here ignore;
     * body()!! throws if the response has none.
     */
    private fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        return OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + path).post(form).build()).execute().body()!!.string()
    }

    /** Puts goods into the seed user's cart as the mall screens do. */
    private fun addToCart(commodityId: String, shopId: String, count: Int) =
            post("/culture_api/shoppingCart/addCommodityIntoCart.htm", "regUserId" to "100", "commodityId" to commodityId, "shopId" to shopId, "commodityCount" to "$count")

    /** An unpaid order of [count] 红烧肉, made as the order screen makes it; gives its transaction code. */
    private fun unpaidOrder(count: Int = 2): String {
        // The transaction code is chosen here and sent with the order, so the returned code is the
        // key that order() later finds the stored order by.
        val code = PayforActivity.outTradeNo
        // The cart JSON holds one shop with one commodity whose count is interpolated; at the ¥
        // 38.0 unit price the cart shows, count 2 gives the ¥ 76.0 the list expects and count 3
        // gives the detail's ¥ 114.0.
        post("/culture_api/shoppingcartorder/addorder.htm", "regUserId" to "100", "transactionCode" to code, "getType" to "1", "shoppingCartInfoList" to
                """[{"shopId":"1152601737776001","commodities":[{"commodityId":"1152620000000001","commodityCount":$count}]}]""")
        return code
    }

    /**
     * Tests compare the result with null after a delete, so a missing order gives null rather than
     * an exception.
     */
    private fun order(code: String) = store.find("orders", "transactionCode", code)

    /** The rows of [recycler] that show something (not a hidden footer). */
    private fun rows(recycler: RecyclerView) = (0 until recycler.childCount).map { recycler.getChildAt(it) }.filter { texts(it).isNotEmpty() }

    /** Taps a check box or radio button (their clicks need no listener). */
    private fun choose(button: View) {
        // performClick fires the button's own checked-state change; the always-true waitFor below
        // makes the helper return at its first check.
        button.performClick()
        waitFor { true }
    }

    /**
     * single throws unless exactly one shown row contains the text, so the text must be unique
     * among visible rows.
     */
    private fun row(recycler: RecyclerView, text: String) = rows(recycler).single { text in texts(it) }

    /**
     * Takes the most recent alert dialog; the question only has to appear as a substring of one of
     * its texts. If no dialog was shown, the window access fails with a NullPointerException.
     */
    private fun confirm(question: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(texts(dialog.window!!.decorView).any { question in it })
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * The wait requires one row per entry of mul. For example, three goods in two shops give five
     * rows (two shop headers and three items), so mul.size must reach 5 before the cart is
     * returned.
     */
    private fun openCart(): ShoppingCartActivity {
        val cart = open(ShoppingCartActivity::class.java)
        waitFor { cart.mul.isNotEmpty() && rows(cart.find(R.id.recyclerView)).size == cart.mul.size }
        return cart
    }

    /**
     * Two 红烧肉 at ¥ 38.0 from one shop and one badge at ¥ 25.0 from another give the ¥ 101.0 the
     * order screen shows; shopping_check selects everything before paying.
     */
    private fun checkOut(): OrderCommitActivity {
        addToCart("1152620000000001", "1152601737776001", 2)
        addToCart("1152620000000009", "1152593874876001", 1)
        val cart = openCart()
        tap(cart.find(R.id.shopping_check))
        tap(cart.find(R.id.shopping_payfor))
        return follow(cart, OrderCommitActivity::class.java)
    }

    @Test fun cartListsByShopSelectsEditsDeletesAndChecksOut() {
        addToCart("1152620000000001", "1152601737776001", 2)
        addToCart("1152620000000004", "1152601737776001", 1)
        addToCart("1152620000000009", "1152593874876001", 1)
        val cart = openCart()
        val list = cart.find<RecyclerView>(R.id.recyclerView)
        // Rows alternate a shop header and that shop's goods: index 0 is the first shop, 1 and 2
        // are its goods, and 3 is the second shop.
        assertEquals(listOf("纪念馆餐厅", "编辑"), texts(rows(list)[0]))
        assertEquals(listOf("红烧肉", "¥ 38.0", "X 2"), texts(rows(list)[1]))
        assertEquals(listOf("纪念馆文创店", "编辑"), texts(rows(list)[3]))

        // Checking 2 × ¥ 38.0 gives the ¥ 76.0 total; the test expects the shop's own box to be
        // checked as a result.
        tap(row(list, "红烧肉").find(R.id.cart_goods_cb))
        assertEquals("¥ 76.0", cart.find<TextView>(R.id.shopping_all2).text.toString())
        assertTrue(rows(list)[0].find<CheckBox>(R.id.cart_goods_cb_group).isChecked)
        // Checking the second shop's box checks its goods, adding the badge: 76 + 25 = ¥ 101.0.
        tap(rows(list)[3].find(R.id.cart_goods_cb_group))
        waitFor { row(list, "纪念馆徽章").find<CheckBox>(R.id.cart_goods_cb).isChecked }
        assertEquals("¥ 101.0", cart.find<TextView>(R.id.shopping_all2).text.toString())

        // In edit mode the plus button changes the count on the server (checked in the store), and
        // leaving edit mode recomputes the total: 3 × 38 + 25 = ¥ 139.0.
        tap(rows(list)[0].find(R.id.cart_goods_edit))
        waitFor { rows(list)[1].find<View>(R.id.shopping_list_item_add).isShown }
        val meat = rows(list)[1]
        tap(meat.find(R.id.shopping_list_item_add))
        val meatRow = store.find("cart", "commodityId", "1152620000000001")
        waitFor { meatRow.get("commodityCount").asInt == 3 }
        tap(rows(list)[0].find(R.id.cart_goods_edit))
        waitFor { cart.find<TextView>(R.id.shopping_all2).text.toString() == "¥ 139.0" }

        // Row 2 is the first shop's second item, 酸梅汤. Deleting it after the confirmation removes
        // it from the store and drops mul from five entries to four.
        tap(rows(list)[0].find(R.id.cart_goods_edit))
        waitFor { rows(list)[2].find<View>(R.id.shopping_delete).isShown }
        tap(rows(list)[2].find(R.id.shopping_delete))
        confirm("是否删除该商品")
        waitFor { store.find("cart", "commodityId", "1152620000000004") == null && cart.mul.size == 4 }
        assertEquals("删除购物车商品成功", ShadowToast.getTextOfLatestToast())
        waitFor { rows(list).size == 4 }
        // Filtering to the four known names shows that both shops and their checked goods remain
        // and that 酸梅汤 is gone.
        assertEquals(listOf("纪念馆餐厅", "纪念馆文创店", "纪念馆徽章"), texts(list).filter { it in listOf("纪念馆餐厅", "酸梅汤", "纪念馆文创店", "纪念馆徽章") })

        // The order screen receives the total as a Float and only the checked goods, grouped by
        // shop with their counts.
        tap(cart.find(R.id.shopping_payfor))
        val intent = startedBy(cart)
        assertEquals(OrderCommitActivity::class.java.name, intent.component!!.className)
        assertEquals(139.0f, intent.getFloatExtra("sum", 0f))
        @Suppress("UNCHECKED_CAST") val goods = intent.getSerializableExtra("goodsList") as List<ShoppingCartInfoVO>
        assertEquals(listOf("纪念馆餐厅" to listOf("红烧肉" to 3), "纪念馆文创店" to listOf("纪念馆徽章" to 1)),
                goods.map { shop -> shop.shopName to shop.commodities.map { it.commodityName to it.commodityCount } })
    }

    @Test fun cartAsksForASelectionAndDeletesTheCheckedGoodsTogether() {
        addToCart("1152620000000001", "1152601737776001", 1)
        addToCart("1152620000000004", "1152601737776001", 1)
        addToCart("1152620000000009", "1152593874876001", 1)
        val cart = openCart()
        val list = cart.find<RecyclerView>(R.id.recyclerView)
        // With nothing checked, paying only shows a toast and starts no activity.
        tap(cart.find(R.id.shopping_payfor))
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cart).nextStartedActivity)

        // title_tv_right switches every shop into edit mode at once, showing the minus buttons.
        tap(cart.find(R.id.title_tv_right))
        waitFor { rows(list)[1].find<View>(R.id.shopping_list_item_reduce).isShown }
        // At count 1 the minus button refuses with a toast.
        tap(rows(list)[1].find(R.id.shopping_list_item_reduce))
        assertEquals("亲，不能再少了", ShadowToast.getTextOfLatestToast())
        tap(cart.find(R.id.frag_shopping_delete))
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast())

        // Rows 1 and 4 are 红烧肉 and the badge, one in each shop; 酸梅汤 stays unchecked.
        tap(rows(list)[1].find(R.id.cart_goods_cb))
        tap(rows(list)[4].find(R.id.cart_goods_cb))
        tap(cart.find(R.id.frag_shopping_delete))
        confirm("是否删除该商品")
        // Both checked goods go in one delete; the cart keeps 酸梅汤 and mul shrinks to its shop
        // header plus one item.
        waitFor { store.all("cart").size == 1 && cart.mul.size == 2 }
        assertEquals("1152620000000004", store.all("cart").single().get("commodityId").asString)
        // only the shop's box is still checked: deleting again sends nothing
        tap(cart.find(R.id.frag_shopping_delete))
        confirm("是否删除该商品")
        assertEquals(2, cart.mul.size)
        // Leaving edit mode shows the remaining shop as a header with its 编辑 label followed by its
        // single item.
        tap(cart.find(R.id.title_tv_right))
        waitFor { rows(list).size == 2 }
        assertEquals(listOf("纪念馆餐厅", "编辑", "酸梅汤", "¥ 8.0", "X 1"), texts(list))
    }

    @Test fun orderIsSubmittedToTheChosenAddressAndOpensPayment() {
        val commit = checkOut()
        // The consignee is filled in from the seeded default address once it loads.
        waitFor { commit.find<TextView>(R.id.payfor_consigneer).text.toString() == "王小明" }
        assertEquals("¥ 101.0", commit.find<TextView>(R.id.shopping_all2).text.toString())
        assertTrue(texts(commit.window.decorView).containsAll(listOf("纪念馆餐厅", "红烧肉", "纪念馆文创店", "纪念馆徽章")))

        tap(commit.find(R.id.include_address))
        val picker = follow(commit, CommonAddressActivity::class.java)
        val addresses = views<RecyclerView>(picker.window.decorView).single()
        waitFor { addresses.childCount == 2 }
        // Ticking 李华's box makes that address the default on the server (status 1 for address
        // 202).
        tap(views<CheckBox>(row(addresses, "李华")).single())
        waitFor { store.find("addresses", "addressId", "202").get("status").asInt == 1 }
        // The picker returns RESULT_CANCELED, yet the test expects the order screen to show the
        // new default, so it must reload the address on return whatever the result.
        shadowOf(commit).receiveResult(picker.intent, Activity.RESULT_CANCELED, null)
        waitFor { commit.find<TextView>(R.id.payfor_consigneer).text.toString() == "李华" }

        // The submitted order is found through the outTradeCode extra handed to the payment
        // screen; it must hold the chosen address, the 101.0 total and the per-commodity counts,
        // and the user's cart must be empty afterwards.
        tap(commit.find(R.id.shopping_payfor))
        val pay = startedBy(commit)
        assertEquals(PayforActivity::class.java.name, pay.component!!.className)
        val made = order(pay.getStringExtra("outTradeCode")!!)
        assertEquals(101.0f, pay.getFloatExtra("sum", 0f))
        assertEquals(0, made.get("stateId").asInt)
        assertEquals(101.0, made.get("totalPrice").asDouble, 0.0)
        assertEquals(3, made.get("getType").asInt)
        assertEquals("202", made.getAsJsonObject("address").get("addressId").asString)
        assertEquals(listOf("红烧肉" to 2, "纪念馆徽章" to 1), made.getAsJsonArray("orderCommodityList").map { it.asJsonObject.let { l -> l.get("commodityName").asString to l.get("num").asInt } })
        assertTrue(store.where("cart", "regUserId", "100").isEmpty())
    }

    @Test fun anAddressDeletedInThePickerIsNotSentWithTheOrder() {
        val commit = checkOut()
        waitFor { commit.find<TextView>(R.id.payfor_consigneer).text.toString() == "王小明" }
        tap(commit.find(R.id.include_address))
        // The picker intent is only captured, not opened, and address 201 is removed behind the
        // order screen's back before the result comes in.
        val picker = startedBy(commit)
        store.all("addresses").remove(store.find("addresses", "addressId", "201"))
        shadowOf(commit).receiveResult(picker, Activity.RESULT_CANCELED, null)
        // Once the address it showed is gone, the screen falls back to the prompt and refuses to
        // submit.
        waitFor { commit.find<TextView>(R.id.payfor_consigneer_address).text.toString() == "选择收货地址" }
        tap(commit.find(R.id.shopping_payfor))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(commit).nextStartedActivity)
    }

    @Test fun orderNeedsAnAddressForDeliveryAndStaysWhenTheServerRefuses() {
        // With no addresses at all, paying stops at the address toast.
        store.all("addresses").clear()
        val commit = checkOut()
        waitFor { commit.find<TextView>(R.id.payfor_consigneer_address).text.toString() == "选择收货地址" }
        tap(commit.find(R.id.shopping_payfor))
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())

        // The badge commodity is given stateId 0 so that the server refuses the order; the finally
        // block puts back 1 whatever the outcome.
        store.find("commodities", "commodityId", "1152620000000009").addProperty("stateId", 0)
        try {
            // With commit_rb2 chosen, the test expects the submission to reach the server without
            // an address. It waits for the progress bar to hide, then checks that no payment
            // screen started and that no order with stateId 0 was stored.
            choose(commit.find(R.id.commit_rb2))
            tap(commit.find(R.id.shopping_payfor))
            waitFor { commit.find<View>(R.id.progressBar).visibility == View.GONE }
            assertNull(shadowOf(commit).nextStartedActivity)
            assertTrue(store.all("orders").none { it.get("stateId").asInt == 0 })
        } finally {
            store.find("commodities", "commodityId", "1152620000000009").addProperty("stateId", 1)
        }
    }

    @Test fun alipayAnswersNotPaidAndWeChatIsNotInstalled() {
        val code = unpaidOrder()
        // The sum extra is a Float here, as the cart passes it, and the screen prints it after the
        // fixed label.
        val pay = open(PayforActivity::class.java, Intent().putExtra("outTradeCode", code).putExtra("sum", 76.0f).putExtra("flag", 1))
        assertEquals("需要支付的金额 ¥ 76.0", pay.find<TextView>(R.id.payfor_total).text.toString())
        val button = pay.find<TextView>(R.id.payfor_commit)
        assertEquals("支付宝支付", button.text.toString())
        tap(button)
        // The first tap makes the server record a payTradeNo with payType 0; the button is
        // disabled until the answer comes back.
        waitFor { order(code).has("payTradeNo") && button.isEnabled }
        assertEquals(0, order(code).get("payType").asInt)
        Thread.sleep(300) // the pay thread's answer
        waitFor { true }
        // An unpaid answer leaves the screen open, shows no success toast and keeps the order at
        // stateId 0.
        assertFalse(pay.isFinishing)
        assertNotEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(0, order(code).get("stateId").asInt)

        // Choosing the WeChat radio button relabels the same commit button; tapping it only
        // reports that the system does not support it.
        choose(pay.find<RadioButton>(R.id.rb_weixin))
        assertEquals("微信支付", button.text.toString())
        tap(button)
        assertEquals("当前系统不支持微信支付", ShadowToast.getTextOfLatestToast())
    }

    @Test fun paymentOfAnOrderNoLongerUnpaidIsRefused() {
        // The code belongs to a seeded order that is not unpaid, so the server's refusal appears
        // as a toast; the sum here is a Double extra and is not checked.
        val pay = open(PayforActivity::class.java, Intent().putExtra("outTradeCode", "062010301234567").putExtra("sum", 84.0).putExtra("flag", 2))
        tap(pay.find(R.id.payfor_commit))
        waitFor { ShadowToast.getTextOfLatestToast() == "订单不是待付款状态" }
    }

    @Test fun rechargeFromTheMinePageHandsTheAmountToPayment() {
        val main = open(MainActivity::class.java)
        // Tab 4 is the Mine page.
        tap(views<BaseTabItem>(main.window.decorView)[4])
        // nextStartedActivity removes each intent it returns, so this loop empties the queue and
        // follow() then sees the recharge screen rather than anything the tab started.
        while (shadowOf(main).nextStartedActivity != null) Unit
        tap(main.find(R.id.repay))
        val recharge = follow(main, PayForActivity1::class.java)
        tap(recharge.find(R.id.recharge_pay))
        // Paying with no amount chosen or typed is refused.
        assertEquals("请选择或填写充值金额", ShadowToast.getTextOfLatestToast())
        choose(recharge.find<RadioButton>(R.id.recharge_radio1)) // a preset amount, with no view focused
        val amount = recharge.find<EditText>(R.id.rechange_amount)
        // A down/up pair at (1, 1) reaches the field the way a finger would.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) amount.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0))
        shadowOf(recharge).setCurrentFocus(amount) // where the touch puts the focus
        "12.345".forEach { amount.append(it.toString()) }
        assertEquals("12.34", amount.text.toString())

        // Picking another preset clears the typed amount; the payment screen then shows the ¥ 50.0
        // the test expects for recharge_radio3.
        choose(recharge.find<RadioButton>(R.id.recharge_radio3))
        assertEquals("", amount.text.toString())
        tap(recharge.find(R.id.recharge_pay))
        val pay = follow(recharge, PayforActivity::class.java)
        assertEquals("需要支付的金额 ¥ 50.0", pay.find<TextView>(R.id.payfor_total).text.toString())
        tap(pay.find(R.id.payfor_commit))
        // the server takes it as a payment; Alipay answers not paid
        val code = pay.intent.getStringExtra("outTradeCode")
        waitFor { server.store().find("recharges", "transactionCode", code) != null && pay.find<TextView>(R.id.payfor_commit).isEnabled }
        assertFalse(pay.isFinishing)
    }

    @Test fun myOrdersPayCancelDeleteCommentAndOpenTheDetail() {
        val code = unpaidOrder()
        // pagePosition 1 opens a tab where only the new unpaid order is listed.
        val orders = open(MyOrderActivity::class.java, Intent().putExtra("pagePosition", 1))
        val list = views<RecyclerView>(orders.window.decorView).single()
        waitFor { list.childCount == 1 }
        assertEquals(listOf("订单号 $code", "待付款"), texts(rows(list)[0]).take(2))
        assertTrue(texts(rows(list)[0]).containsAll(listOf("红烧肉", "¥ 76.0", "取消订单", "删除订单", "去付款")))

        // The list passes the sum as a Double, unlike the cart's Float, hence getDoubleExtra here.
        tap(rows(list)[0].find(R.id.order_payfor))
        val pay = startedBy(orders)
        assertEquals(PayforActivity::class.java.name, pay.component!!.className)
        assertEquals(code, pay.getStringExtra("outTradeCode")!!)
        assertEquals(76.0, pay.getDoubleExtra("sum", 0.0), 0.0)

        // Cancelling after the dialog sets stateId 7 on the server, and the row then shows 已关闭;
        // deleting removes the order and leaves the empty-list text.
        tap(rows(list)[0].find(R.id.ordercancle))
        confirm("是否取消订单？")
        waitFor { order(code).get("stateId").asInt == 7 && "已关闭" in texts(rows(list)[0]) }
        tap(rows(list)[0].find(R.id.orderDelete))
        confirm("是否删除订单？")
        waitFor { order(code) == null && "暂无订单" in texts(orders.window.decorView) }

        // Tab 0 lists all orders, here the three seeded ones in the statuses checked below.
        orders.find<TabLayout>(R.id.tl_tab).getTabAt(0)!!.select()
        lateinit var all: RecyclerView
        // The list is looked up again on each check, since the tab switch can show a different
        // RecyclerView; lateinit keeps the last one found.
        waitFor { all = views<RecyclerView>(orders.window.decorView).single(); rows(all).size == 3 }
        assertEquals(listOf("待评价", "待使用", "售后/退款"), rows(all).map { texts(it)[1] })
        // The second row (待使用) must not offer a comment button.
        assertFalse("评价" in texts(rows(all)[1]))
        tap(row(all, "待评价").find(R.id.orderWriteComment))
        val comment = startedBy(orders)
        assertEquals(CommentWriteActivity::class.java.name, comment.component!!.className)
        // The comment screen gets the whole order as a serializable OrderEO, not just its code.
        assertEquals("070215151234568", (comment.getSerializableExtra("data") as OrderEO).transactionCode)
        tap(row(all, "待使用").find(R.id.order_rl_content))
        val detail = startedBy(orders)
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("062010301234567", detail.getStringExtra("orderNo"))
        assertTrue(detail.getBooleanExtra("isGoods", false))
    }

    @Test fun aDeleteRemovesItsOwnOrderWhenAnotherRowIsTappedBeforeTheReply() {
        unpaidOrder()
        unpaidOrder(3)
        val orders = open(MyOrderActivity::class.java, Intent().putExtra("pagePosition", 1))
        val list = views<RecyclerView>(orders.window.decorView).single()
        waitFor { rows(list).size == 2 }
        // The first text of a row is its order-number label, used to identify which order was
        // deleted.
        val deleted = texts(rows(list)[0])[0]
        // Holding the store's monitor keeps the server from answering while both taps happen, so
        // the first delete's reply arrives after the second row's dialog is already open. That
        // dialog is left unanswered.
        synchronized(store) { // the server answers once the second row's dialog is open
            tap(rows(list)[0].find(R.id.orderDelete))
            confirm("是否删除订单？")
            tap(rows(list)[1].find(R.id.orderDelete))
        }
        // Exactly one order must disappear, and it must be the confirmed one rather than the row
        // tapped last.
        waitFor { rows(list).size == 1 }
        assertFalse(deleted in texts(list))
    }

    /**
     * The bottom toolbar turning visible is taken as the sign that the detail has loaded.
     */
    private fun openDetail(code: String, state: Int): OrderDetailActivity {
        val detail = open(OrderDetailActivity::class.java, Intent().putExtra("isGoods", true).putExtra("orderNo", code).putExtra("orderStatus", state).putExtra("flag", 1))
        waitFor { detail.find<View>(R.id.bottom_tool_layout).visibility == View.VISIBLE }
        return detail
    }

    @Test fun orderDetailPaysCancelsDeletesConfirmsReceiptAndCopiesTheNumber() {
        val code = unpaidOrder(3)
        val detail = openDetail(code, 0)
        val shown = texts(detail.window.decorView)
        // 3 × ¥ 38.0 gives the 总计 of ¥ 114.0.
        assertTrue(shown.containsAll(listOf("待付款", "订单号：$code", "纪念馆餐厅", "红烧肉", "¥  38.0", "X 3", "总计：¥ 114.0", "取消订单", "去付款")))
        tap(detail.find(R.id.order_hisdetail_copy))
        assertEquals(code, (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // The detail screen passes the sum as a Double, like the order list.
        tap(detail.find(R.id.foot_order_to_pay))
        val pay = startedBy(detail)
        assertEquals(code, pay.getStringExtra("outTradeCode")!!)
        assertEquals(114.0, pay.getDoubleExtra("sum", 0.0), 0.0)

        // From the unpaid state foot_delete cancels with no dialog; afterwards the same button
        // reads 删除订单, and a second tap deletes the order and finishes with RESULT_OK.
        tap(detail.find(R.id.foot_delete))
        waitFor { order(code).get("stateId").asInt == 7 && detail.find<TextView>(R.id.order_hisdetail_status).text.toString() == "已关闭" }
        assertEquals("删除订单", detail.find<TextView>(R.id.foot_delete).text.toString())
        tap(detail.find(R.id.foot_delete))
        waitFor { order(code) == null && detail.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)

        // A seeded order in state 1 shows 确认收货 on the pay button; tapping it moves the order to
        // stateId 2 and the label to 已完成.
        val paid = openDetail("062010301234567", 1)
        assertEquals("已付款", paid.find<TextView>(R.id.order_hisdetail_status).text.toString())
        assertEquals("确认收货", paid.find<TextView>(R.id.foot_order_to_pay).text.toString())
        tap(paid.find(R.id.foot_order_to_pay))
        waitFor { order("062010301234567").get("stateId").asInt == 2 && paid.find<TextView>(R.id.order_hisdetail_status).text.toString() == "已完成" }
        tap(paid.find(R.id.tittle_back))
        assertTrue(paid.isFinishing)
    }

    @Test fun receiptOfAnOrderTheServerNoLongerHoldsAsPaidIsRefused() {
        val paid = openDetail("062010301234567", 1)
        // The server's state changes after the screen loaded it, so confirming receipt is refused
        // and the shown status stays as it was.
        order("062010301234567").addProperty("stateId", 4)
        tap(paid.find(R.id.foot_order_to_pay))
        waitFor { ShadowToast.getTextOfLatestToast() == "服务器异常，请稍后重试" }
        assertEquals("已付款", paid.find<TextView>(R.id.order_hisdetail_status).text.toString())
    }

    /**
     * The order is read from the store and converted into an OrderEO, the same type the order list
     * hands to this screen.
     */
    private fun commentOn(orderId: String) = open(CommentWriteActivity::class.java,
            Intent().putExtra("data", ZDevBeanUtils.json2Bean(store.find("orders", "orderId", orderId).toString(), OrderEO::class.java)))

    @Test fun commentWithPhotosIsSentThroughTheUploadQueue() {
        // Two small files go into a temporary directory named by stub.gallery.dir; the finally
        // block clears the property so no other test sees it.
        val gallery = Files.createTempDirectory("gallery").toFile()
        listOf("a.png", "b.png").forEach { File(gallery, it).writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47)) }
        System.setProperty("stub.gallery.dir", gallery.path)
        try {
            val write = commentOn("302")
            val send = write.find<View>(R.id.comment_upload)
            // A rating is required before anything else is checked.
            tap(send)
            assertEquals("请为店铺选择星级", ShadowToast.getTextOfLatestToast())
            write.find<RatingBar>(R.id.rb_service_zl).rating = 4f
            val text = write.find<EditText>(R.id.et_comment_content)
            text.setText("好")
            // One character entered against the 8-character minimum leaves 7 to go, and sending is
            // refused with the length rule.
            assertEquals("还需要输入7个字", write.find<TextView>(R.id.tv_input_size).text.toString())
            tap(send)
            assertEquals("评论内容在8-500字以内", ShadowToast.getTextOfLatestToast())

            val photos = write.find<RecyclerView>(R.id.recycler)
            // After one photo is removed the list has three children, and the stored comment below
            // carries two comma-separated image paths.
            tap(photos.getChildAt(0).find(R.id.delete_iv))
            waitFor { photos.childCount == 3 }
            text.setText("徽章做工精致，明信片印得清楚。")
            // A successful send finishes the screen with RESULT_OK, stores the comment for the
            // badge commodity and moves order 302 to stateId 3.
            tap(send)
            waitFor { write.isFinishing }
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
            assertEquals(Activity.RESULT_OK, shadowOf(write).resultCode)
            val comment = store.all("commodityComments").last()
            assertEquals("1152620000000009", comment.get("commodityId").asString)
            assertEquals("徽章做工精致，明信片印得清楚。", comment.get("content").asString)
            assertEquals(2, comment.get("imgs").asString.split(",").size)
            assertEquals(3, store.find("orders", "orderId", "302").get("stateId").asInt)
        } finally {
            System.clearProperty("stub.gallery.dir")
        }
    }

    @Test fun commentOnAnOrderNotAwaitingOneIsRefused() {
        // The server refuses a comment on order 303: the screen stays open, the photo list keeps
        // its single item and no comment is stored for that order's commodity.
        val write = commentOn("303")
        write.find<RatingBar>(R.id.rb_service_zl).rating = 5f
        write.find<EditText>(R.id.et_comment_content).setText("书很好看，包装也很用心。")
        tap(write.find(R.id.comment_upload))
        waitFor { ShadowToast.getTextOfLatestToast() == "发布失败" }
        assertFalse(write.isFinishing)
        assertEquals(1, write.find<RecyclerView>(R.id.recycler).adapter.itemCount)
        assertTrue(store.all("commodityComments").none { it.get("commodityId").asString == "1152620000000013" })
        // a network failure is told too, and closes the progress dialog
        offline {
            // The toast record is reset so that the wait below cannot be met by the earlier
            // failure toast.
            ShadowToast.reset()
            tap(write.find(R.id.comment_upload))
            waitFor { ShadowToast.getTextOfLatestToast() == "发布失败" }
        }
        // After a failure the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, write.find<RecyclerView>(R.id.recycler).adapter.itemCount)
    }
}
