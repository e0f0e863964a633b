/*
 * Robolectric tests of the discover tab's channels, activity sign-up, the activity detail screen
 * and the activity publisher, run against the local server that `AppTest` provides. The top-level
 * helpers are shared with the other test classes. `discover` switches the main screen to a bottom
 * tab and a channel. `rows` and `row` then read whichever channel list is shown, and `row` scrolls
 * until the wanted text appears. Tests edit records in `server.store()` and check both the screen
 * and the stored records. Changes the cases rely on are put back, and local drafts are deleted, so
 * later cases still see the seed data.
 */
package com.fennotia.memorialtallpro

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.ActDetailActivity
import com.fennotia.memorialtallpro.activity.ActPublicActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.TopicActivity
import com.fennotia.memorialtallpro.activity.VenuePersonActivity
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.model.ResultsList
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import io.github.yedaxia.richeditor.RichTextEditor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/** A gallery folder (for -Dstub.gallery.dir) holding [count] small pictures. */
fun galleryOf(count: Int): File = Files.createTempDirectory("gallery").toFile().also { dir ->
    for (i in 1..count) ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", File(dir, "photo$i.png"))
}

/** The view [id] of this screen. */
fun Activity.at(id: Int): View = findViewById<View>(id)!!

/** Opens the discover tab of [main] on channel [channel] and returns the channel's page. */
fun AppTest.discover(main: MainActivity, channel: Int): View {
    // Index 3 picks the fourth bottom tab item, where the channel TabLayout lives.
    tap(views<BaseTabItem>(main.window.decorView)[3])
    // `channel` is a tab index of the only TabLayout on screen; an index with no tab fails at
    // `!!`.
    views<TabLayout>(main.window.decorView).single().getTabAt(channel)!!.select()
    waitFor { true }
    // Returns the whole content container rather than one channel's page, so callers narrow to the
    // shown list themselves.
    return main.at(R.id.content)
}

/** The row views of the list under [page], laid out. */
fun AppTest.rows(page: View): List<View> {
    // Every channel keeps its own list in the tree; only the one currently shown counts.
    val list = views<RecyclerView>(page).first { it.isShown }
    // Waits until the adapter is attached and at least one row is laid out, because child views
    // exist only for laid-out rows.
    waitFor { list.adapter != null && list.childCount > 0 }
    // Only laid-out children are returned, not every adapter item.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The row under [page] that shows [text]. */
fun AppTest.row(page: View, text: String): View {
    val list = views<RecyclerView>(page).first { it.isShown }
    // `rows(page)` is called only for its wait, so that the adapter is set before `itemCount` is
    // read. For 12 items this gives at most 12 search passes, each followed by a scroll one
    // position further.
    for (p in 0 until rows(page).let { list.adapter.itemCount }) {
        rows(page).firstOrNull { text in texts(it) }?.let { return it }
        list.scrollToPosition(p)
        waitFor { true }
    }
    // Throws IllegalStateException when no position showed the text.
    error("no row shows $text")
}

class DiscoverTest : AppTest() {
    /**
     * Passes once every given text appears somewhere under `page`, in any order.
     */
    private fun shown(page: View, vararg text: String) = waitFor { texts(page).containsAll(text.toList()) }

    @Test fun channelsListTheirRowsAndOpenItems() {
        val main = open(MainActivity::class.java)
        // Consumes the login start so that the next `nextStartedActivity` call returns what the
        // tap below opens.
        shadowOf(main).nextStartedActivity // nobody is logged in: the login screen
        val page = discover(main, 0)
        shown(page, "纪念馆冬季开放时间调整", "12月起每日9:00-16:30开放")
        // pulling the list down loads it again
        val news = server.store().find("news", "newsId", "1711")!!
        news.addProperty("description", "12月起每日9:00-17:00开放")
        // Reads the listener the screen installed on the SwipeRefreshLayout and calls it directly,
        // as a pull gesture would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(views<SwipeRefreshLayout>(page).single(), "mListener").onRefresh()
        shown(page, "12月起每日9:00-17:00开放")
        // Puts the seed description back before moving on.
        news.addProperty("description", "12月起每日9:00-16:30开放")
        tap(row(page, "纪念馆冬季开放时间调整"))
        assertEquals(VenuePersonActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        discover(main, 1)
        shown(page, "社区读书会", "2026-11-01-2026-12-20", "可报名人数：5-30")
        discover(main, 3)
        shown(page, "垃圾分类，你我同行", "老照片里的社区")
        tap(row(page, "老照片里的社区"))
        // The topic row passes its news id as the "newsId" extra.
        assertEquals("1714", shadowOf(main).nextStartedActivity.also { assertEquals(TopicActivity::class.java.name, it.component!!.className) }
                .getStringExtra("newsId"))
        discover(main, 4)
        shown(page, "2026年第四季度物业收支公示")
        // Checks that a news item of channel 0 is not mixed into channel 4.
        assertFalse("纪念馆冬季开放时间调整" in texts(page))
        discover(main, 5)
        shown(page, "老街修鞋铺", "纪念路12号", "社区便民理发")
    }

    private fun commitOf(row: View) = row.findViewById<TextView>(R.id.item_activity_commit)!!

    @Test fun signUpForAnActivityFromItsRowAndCancel() {
        logIn()
        val main = open(MainActivity::class.java)
        val page = discover(main, 1)
        shown(page, "社区读书会")
        tap(commitOf(row(page, "社区读书会")))
        waitFor { ShadowToast.getTextOfLatestToast() == "报名成功" }
        // The sign-up record carries the logged-in user's id, 100.
        assertEquals(listOf("100"), server.store().where("activitySigns", "activityId", "1740").map { it.get("regUserId").asString })
        // A second tap on the same button withdraws the sign-up and deletes the record.
        tap(commitOf(row(page, "社区读书会")))
        waitFor { ShadowToast.getTextOfLatestToast() == "报名取消" }
        assertTrue(server.store().where("activitySigns", "activityId", "1740").isEmpty())
    }

    @Test fun signingUpNeedsALogIn() {
        val main = open(MainActivity::class.java)
        shadowOf(main).nextStartedActivity
        val page = discover(main, 1)
        shown(page, "社区读书会")
        tap(commitOf(row(page, "社区读书会")))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The tap only starts the login screen; no sign-up record is written.
        assertTrue(server.store().where("activitySigns", "activityId", "1740").isEmpty())
    }

    @Test fun activityDetailShowsItsSignUpList() {
        logIn()
        val main = open(MainActivity::class.java)
        val page = discover(main, 1)
        shown(page, "纪念馆志愿讲解")
        tap(row(page, "纪念馆志愿讲解"))
        val detail = follow(main, ActDetailActivity::class.java)
        val root = detail.window.decorView
        shown(root, "报名人数1", "江湾居民", "13700137001", "2026-10-02 08:30:00", "纪念馆志愿讲解", "为游客讲解馆藏故事",
                "2026-10-01到2026-12-31", "纪念馆一楼大厅", "刘馆员", "暂未提供", "可报名人数1-1")
        // The rich text is read as plain text and trimmed, because surrounding whitespace differs.
        assertEquals("需提前参加一次培训。", (detail.at(R.id.rich_editor) as TextView).text.trim().toString())
    }

    /** Picks a day in the date dialog that [field] opens. */
    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        // The date field reacts to a touch that ends, so only ACTION_UP is sent.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months run from 0, so `month - 1` turns (2027, 1, 10) into 10 January 2027.
        views<DatePicker>(dialog.window!!.decorView).single().updateDate(year, month - 1, day)
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    private fun openPublisher(): ActPublicActivity {
        logIn()
        val main = open(MainActivity::class.java)
        // Channel 1 is the one whose header button opens the publisher.
        discover(main, 1)
        tap(main.at(R.id.header_img_right1))
        return follow(main, ActPublicActivity::class.java)
    }

    private fun fill(editor: Activity, vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> editor.findViewById<EditText>(id)!!.setText(text) }

    @Test fun publishAnActivityWithAPicture() {
        // Points the picture source at a folder of one picture; the finally block clears the
        // property so other tests are not affected.
        System.setProperty("stub.gallery.dir", galleryOf(1).path)
        try {
            // The storage permission is granted before "add image" is tapped.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val editor = openPublisher()
            fill(editor, R.id.writeEtTitle to "社区篮球赛", R.id.writeEtIntro to "三对三友谊赛", R.id.writeEtStartAddress to "社区篮球场",
                    R.id.writeContract to "陈教练", R.id.writePhone to "13612345678", R.id.writeCountLimitMin to "6", R.id.writeCountLimitMax to "24")
            pickDate(editor.at(R.id.writeEtInTime), 2027, 1, 10)
            pickDate(editor.at(R.id.writeEtOutTime), 2027, 1, 20)
            val rich = editor.findViewById<RichTextEditor>(R.id.rich_editor)!!
            views<EditText>(rich)[0].setText("报名后请准时到场。")
            tap(editor.at(R.id.tv_add_img))
            // The picture has been uploaded once the editor's HTML refers to the server's upload
            // path.
            waitFor { rich.htmlContent.contains(server.baseUrl() + "/upload/activity/") }
            tap(editor.at(R.id.title_tv_right))
            waitFor { ShadowToast.getTextOfLatestToast() == "活动发布成功" }
            assertTrue(editor.isFinishing)
            val act = server.store().find("activities", "activityName", "社区篮球赛")!!
            assertEquals("三对三友谊赛", act.get("introduction").asString)
            // A picked date is stored as yyyy-MM-dd.
            assertEquals("2027-01-10", act.get("starttime").asString)
            assertEquals("2027-01-20", act.get("endtime").asString)
            assertEquals("24", act.get("maxCount").asString)
            // Stored content is the typed paragraph, the uploaded image under a numeric file name,
            // and a trailing empty paragraph.
            assertTrue(act.get("content").asString.matches(Regex("<p>报名后请准时到场。</p><img src=\"http://127\\.0\\.0\\.1:\\d+/upload/activity/\\d+\\.png\"><p></p>")))
            assertEquals("1152585479927300", act.get("cellId").asString)
        } finally {
            System.clearProperty("stub.gallery.dir")
        }
    }

    /**
     * Checks run in this order: empty title, end date before start date, then the 7-digit phone
     * "1361234". Each failure leaves the form open.
     */
    @Test fun publishingChecksTheFormAndLeavingKeepsADraft() {
        val editor = openPublisher()
        tap(editor.at(R.id.title_tv_right))
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast())
        fill(editor, R.id.writeEtTitle to "社区象棋赛", R.id.writeContract to "陈教练", R.id.writePhone to "1361234")
        pickDate(editor.at(R.id.writeEtInTime), 2027, 1, 20)
        pickDate(editor.at(R.id.writeEtOutTime), 2027, 1, 10)
        tap(editor.at(R.id.title_tv_right))
        assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast())
        pickDate(editor.at(R.id.writeEtOutTime), 2027, 1, 30)
        tap(editor.at(R.id.title_tv_right))
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast())
        tap(editor.at(R.id.tittle_back))
        assertTrue(editor.isFinishing)
        // Leaving with the back button stores the form as a local draft for user 100 and publishes
        // nothing.
        assertEquals(listOf("社区象棋赛"), BookSqliteDatabase.getInstance(app).queryNote(100)!!.map { it.title })
        assertTrue(server.store().where("activities", "activityName", "社区象棋赛").isEmpty())
    }

    @Test fun editingADraftKeepsTheEdits() {
        logIn()
        val db = BookSqliteDatabase.getInstance(app)
        val draft = Note().apply { title = "社区围棋赛"; content = "<p>周六下午</p>"; groupName = "2027-01-01"; bgColor = "#FFFFFF"; uid = 100 }
        // The row id returned by the database becomes the draft's id, so the editor updates this
        // row and does not add a new one.
        draft.id = db.insertNote(draft).toInt()
        // Flag 2 together with the draft opens the publisher in draft-editing mode.
        val editor = open(ActPublicActivity::class.java, Intent().putExtra("flag", 2).putExtra("data", draft))
        fill(editor, R.id.writeEtTitle to "社区围棋公开赛")
        tap(editor.at(R.id.tittle_back))
        assertEquals("社区围棋公开赛", db.queryNote(100)!!.single { it.id == draft.id }.title)
        // The draft is deleted so other cases that read user 100's drafts find none.
        db.deleteNote(100, draft.id)
    }

    @Test fun detailsWithoutContentShowTheRest() {
        // Each of the three detail models is sent as the "data" extra, and its name or title must
        // appear as the screen title.
        for ((data, title) in listOf<Pair<java.io.Serializable, String>>(Data(name = "老馆员") to "老馆员", FoundGraphicTextListData(title = "停水通知") to "停水通知", ResultsList(title = "馆庆专题") to "馆庆专题"))
            assertEquals(title, open(VenuePersonActivity::class.java, Intent().putExtra("data", data)).findViewById<TextView>(R.id.title_text)!!.text.toString())
    }
}
