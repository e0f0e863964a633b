/*
 * Robolectric tests drive the mall screens end to end: most tests open an activity through the
 * shared AppTest helpers, tap views found by their shown text or id, wait for the replies of the
 * test server held in server, and then check started intents, dialogs, toasts, the server's stored
 * JSON and the local SQLite cart. started pops the next started intent, so each tap that launches
 * a screen is read by one started call before the next such tap. Several tests clear the server
 * cart after logging in so that counts start from zero. answering swaps one server handler only
 * while its block runs.
 */
package com.fennotia.memorialtallpro

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fennotia.memorialtallpro.activity.CommentActivity
import com.fennotia.memorialtallpro.activity.GoodsAndFoodsDetail
import com.fennotia.memorialtallpro.activity.GoodsListActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.MallClassifyActivity
import com.fennotia.memorialtallpro.activity.MyCollectionActivity
import com.fennotia.memorialtallpro.activity.MyScoreActivity
import com.fennotia.memorialtallpro.activity.OnlineBuyActivity
import com.fennotia.memorialtallpro.activity.OrderCommitActivity
import com.fennotia.memorialtallpro.activity.RestaurantActivity
import com.fennotia.memorialtallpro.activity.SearchActivity
import com.fennotia.memorialtallpro.activity.StoreAndRestaurantDetailActivity
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.fragment.GoodListFragmentTemp
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.model.GoodsDetailBean
import com.fennotia.memorialtallpro.model.MallData
import com.fennotia.memorialtallpro.model.RestaurantData
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer

/** The mall: mall page, goods lists, shops, goods detail, comments, search, collection, points, a shop's web page. */
@Config(qualifiers = "w360dp-h1400dp")
class MallTest : AppTest() {
    /**
     * typeId that the mall page's 美食餐厅 entry passes to RestaurantActivity; the restaurant tests
     * use other type ids.
     */
    private val food = "1152601737775700"
    /**
     * typeId shared by the 文创商店 class entry, the mall_goods_tv link and GoodsListActivity.
     */
    private val goodsShops = "1152593874874900"
    /**
     * Commodity id of 纪念馆徽章, the goods that the cart, detail and comment tests work on; the server
     * cart rows are matched on it.
     */
    private val badge = "1152620000000009"

    /**
     * Opens MainActivity and selects its second bottom tab, then returns only once the mall's
     * class grid and its other pending replies are in.
     */
    private fun mallTab(): MainActivity {
        val main = open(MainActivity::class.java)
        tap(views<BaseTabItem>(main.window.decorView)[1])
        // The home page's entries hold a "更多" too, so the mall's own class grid is waited for, then its other replies.
        waitFor { main.findViewById<View>(R.id.mall_order_tv)?.let { "更多" in texts(it.parent.parent as View) } == true }
        // The wait above covers only the class grid, so settle is called for the banner and goods
        // replies that the tests read next.
        settle()
        return main
    }

    /**
     * Unlike mallTab, this returns without waiting, so callers wait on the screen they open from
     * the fifth tab.
     */
    private fun mineTab(): MainActivity = open(MainActivity::class.java).also { tap(views<BaseTabItem>(it.window.decorView)[4]) }

    /**
     * Only shown views whose whole text matches count, and first throws NoSuchElementException
     * when none does, so a missing label fails the test here.
     */
    private fun text(root: View, text: String): TextView = views<TextView>(root).first { it.isShown && it.text.toString() == text }

    /** The list row (the RecyclerView's child) that holds [view]. */
    private fun row(view: View): View = if (view.parent is RecyclerView) view else row(view.parent as View)

    /**
     * Robolectric removes the intent from its queue when it is read, so a second call returns the
     * next launch, or null when nothing else was started.
     */
    private fun started(from: android.app.Activity): Intent = shadowOf(from).nextStartedActivity

    /**
     * The newest dialog is used, so after a sheet is dismissed and a new one shown the result
     * changes; tests call this again after each new tap.
     */
    private fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Only the latest AlertDialog is answered, so this must follow the tap that raised that alert.
     */
    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The click may post its work, such as starting LoginActivity or a delete, to the main
        // looper; idling runs it before the test checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Returns null when the user has no cart row for the commodity, so callers that use !! fail on
     * a missing row.
     */
    private fun cart(userId: String, commodityId: String) =
        server.store().where("cart", "regUserId", userId).firstOrNull { it.get("commodityId").asString == commodityId }

    /** Runs [block] while the server stand-in answers [path] with [answer] of its own answer. */
    private fun <T> answering(path: String, answer: (String) -> String, block: () -> T): T {
        // Reads the server's private handlers map by reflection; getValue throws when nothing is
        // registered for path, so only paths the server already answers can be wrapped.
        val own = ReflectionHelpers.getField<Map<String, StandInServer.Handler>>(server, "handlers").getValue(path)
        // The new handler still calls the original one and passes its reply through answer, so a
        // test can edit the real reply or ignore it, as the "busy" case does.
        server.on(path) { answer(own.handle(it)) }
        // The finally block puts the original handler back even when block throws, so later
        // requests in the same test get the normal replies again.
        try { return block() } finally { server.on(path, own) }
    }

    @Test fun mallPageShowsBannerClassesAndGoodsAndOpensThem() {
        val main = mallTab()
        val root = main.window.decorView
        val header = main.findViewById<View>(R.id.mall_order_tv)!!.parent.parent as View
        // The banner's ViewPager adapter count is the number of banner pages; this server reply
        // gives 2.
        assertEquals(2, views<android.support.v4.view.ViewPager>(views<ConvenientBanner<Any>>(header).single()).single().adapter!!.count)
        val grid = texts(header.findViewById(R.id.banner_recycler)!!)
        assertEquals(listOf("美食餐厅", "茶饮甜点", "文创商店", "纪念品", "文创用品", "图书音像", "地方特产", "更多"), grid)
        assertTrue(texts(root).containsAll(listOf("纪念馆徽章", "来自纪念馆文创店", "¥ 25.0", "购买/加入购物车", "红烧肉", "立即点餐")))
        tap(row(text(root, "美食餐厅")))
        // Each tap below is read by its own started call, in the same order, because the intents
        // come out of a queue.
        started(main).let { assertEquals(RestaurantActivity::class.java.name, it.component!!.className); assertEquals(food, it.getStringExtra("typeId")) }
        tap(row(text(root, "纪念品")))
        started(main).let {
            assertEquals(MallClassifyActivity::class.java.name, it.component!!.className)
            assertEquals("纪念品", (it.getSerializableExtra("classify") as ClassifyBean).className)
        }
        tap(row(text(root, "纪念馆徽章")))
        started(main).let {
            assertEquals(GoodsAndFoodsDetail::class.java.name, it.component!!.className)
            assertEquals(badge, (it.getSerializableExtra("data") as MallData).foreignKey)
            // The goods row passes flag 0 and the 立即点餐 button passes flag 1; the detail screens
            // choose goods or restaurant mode by this flag.
            assertEquals(0, it.getIntExtra("flag", -1))
        }
        tap(text(root, "立即点餐"))
        started(main).let {
            assertEquals(StoreAndRestaurantDetailActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("flag", -1))
        }
        tap(row(text(root, "文创商店")))
        // 文创商店 opens a list with the same typeId that the mall_goods_tv link sends to
        // GoodsListActivity just below.
        assertEquals(goodsShops, started(main).getStringExtra("typeId"))
        tap(main.findViewById(R.id.mall_goods_tv)!!)
        started(main).let { assertEquals(GoodsListActivity::class.java.name, it.component!!.className); assertEquals(goodsShops, it.getStringExtra("typeId")) }
    }

    /**
     * With no user, the add button raises a login alert whose positive button starts
     * LoginActivity; after logIn the same button opens the quantity sheet instead.
     */
    @Test fun mallPageAddsGoodsToTheCartOnlyForALoggedInUser() {
        var main = mallTab()
        tap(text(main.window.decorView, "购买/加入购物车"))
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).contains("用户需登录！！"))
        confirm()
        assertEquals(LoginActivity::class.java.name, started(main).component!!.className)
        val user = logIn()
        // Empties the server cart so the counts below are exact: 1 in the sheet, plus 1, gives 2.
        server.store().all("cart").clear()
        main = mallTab()
        tap(text(main.window.decorView, "购买/加入购物车"))
        val sheet = dialog()
        tap(sheet.findViewById(R.id.shopping_list_item_reduce)!!)
        // The sheet starts at 1, so reduce is refused with a toast and the count stays at 1; add
        // then brings it to 2.
        assertEquals("数量不能小于1", toast())
        tap(sheet.findViewById(R.id.shopping_list_item_add)!!)
        assertEquals("2", sheet.findViewById<EditText>(R.id.shopping_list_item_num)!!.text.toString())
        tap(sheet.findViewById(R.id.dialog_addToCart)!!)
        waitFor { toast() == "添加成功" }
        assertEquals(2, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
        // a new sheet adds the 1 it shows; the stock is the server's limit: beyond it the add is refused
        server.store().find("commodities", "commodityId", badge).addProperty("stock", 3)
        tap(text(main.window.decorView, "购买/加入购物车"))
        tap(dialog().findViewById(R.id.dialog_addToCart)!!)
        // Cart 2 plus the new sheet's 1 gives 3, which equals the stock set above, so the server
        // still accepts it.
        waitFor { cart(user.regUserId!!, badge)!!.get("commodityCount").asInt == 3 }
        tap(text(main.window.decorView, "购买/加入购物车"))
        tap(dialog().findViewById(R.id.dialog_addToCart)!!)
        // A fourth unit would make the cart 4, which exceeds the stock of 3, so the server refuses
        // and the app shows the failure toast.
        waitFor { toast() == "添加失败" }
        // The stock goes back to 999 before the assertion, so the later steps of this test work
        // against the usual stock.
        server.store().find("commodities", "commodityId", badge).addProperty("stock", 999)
        assertEquals(3, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
    }

    @Test fun goodsListShowsTheLocationAndGoodsByClassTabs() {
        // The location is read from a system property in six comma-separated fields; the title
        // shown below is the last field, and finally clears the property for the other tests.
        System.setProperty("stub.location", "31.259,121.526,上海市,上海市,杨浦区,纪念馆文创街区")
        try {
            val list = open(GoodsListActivity::class.java, Intent().putExtra("typeId", goodsShops))
            val tabs = list.findViewById<TabLayout>(R.id.tl_tab)!!
            // Both the class tabs from the server and the located title must be in before the tab
            // names are read.
            waitFor { tabs.tabCount == 5 && list.findViewById<TextView>(R.id.title_text)!!.text == "纪念馆文创街区" }
            assertEquals(listOf("推荐", "纪念品", "文创用品", "图书音像", "地方特产"), (0 until 5).map { tabs.getTabAt(it)!!.text.toString() })
            // the first tab is the older mall page: goods grouped under their classes
            waitFor { texts(list.findViewById(R.id.content)!!).containsAll(listOf("纪念品", "纪念馆徽章", "¥ 25.0", "图书音像", "杨浦百年")) }
            // pulling it down loads its banner and goods again
            val page = list.findViewById<View>(R.id.content)!!
            val banner = views<android.support.v4.view.ViewPager>(views<ConvenientBanner<Any>>(page).single()).single()
            // The first tab's banner holds 3 pages, unlike the 2 on the mall page.
            assertEquals(3, banner.adapter!!.count)
            // The refresh listener is called straight from SwipeRefreshLayout's private mListener
            // field, which runs the reload without a touch gesture.
            ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(views<SwipeRefreshLayout>(page).single(), "mListener").onRefresh()
            // The count must still be 3 after the reload, so the reload replaces the banner pages
            // instead of adding 3 more.
            waitFor { banner.adapter!!.count == 3 && texts(page).contains("纪念馆徽章") }
            // Tab 2 is 文创用品; its goods arrive by another request, so the test waits for them
            // before it taps.
            tabs.getTabAt(2)!!.select()
            waitFor { texts(list.window.decorView).contains("纪念帆布包") }
            assertTrue(texts(list.window.decorView).containsAll(listOf("书签套装", "一套5枚", "29.0")))
            tap(row(text(list.window.decorView, "纪念帆布包")))
            started(list).let {
                assertEquals(GoodsAndFoodsDetail::class.java.name, it.component!!.className)
                assertEquals("纪念帆布包", (it.getSerializableExtra("data") as StoreAndRestaurantData).commodityName)
            }
        } finally {
            System.clearProperty("stub.location")
        }
    }

    @Test fun mallClassShowsItsGoods() {
        val screen = open(MallClassifyActivity::class.java,
            Intent().putExtra("classify", ClassifyBean("1152593874875003", "图书音像", "upload/class/book.png", sort = 6, type = 1)))
        waitFor { texts(screen.window.decorView).containsAll(listOf("杨浦百年", "纪念馆导览画册")) }
        assertEquals("图书音像", screen.findViewById<TextView>(R.id.title_text)!!.text.toString())
        tap(row(text(screen.window.decorView, "杨浦百年")))
        assertEquals(GoodsAndFoodsDetail::class.java.name, started(screen).component!!.className)
        // recreated (e.g. turned), the screen keeps only its restored list
        val turned = Robolectric.buildActivity(MallClassifyActivity::class.java, screen.intent).setup().recreate().get()
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is GoodListFragmentTemp })
    }

    @Test fun restaurantsOfATypeArePagedAndOpenTheShop() {
        val type = "1152601737779900"
        // 25 shops of a single type make the list need a second page; shop i gets id 9900i and
        // heartCount i, so shop 0 shows 0 likes and id 99000.
        repeat(25) { i ->
            server.store().all("shops").add(JsonObject().apply {
                addProperty("shopId", "9900$i"); addProperty("shopName", "小店$i"); addProperty("shopTypeId", type)
                addProperty("shopTypeName", "小吃"); addProperty("shopAddress", "纪念路${i}号"); addProperty("heartCount", i)
            })
        }
        val list = open(RestaurantActivity::class.java, Intent().putExtra("typeId", type))
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)!!
        // After the first load the adapter holds 21 items out of the 25 shops, so the rest must
        // come from a load-more.
        waitFor { rows.adapter!!.itemCount == 21 }
        assertTrue(texts(list.window.decorView).containsAll(listOf("小店0", "纪念路0号", "小吃", "0 赞")))
        // a failed load-more is asked for again at the next scroll to the end
        answering("/culture_api/shop/findShopInfoAll.htm", { "busy" }) {
            rows.smoothScrollToPosition(20)
            // The main looper is idled 16 ms at a time on each check so that the smooth scroll
            // moves forward and reaches the end.
            waitFor { org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); toast() == "程序异常busy" }
        }
        // FootView keeps its progress view in a static field; after the failure the spinner must
        // be hidden.
        assertEquals(View.GONE, com.fennotia.memorialtallpro.view.FootView.progress.visibility)
        rows.smoothScrollToPosition(0)
        // The list is scrolled back to the top and left to stop, so the next scroll to the end
        // counts as a new arrival that asks for the page again.
        waitFor { org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); rows.scrollState == RecyclerView.SCROLL_STATE_IDLE && !rows.canScrollVertically(-1) }
        rows.smoothScrollToPosition(20)
        // With the normal handler back, the repeated load brings the count from 21 to 26, one more
        // than the 25 shops added.
        waitFor { org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS); rows.adapter!!.itemCount == 26 }
        // Once every shop is loaded, the footer shows its end-of-list text.
        assertEquals("已经到底了", com.fennotia.memorialtallpro.view.FootView.footText.text.toString())
        rows.scrollToPosition(0)
        waitFor { texts(list.window.decorView).contains("小店0") }
        tap(row(text(list.window.decorView, "小店0")))
        started(list).let {
            assertEquals(StoreAndRestaurantDetailActivity::class.java.name, it.component!!.className)
            assertEquals("99000", (it.getSerializableExtra("mallData") as RestaurantData).shopId)
            assertEquals(1, it.getIntExtra("flag", -1))
        }
        // A type with no shops shows the empty text in titanic in place of rows.
        val none = open(RestaurantActivity::class.java, Intent().putExtra("typeId", "0"))
        waitFor { none.findViewById<TextView>(R.id.titanic)!!.text.toString() == "暂无数据" }
    }

    @Test fun restaurantDetailChoosesSpecificationsAndKeepsACartSheet() {
        val user = logIn()
        val shop = RestaurantData(shopId = "1152601737776001", shopName = "纪念馆餐厅")
        val detail = open(StoreAndRestaurantDetailActivity::class.java, Intent().putExtra("mallData", shop).putExtra("flag", 1))
        val root = detail.window.decorView
        waitFor { texts(root).containsAll(listOf("热菜", "主食", "饮品", "红烧肉", "清炒时蔬")) }
        tap(text(root, "主食"))
        waitFor { texts(root).contains("葱油拌面") && !texts(root).contains("红烧肉") }
        tap(row(text(root, "葱油拌面")))
        assertEquals(GoodsAndFoodsDetail::class.java.name, started(detail).component!!.className)
        tap(text(root, "选择规格"))
        val spec = dialog()
        assertEquals("葱油拌面", spec.findViewById<TextView>(R.id.dialog_size_goodsName)!!.text.toString())
        // The price text puts the dish price first and the default choice of each specification in
        // brackets after it.
        assertEquals("12.0 (温热，标准甜，珍珠)", spec.findViewById<TextView>(R.id.dialog_price)!!.text.toString())
        tap(spec.findViewById(R.id.dialog_minus)!!)
        assertEquals("数量不得小于1", toast())
        // The count goes from 1 to 2 after the minus tap was refused at 1.
        tap(spec.findViewById(R.id.dialog_add)!!)
        // more digits than a count holds leave the count as it was
        spec.findViewById<EditText>(R.id.dialog_count)!!.setText("99999999999")
        tap(spec.findViewById(R.id.dialog_size_confim)!!)
        // goods_count shows 1 entry while the bottom price is 2 × 12.0 = 24.0, so the two views
        // count different things.
        assertEquals("1", detail.findViewById<TextView>(R.id.goods_count)!!.text.toString())
        assertEquals("¥ 24.0", detail.findViewById<TextView>(R.id.bottom_price)!!.text.toString())
        tap(detail.findViewById(R.id.bottom_to_cart)!!)
        var sheet = dialog()
        assertEquals("结算（¥ 24.0）", sheet.findViewById<TextView>(R.id.person_done)!!.text.toString())
        // Each tap in the cart sheet changes the entry's count at once: add gives 3 × 12.0 = 36.0,
        // then two minus taps give 1 × 12.0 = 12.0.
        tap(sheet.findViewById(R.id.add)!!)
        assertEquals("¥ 36.0", detail.findViewById<TextView>(R.id.bottom_price)!!.text.toString())
        repeat(2) { tap(sheet.findViewById(R.id.minus)!!) }
        assertEquals("结算（¥ 12.0）", sheet.findViewById<TextView>(R.id.person_done)!!.text.toString())
        // At a count of 1 the minus tap is refused with a toast, and the entry stays in the cart.
        tap(sheet.findViewById(R.id.minus)!!)
        assertEquals("不能再少了", toast())
        // The restaurant cart is kept in the local SQLite book database per user and shop, so the
        // count of 1 must be stored there, not only shown.
        val saved = BookSqliteDatabase.getInstance(detail).queryGoodsList(user.regUserId!!, shop.shopId)!!.single() as StoreAndRestaurantData
        assertEquals(1, saved.buyCount)
        tap(sheet.findViewById(R.id.person_done)!!)
        started(detail).let {
            assertEquals(OrderCommitActivity::class.java.name, it.component!!.className)
            val order = (it.getSerializableExtra("goodsList") as List<*>).single() as ShoppingCartInfoVO
            assertEquals("葱油拌面", order.commodities.single().commodityName)
            // The order total comes from the stored entry: 1 × 12.0 = 12.0.
            assertEquals(12.0f, it.getFloatExtra("sum", 0f))
        }
        tap(detail.findViewById(R.id.bottom_to_cart)!!)
        sheet = dialog()
        // A long click on the cart row asks for confirmation; confirming removes the entry from
        // both the screen and the database.
        row(sheet.findViewById(R.id.dialog_cart_goodsName)!!).performLongClick()
        confirm()
        assertEquals("0", detail.findViewById<TextView>(R.id.goods_count)!!.text.toString())
        assertTrue(BookSqliteDatabase.getInstance(detail).queryGoodsList(user.regUserId!!, shop.shopId).isNullOrEmpty())
        tap(detail.findViewById(R.id.bottom_to_cart)!!)
        // Once the cart is empty, the cart button shows a toast and opens no sheet.
        assertEquals("您尚未有选购商品", toast())
        val menu = detail.findViewById<Toolbar>(R.id.toolbar)!!.menu
        menu.performIdentifierAction(R.id.action_collection, 0)
        // The collection is sent to the server as type 3 with the shop id as origId.
        waitFor { server.store().where("collections", "regUserId", user.regUserId).any { it.get("origId").asString == shop.shopId && it.get("type").asInt == 3 } }
        assertEquals("收藏", toast())
        menu.performIdentifierAction(R.id.action_share, 0)
        assertTrue(ShadowToast.showedToast("分享"))
    }

    @Test fun storedCartRowsKeepTheirOwnPriceRemarkUnitAndDeposit() {
        val db = BookSqliteDatabase.getInstance(app)
        // Two goods rows and one restaurant row are stored under the same user; the restaurant row
        // passes its shop id as the last argument, and the goods rows pass null.
        db.insertGoodsCart("900", GoodsDetailBean.GoodsDetailData("徽章", "限量", 12.9, "枚", 1, 5, quantity = 1, commodityId = 901, brand = "纪念馆", picture = "a.png"), null)
        db.insertGoodsCart("900", GoodsDetailBean.GoodsDetailData("书签", null, 3.5, "张", 1, 0, quantity = 2, commodityId = 902, brand = "纪念馆", picture = "b.png"), null)
        db.insertGoodsCart("900", StoreAndRestaurantData("903", "红烧肉", 38.5, "c.png", size = "大份", shopId = "1"), "1")
        // The rows are read into memory first and then deleted, so the database is emptied before
        // any assertion can fail.
        val rows = db.queryGoodsList(900)!!
        listOf("901", "902", "903").forEach { db.deleteGoodsCart("900", it) }
        // The rows come back in insert order with their own values: the restaurant row has no
        // remark or unit and a deposit of 0.
        assertEquals(listOf(12.9, 3.5, 38.5), rows.map { it.price })
        assertEquals(listOf("限量", null, null), rows.map { it.remark })
        assertEquals(listOf("枚", "张", null), rows.map { it.spec })
        assertEquals(listOf(5, 0, 0), rows.map { it.deposit })
    }

    @Test fun shopDetailAddsGoodsToTheServerCartAndBuysNow() {
        // A MallData with flag 0 opens the detail screen in shop mode, which adds goods to the
        // server cart and not to the local database.
        val shop = MallData(1, "1152593874876001", null, "纪念馆文创店", "纪念馆文创店", "1152593874876001", "34.0", 0)
        var detail = open(StoreAndRestaurantDetailActivity::class.java, Intent().putExtra("mallData", shop).putExtra("flag", 0))
        waitFor { texts(detail.window.decorView).contains("纪念馆徽章") }
        tap(text(detail.window.decorView, "购买/加入购物车"))
        // Logged out, the add button raises the login alert; confirming it starts LoginActivity.
        confirm()
        assertEquals(LoginActivity::class.java.name, started(detail).component!!.className)
        val user = logIn()
        server.store().all("cart").clear()
        detail = open(StoreAndRestaurantDetailActivity::class.java, Intent().putExtra("mallData", shop).putExtra("flag", 0))
        waitFor { texts(detail.window.decorView).contains("纪念馆徽章") }
        assertEquals("纪念馆文创店", detail.findViewById<Toolbar>(R.id.toolbar)!!.subtitle.toString())
        tap(text(detail.window.decorView, "购买/加入购物车"))
        tap(dialog().findViewById(R.id.shopping_list_item_add)!!)
        tap(dialog().findViewById(R.id.dialog_addToCart)!!)
        waitFor { toast() == "添加成功" }
        assertEquals(2, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
        tap(dialog().findViewById(R.id.dialog_buyNow)!!)
        started(detail).let {
            assertEquals(OrderCommitActivity::class.java.name, it.component!!.className)
            // Buying now uses the sheet's count of 2 at 25.0 each, so the sum is 50.
            assertEquals(50f, it.getFloatExtra("sum", 0f))
        }
        // the dialog opened again starts at 1, as it shows
        ShadowToast.reset()
        tap(text(detail.window.decorView, "购买/加入购物车"))
        tap(dialog().findViewById(R.id.dialog_addToCart)!!)
        waitFor { toast() == "添加成功" }
        // The reopened sheet adds its default of 1 to the 2 already in the cart.
        assertEquals(3, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
    }

    @Test fun restaurantDetailAsksALoggedOutUserToLogInBeforeAdding() {
        val detail = open(StoreAndRestaurantDetailActivity::class.java,
            Intent().putExtra("mallData", RestaurantData(shopId = "1152601737776001", shopName = "纪念馆餐厅")).putExtra("flag", 1))
        waitFor { texts(detail.window.decorView).contains("红烧肉") }
        tap(text(detail.window.decorView, "选择规格"))
        tap(dialog().findViewById(R.id.dialog_size_confim)!!)
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).contains("用户需登录！！"))
        // The login alert appears before anything is added, so the screen's list of added goods
        // stays empty.
        assertTrue(detail.goodsAddList.isEmpty())
        confirm()
        assertEquals(LoginActivity::class.java.name, started(detail).component!!.className)
    }

    @Test fun goodsDetailShowsBannerHtmlAndCommentsAddsToCartBuysAndCallsTheSeller() {
        val user = logIn()
        server.store().all("cart").clear()
        val goods = MallData(0, badge, "upload/commodity/$badge.png", "纪念馆徽章", "纪念馆文创店", "1152593874876001", "25.0", 0)
        val detail = open(GoodsAndFoodsDetail::class.java, Intent().putExtra("data", goods).putExtra("flag", 0))
        val root = detail.window.decorView
        waitFor { texts(root).contains("做工精致，值得收藏。") && detail.findViewById<TextView>(R.id.detail_name)!!.text == "纪念馆徽章" }
        assertEquals("价格：¥25.0", detail.findViewById<TextView>(R.id.detail_price)!!.text.toString())
        assertTrue(detail.findViewById<TextView>(R.id.detail_detail)!!.text.toString().contains("铜质珐琅徽章，馆徽图案。"))
        assertEquals(2, views<android.support.v4.view.ViewPager>(views<ConvenientBanner<Any>>(root).single()).single().adapter!!.count)
        // Comments are listed newest first, so the later comment comes before the earlier one.
        assertTrue(texts(root).indexOf("送朋友很合适。") < texts(root).indexOf("做工精致，值得收藏。"))
        tap(detail.findViewById(R.id.goto_addToCart)!!)
        tap(dialog().findViewById(R.id.shopping_list_item_add)!!)
        tap(dialog().findViewById(R.id.dialog_addToCart)!!)
        waitFor { toast() == "添加商品购物车成功" }
        // The goods detail screen has its own success toast text, and the add reaches the same
        // server cart.
        assertEquals(2, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
        // the dialog opened again starts at 1, as it shows
        tap(detail.findViewById(R.id.goto_addToCart)!!)
        assertEquals("1", dialog().findViewById<EditText>(R.id.shopping_list_item_num)!!.text.toString())
        tap(dialog().findViewById(R.id.dialog_buyNow)!!)
        started(detail).let {
            val order = (it.getSerializableExtra("goodsList") as List<*>).single() as ShoppingCartInfoVO
            assertEquals("纪念馆文创店", order.shopName)
            // The order takes the first image from the detail reply, not the picture set on the
            // MallData.
            assertEquals("upload/commodity/${badge}_1.png", order.commodities.single().imgUrl)
            assertEquals(25f, it.getFloatExtra("sum", 0f))
        }
        tap(detail.findViewById(R.id.detail_contract_seller)!!)
        // The contact dialog lists the seller's phone numbers; tapping one starts a dial intent
        // carrying that number.
        tap(row(text(dialog(), "12300000000")))
        started(detail).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:12300000000", it.dataString) }
        tap(detail.findViewById(R.id.goto_stores)!!)
        assertEquals(StoreAndRestaurantDetailActivity::class.java.name, started(detail).component!!.className)
    }

    @Test fun goodsDetailWithoutImagesOrShopIdAddsToTheListedShopsCart() {
        val user = logIn()
        server.store().all("cart").clear()
        val goods = MallData(0, badge, null, "纪念馆徽章", "纪念馆文创店", "1152593874876001", "25.0", 0)
        answering("/culture_api/storeApp/findCommodityDetailById.htm", { reply ->
            JsonParser.parseString(reply).asJsonObject.apply { getAsJsonObject("data").run { remove("shopId"); add("imgList", JsonArray()) } }.toString()
        }) {
            val detail = open(GoodsAndFoodsDetail::class.java, Intent().putExtra("data", goods).putExtra("flag", 0))
            waitFor { detail.findViewById<TextView>(R.id.detail_name)!!.text == "纪念馆徽章" }
            tap(detail.findViewById(R.id.goto_addToCart)!!)
            tap(dialog().findViewById(R.id.dialog_addToCart)!!)
            waitFor { toast() == "添加商品购物车成功" }
        }
        // A single add at the sheet's default count of 1 puts 1 into the cleared cart.
        assertEquals(1, cart(user.regUserId!!, badge)!!.get("commodityCount").asInt)
    }

    @Test fun commentListShowsTheCommodityComments() {
        val goods = MallData(0, badge, null, "纪念馆徽章", "纪念馆文创店", "1152593874876001", "25.0", 0)
        val detail = open(GoodsAndFoodsDetail::class.java, Intent().putExtra("data", goods).putExtra("flag", 0))
        tap(detail.findViewById(R.id.detail_comment_more)!!)
        val comments = follow(detail, CommentActivity::class.java)
        waitFor { texts(comments.window.decorView).contains("做工精致，值得收藏。") }
        // Each comment row gives name, time and text in that order, and the rows run newest first.
        assertEquals(listOf("纪念馆访客", "2018-06-05 15:40:00", "送朋友很合适。", "纪念馆访客", "2018-06-02 10:12:00", "做工精致，值得收藏。"),
            texts(comments.findViewById(R.id.recyclerView)!!))
    }

    @Test fun searchFindsGoodsAndKeepsTheHistory() {
        val main = mallTab()
        tap(main.findViewById(R.id.header_img_right2)!!)
        var search = follow(main, SearchActivity::class.java)
        val box = search.findViewById<EditText>(R.id.search_auto)!!
        box.setText("纪念")
        waitFor { texts(search.findViewById(R.id.recyclerView_content)!!).containsAll(listOf("纪念馆徽章", "纪念帆布包", "纪念馆导览画册")) }
        // Live results show up while typing; only the search action on the keyboard saves the
        // keyword to the history table.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The search action may post its work, so the main looper is idled before the database is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("纪念"), BookSqliteDatabase.getInstance(search).querySearchHisInfoList().map { it.key })
        tap(row(text(search.findViewById(R.id.recyclerView_content)!!, "纪念帆布包")))
        assertEquals("纪念帆布包", (started(search).getSerializableExtra("data") as StoreAndRestaurantData).commodityName)
        box.setText("没有这种商品")
        waitFor { texts(search.findViewById(R.id.recyclerView_content)!!).contains("暂无结果") }
        // A fresh SearchActivity reads the saved history back from the database.
        search = open(SearchActivity::class.java)
        waitFor { texts(search.findViewById(R.id.recyclerView_searchHis)!!) == listOf("纪念") }
        tap(search.findViewById(R.id.delete_his)!!)
        assertTrue(BookSqliteDatabase.getInstance(search).querySearchHisInfoList().isEmpty())
    }

    @Test fun myCollectionListsByTabAndClearsAll() {
        val user = logIn()
        val collect = { type: String, id: String ->
            val form = okhttp3.FormBody.Builder().add("regUserId", user.regUserId!!).add("origId", id).add("type", type).build()
            okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(server.baseUrl() + "/culture_api/collection/addOrRemoveCollection.htm").post(form).build()).execute().close()
        }
        // Type 0 collects the goods and type 2 the shop; the screen lists them under its first and
        // third tabs.
        collect("0", badge)
        collect("2", "1152593874876001")
        val main = mineTab()
        tap(main.findViewById(R.id.my_mrv_collection)!!)
        val mine = follow(main, MyCollectionActivity::class.java)
        waitFor { texts(mine.window.decorView).contains("纪念馆徽章") }
        assertTrue(texts(mine.window.decorView).contains("25.0"))
        mine.findViewById<TabLayout>(R.id.tl_tab)!!.getTabAt(2)!!.select()
        waitFor { texts(mine.window.decorView).containsAll(listOf("纪念馆文创店", "馆藏主题纪念品与文创")) }
        // Clearing all asks for confirmation; after confirming, the server must hold no
        // collections for the user.
        tap(mine.findViewById(R.id.title_iv_right)!!)
        confirm()
        waitFor { !texts(mine.window.decorView).contains("纪念馆文创店") }
        assertTrue(server.store().where("collections", "regUserId", user.regUserId).isEmpty())
    }

    @Test fun myPointsListsTheGoodsForPoints() {
        logIn()
        val main = mineTab()
        tap(main.findViewById(R.id.jifen)!!)
        val points = follow(main, MyScoreActivity::class.java)
        waitFor { texts(points.window.decorView).containsAll(listOf("纪念馆徽章", "馆藏明信片", "书签套装")) }
        assertEquals("我的积分", points.findViewById<TextView>(R.id.title_text)!!.text.toString())
        // Only goods offered for points appear, so a shop goods such as 纪念帆布包 is absent.
        assertTrue(!texts(points.window.decorView).contains("纪念帆布包"))
    }

    @Test fun shopWebPageLoadsTheShopsAddress() {
        val page = open(OnlineBuyActivity::class.java, Intent().putExtra("head_name", "周边商业").putExtra("url", server.baseUrl() + "/shop.html"))
        assertEquals("周边商业", page.findViewById<TextView>(R.id.title_text)!!.text.toString())
        // The WebView loads the url extra as given, and the title text comes from head_name.
        assertEquals(server.baseUrl() + "/shop.html", shadowOf(page.findViewById<WebView>(R.id.detail_web_view)!!).lastLoadedUrl)
    }
}
