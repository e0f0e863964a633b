/*
 * Robolectric tests of the home page fragment and the screens it opens: the ad banner, the quick
 * entries, the venue tabs (exhibits, videos, gallery, people) with their "load more" lists, the
 * HTML detail screens, topics, and the category editor. `openHome` waits until the fragment's
 * three loads have shown. The private helpers then read only views that are shown (`shown`,
 * `row`), and they drive widgets the way a finger would (`pick`, `pull`, `scrollToEnd`). The tall
 * screen qualifier lets more of the long home page be laid out at once, because `shown` and `row`
 * see only laid-out views. Seed records changed in `server.store()` are restored in finally
 * blocks.
 */
package com.fennotia.memorialtallpro

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.helper.ItemTouchHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.fennotia.memorialtallpro.activity.ActPublicActivity
import com.fennotia.memorialtallpro.activity.ActivityVenuePerson
import com.fennotia.memorialtallpro.activity.AutoPlayRecyclerViewActivity
import com.fennotia.memorialtallpro.activity.ClassifyItemsActivity
import com.fennotia.memorialtallpro.activity.ComplaintActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.MyCellActivity
import com.fennotia.memorialtallpro.activity.OnlineBuyActivity
import com.fennotia.memorialtallpro.activity.PhotoScanActivity
import com.fennotia.memorialtallpro.activity.Repair2Acivity
import com.fennotia.memorialtallpro.activity.RestaurantActivity
import com.fennotia.memorialtallpro.activity.ScrollingActivity
import com.fennotia.memorialtallpro.activity.TopicActivity
import com.fennotia.memorialtallpro.activity.VenuePersonActivity
import com.fennotia.memorialtallpro.fragment.FirstPagePropertyXml
import com.fennotia.memorialtallpro.photoview.PhotoView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The home page and the venue's content: honours, videos, images, details, topics, the categories. */
@Config(qualifiers = "w360dp-h3000dp")
class HomeTest : AppTest() {
    private fun openHome(): Pair<MainActivity, View> {
        val main = open(MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<FirstPagePropertyXml>().single().view!!
        // The footer text, the recommendation names and the venue title come from separate loads;
        // the page is ready only when all three have shown.
        waitFor { texts(home).contains("点击加载更多") && shown(home, R.id.tv_name).isNotEmpty() && shown(home, R.id.tvVenueTitle).isNotEmpty() }
        return main to home
    }

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /** The texts of the views with this id under [view], in layout order. */
    private fun shown(view: View, id: Int): List<String> = allViews(view).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { row -> views<TextView>(row).any { it.text == text } }

    /** Picks a tab as a finger does: the group hears of it. */
    private fun pick(tab: RadioButton) {
        tab.performClick()
        // Idling the main looper lets the work posted by the group's change listener run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Pulls [view] down as a finger does: the widget calls the listener the screen installed. */
    private fun pull(view: SwipeRefreshLayout) = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(view, "mListener").onRefresh()

    /** Scrolls [list] to its last row and lets it come to rest, as the widget tells its scroll listeners. */
    private fun scrollToEnd(list: RecyclerView) {
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // 100 ms lets the scroll settle before the listeners are told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The listeners are copied first so one that removes itself does not disturb the loop.
        ReflectionHelpers.getField<List<RecyclerView.OnScrollListener>>(list, "mScrollListeners").toList().forEach { it.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE) }
    }

    /**
     * Builds an honour record of this venue's cell; typeId "1" is what the exhibit tab and list
     * show.
     */
    private fun honour(id: String, typeId: String, name: String) = JsonObject().apply {
        addProperty("honorId", id); addProperty("cellId", "1152585479927300"); addProperty("typeId", typeId)
        addProperty("name", name); addProperty("title", "$name 的介绍"); addProperty("content", name); addProperty("url", "upload/honor/x.png")
    }

    @Test fun homeShowsAdsEntriesVenueHonoursAndRecommendationsAndRefreshes() {
        logIn()
        val (_, home) = openHome()
        // three ads of this cell, in their order
        assertEquals(3, views<ViewPager>(home.v<ConvenientBanner<Any>>(R.id.banner)).single().adapter!!.count)
        // Six entries in their stored order, with "更多" always last.
        assertEquals(listOf("在线点餐", "活动发布", "投诉建议", "报事报修", "我的小区", "场地租赁", "更多"), shown(home, R.id.tv_type))
        assertEquals(listOf("纪念馆社区"), shown(home, R.id.tvVenueTitle))
        assertTrue(shown(home, R.id.mixture).single().startsWith("纪念馆建于1955年"))
        // the first tab: four of the exhibits and the footer to the rest
        assertEquals(listOf("青铜编钟", "纺织机", "老式电话", "船模"), shown(home, R.id.name))
        assertEquals(listOf("纪念馆馆藏精品图录", "铜质编钟书签"), shown(home, R.id.tv_name))
        // the other tabs
        pick(home.v<RadioButton>(R.id.rb_header_4))
        waitFor { shown(home, R.id.name).contains("王师傅") }
        assertEquals(listOf("王师傅", "李老师", "张医生"), shown(home, R.id.name))
        // Three people fit on the tab, so no "load more" footer is shown.
        assertTrue("three persons need no footer", "点击加载更多" !in texts(home))
        pick(home.v<RadioButton>(R.id.rb_header_3))
        waitFor { shown(home, R.id.story_authorName).isNotEmpty() }
        assertEquals(listOf("一号展厅", "二号展厅", "三号展厅", "馆外花园"), shown(home, R.id.story_authorName))
        // pull to refresh shows what changed on the server
        val person = server.store().find("honors", "honorId", "1152610000000011")
        val book = server.store().find("homeRecommends", "id", "1152650000000101")
        pick(home.v<RadioButton>(R.id.rb_header_4))
        waitFor { shown(home, R.id.name).isNotEmpty() }
        try {
            person.addProperty("name", "王金宝师傅")
            book.addProperty("title", "馆藏精品图录（新版）")
            pull(home.v(R.id.swipeRefresh))
            waitFor { shown(home, R.id.name).contains("王金宝师傅") && shown(home, R.id.tv_name).contains("馆藏精品图录（新版）") }
        } finally {
            person.addProperty("name", "王师傅")
            book.addProperty("title", "纪念馆馆藏精品图录")
        }
    }

    @Test fun quickEntriesOpenTheirScreensAndAskToLogInFirst() {
        val (main, home) = openHome()
        val entries = home.v<RecyclerView>(R.id.banner_recycler)
        // the icons the code names by number
        val icons = listOf(R.drawable.zzw_busnes, R.drawable.zzw_repair_first, R.drawable.zzw_repair_first, R.drawable.zzw_repair_first, R.drawable.zzw_repair_first,
                R.drawable.zzw_repair_first, R.drawable.zzw_more)
        // Icons are compared by the resource id they were created from: one for ordering, five
        // repair icons, then "more".
        assertEquals(icons, views<android.widget.ImageView>(entries).map { shadowOf(it.drawable).createdFromResId })
        tap(row(entries, "在线点餐"))
        val restaurants = shadowOf(main).nextStartedActivity
        assertEquals(RestaurantActivity::class.java.name, restaurants.component!!.className)
        // The ordering entry passes its type id to the restaurant list.
        assertEquals("1152601737775700", restaurants.getStringExtra("typeId"))
        // nobody logged in: a prompt leads to the login screen
        shadowOf(main).clearNextStartedActivities()
        for (name in listOf("活动发布", "投诉建议", "报事报修", "我的小区")) {
            tap(row(entries, name))
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(texts(prompt.window!!.decorView).any { it.startsWith("用户未登录") })
            // The prompt starts nothing by itself; only its positive button leads to login.
            assertEquals(null, shadowOf(main).nextStartedActivity)
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        logIn()
        tap(row(entries, "活动发布"))
        val publish = shadowOf(main).nextStartedActivity
        assertEquals(ActPublicActivity::class.java.name, publish.component!!.className)
        // The publish entry opens the publisher with flag 1.
        assertEquals(1, publish.getIntExtra("flag", 0))
        tap(row(entries, "投诉建议"))
        assertEquals(ComplaintActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(row(entries, "报事报修"))
        assertEquals(Repair2Acivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap(row(entries, "我的小区"))
        assertEquals(MyCellActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test fun honourListLoadsMoreAsTheUserScrolls() {
        // 27 exhibits: a page of 20, then the last 7
        for (i in 1..21) server.store().all("honors").add(honour("11526199000000%02d".format(i), "1", "藏品$i"))
        val (main, home) = openHome()
        tap(views<TextView>(home).first { it.text == "点击加载更多" })
        val list = follow(main, ActivityVenuePerson::class.java)
        assertEquals("展品", list.v<TextView>(R.id.title_text).text)
        val rows = list.v<RecyclerView>(R.id.recyclerView)
        waitFor { rows.adapter!!.itemCount == 20 }
        // a next page that fails to come is asked for again at the next scroll to the end
        offline {
            // While offline the next-page request fails; the failure shows in the HTTP log under
            // the tag "WisdomHotel".
            scrollToEnd(rows)
            waitFor { ShadowLog.getLogsForTag("WisdomHotel").any { "HTTP FAILED" in it.msg } }
        }
        // Scrolls to the end on every check until the retried page brings the count to 27.
        waitFor { scrollToEnd(rows); rows.adapter!!.itemCount == 27 }
        rows.scrollToPosition(26)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // After scrolling to position 26, the last shown name is the last exhibit added.
        assertEquals("藏品21", shown(list.window.decorView, R.id.name).last())
    }

    @Test fun honourListTellsWhenEmpty() {
        val (main, home) = openHome()
        // the exhibits went away after the home page showed them
        val honours = server.store().all("honors")
        val exhibits = honours.filter { it.get("typeId").asString == "1" }
        // Exhibits are removed only after the home page has shown them; the finally block adds
        // them back.
        honours.removeAll(exhibits)
        try {
            tap(views<TextView>(home).first { it.text == "点击加载更多" })
            val list = follow(main, ActivityVenuePerson::class.java)
            waitFor { texts(list.window.decorView).contains("暂无数据") }
        } finally {
            honours.addAll(exhibits)
        }
    }

    @Test fun videoListShowsTheCellsVideosAndOpensOne() {
        // Ten extra videos of this cell, dated 1 to 10 August.
        for (i in 1..10) server.store().all("videos").add(JsonObject().apply {
            addProperty("cellId", "1152585479927300"); addProperty("typeId", "1"); addProperty("title", "讲座$i")
            addProperty("url", "upload/video/talk$i.mp4"); addProperty("createTime", "2018-08-%02d 19:00:00".format(i))
        })
        val (main, home) = openHome()
        pick(home.v<RadioButton>(R.id.rb_header_2))
        // The home tab shows four videos.
        waitFor { shown(home, R.id.video_intro).size == 4 }
        assertEquals(listOf("纪念馆全景导览", "老工人口述历史", "编钟演奏", "纱厂的一天"), shown(home, R.id.video_intro))
        // a video of the home page opens its own page
        tap(row(home.v(R.id.content_venue), "编钟演奏"))
        val page = follow(main, ScrollingActivity::class.java)
        // The first three texts of the video page: the title bar, the play mark, then the video
        // title.
        assertEquals(listOf("视频", "▶", "编钟演奏"), texts(page.window.decorView).take(3))
        // the list of all: a first page of twelve
        tap(views<TextView>(home).first { it.text == "点击加载更多" })
        val videos = follow(main, AutoPlayRecyclerViewActivity::class.java)
        val rows = videos.v<RecyclerView>(R.id.recyclerView)
        // The full list's first page holds twelve videos.
        waitFor { rows.adapter!!.itemCount == 12 }
        // the other three of this cell as the user scrolls, and word that all is loaded
        scrollToEnd(rows)
        // The second page brings the total to 15, and a toast says everything is loaded.
        waitFor { rows.adapter!!.itemCount == 15 }
        assertEquals("所有数据已加载", ShadowToast.getTextOfLatestToast())
        rows.scrollToPosition(14)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("讲座10", shown(videos.window.decorView, R.id.video_title).last())
        tap(row(rows, "讲座10"))
        assertTrue(texts(follow(videos, ScrollingActivity::class.java).window.decorView).contains("讲座10"))
    }

    @Test fun honourAndRecommendationOpenTheirDetailAsHtml() {
        val (main, home) = openHome()
        tap(row(home.v(R.id.content_venue), "纺织机"))
        val honour = follow(main, VenuePersonActivity::class.java)
        // The detail screen's texts in order: the title bar, the heading line, and the body from
        // the record's HTML.
        assertEquals(listOf("纺织机", "纺织机1920年代纱厂织机", "杨树浦纱厂使用过的织机。"), texts(honour.window.decorView))
        tap(row(home.v(R.id.recyclerView), "铜质编钟书签"))
        val recommendation = follow(main, VenuePersonActivity::class.java)
        // Texts are trimmed because the HTML body brings surrounding whitespace.
        assertEquals(listOf("编钟书签", "编钟书签铜质编钟书签", "文创书签，一套四枚。"), texts(recommendation.window.decorView).map { it.trim() })
        tap(recommendation.v(R.id.tittle_back))
        assertTrue(recommendation.isFinishing)
    }

    @Test fun galleryPhotoOpensFullScreenAndSwipes() {
        val (main, home) = openHome()
        pick(home.v<RadioButton>(R.id.rb_header_3))
        waitFor { shown(home, R.id.story_authorName).size == 4 }
        tap(views<TextView>(home).first { it.text == "点击加载更多" })
        val gallery = follow(main, ActivityVenuePerson::class.java)
        assertEquals("图库", gallery.v<TextView>(R.id.title_text).text)
        // The full gallery shows five halls, one more than the home tab.
        waitFor { shown(gallery.window.decorView, R.id.story_authorName).size == 5 }
        // the second photo of the first hall
        val photos = row(gallery.v(R.id.recyclerView), "一号展厅").v<RecyclerView>(R.id.frame_img)
        // Index 1 is the second photo of the first hall's inner list.
        tap(photos.getChildAt(1).v(R.id.delete_iv))
        val scan = follow(gallery, PhotoScanActivity::class.java)
        val root = scan.window.decorView
        // The counter counts from 1 while the pager counts from 0: "2/3" is pager item 1.
        assertTrue(texts(root).contains("2/3"))
        val pager = views<ViewPager>(root).single()
        assertEquals(1, pager.currentItem)
        // on to the next photo
        pager.setCurrentItem(2, true)
        // A smooth scroll needs time; one second lets the pager and its counter settle on "3/3".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(texts(root).contains("3/3"))
        tap(views<PhotoView>(pager)[0])
        // Tapping a photo closes the full-screen view.
        assertTrue(scan.isFinishing)
    }

    @Test fun topicFromDiscoverListsItsNewsOpensOneAndRefreshes() {
        val main = open(MainActivity::class.java)
        tap(row(discover(main, 3), "老照片里的社区"))
        val topic = follow(main, TopicActivity::class.java)
        val root = topic.window.decorView
        waitFor { shown(root, R.id.item_title).isNotEmpty() }
        assertEquals(listOf("馆庆专题之一：建馆往事", "馆庆专题之二：老馆员"), shown(root, R.id.item_title))
        // A copy of the second news item with a new id and title becomes a third item; the finally
        // block removes it.
        val news3 = server.store().find("topicNews", "newsId", "1152660000000102").deepCopy().apply {
            addProperty("newsId", "1152660000000103"); addProperty("title", "馆庆专题之三：新馆")
        }
        server.store().all("topicNews").add(news3)
        try {
            pull(topic.v(R.id.swipeRefresh))
            waitFor { shown(root, R.id.item_title).size == 3 }
        } finally {
            server.store().all("topicNews").remove(news3)
        }
        tap(row(topic.v(R.id.recyclerView), "馆庆专题之二：老馆员"))
        val news = follow(topic, VenuePersonActivity::class.java)
        assertEquals(listOf("馆庆专题之二：老馆员", "三代馆员的故事", "三代人守着一座馆。"), texts(news.window.decorView).map { it.trim() })
    }

    @Test fun categoriesAreRearrangedForTheHomePageAndLifeTypesOpen() {
        val (main, home) = openHome()
        val entries = home.v<RecyclerView>(R.id.banner_recycler)
        tap(row(entries, "更多"))
        val started = shadowOf(main).nextStartedActivityForResult
        // The category screen is opened by hand with the intent the main screen started for a
        // result.
        val classify = open(ClassifyItemsActivity::class.java, started.intent)
        val using = classify.v<RecyclerView>(R.id.recyclerClassify)
        val all = classify.v<RecyclerView>(R.id.recyclerClassify1)
        assertEquals(listOf("在线点餐", "活动发布", "投诉建议", "报事报修", "我的小区", "场地租赁"), shown(using, R.id.classify_name))
        waitFor { shown(all, R.id.classify_name).isNotEmpty() }
        assertEquals(listOf("家政服务", "家电维修", "快递代收", "洗衣"), shown(all, R.id.classify_name))
        // drag the first entry over the second, then over the third
        val drag = ReflectionHelpers.getField<ItemTouchHelper.Callback>(classify, "callback")
        for (to in 1..2) {
            // Moving 0 onto 1 gives [活动发布, 在线点餐, 投诉建议, …]. Moving 1 onto 2 then gives [活动发布, 投诉建议,
            // 在线点餐, …].
            drag.onMove(using, using.findViewHolderForAdapterPosition(to - 1)!!, using.findViewHolderForAdapterPosition(to)!!)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        assertEquals(listOf("活动发布", "投诉建议", "在线点餐", "报事报修", "我的小区", "场地租赁"), shown(using, R.id.classify_name))
        tap(row(all, "家电维修").v(R.id.classify_liner))
        val life = shadowOf(classify).nextStartedActivity
        assertEquals(OnlineBuyActivity::class.java.name, life.component!!.className)
        assertEquals("家电维修", life.getStringExtra("head_name"))
        // A life type opens the buy screen with its name and its page path.
        assertEquals("life/fix.htm", life.getStringExtra("url"))
        tap(classify.v(R.id.tittle_back))
        assertEquals(Activity.RESULT_OK, shadowOf(classify).resultCode)
        // Hands the category screen's result back to the main screen, as the system would when it
        // closes.
        shadowOf(main).receiveResult(started.intent, shadowOf(classify).resultCode, shadowOf(classify).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The home entries take the new order, with "更多" added back at the end.
        assertEquals(listOf("活动发布", "投诉建议", "在线点餐", "报事报修", "我的小区", "场地租赁", "更多"), shown(home, R.id.tv_type))
        tap(row(entries, "在线点餐"))
        // Entries follow their label, not their position: "在线点餐" still opens the restaurant list.
        assertEquals(RestaurantActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
