/*
 * Robolectric tests of the forum channel (discover channel 2): paging at the end of the list,
 * likes, deleting one's own post, writing posts with pictures, and drafts kept in the local
 * database. Every writer screen opened through `writerFrom`, or added by hand to `writers`, is
 * torn down by `leaveWriters` after each test. Posts created through the server are removed again
 * with `removePosts`, because the paging case counts the seed's topics.
 */
package com.fennotia.memorialtallpro

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.DraftsActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.view.FootView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The writers a test opened: destroyed after it, as leaving them does, so that their upload queue listeners go. */
val writers = ArrayList<ActivityController<WriteForumActivity>>()

/** Waits for [from] to start the writer and opens it. */
fun AppTest.writerFrom(from: Activity): WriteForumActivity {
    // The intent that `from` started, which `startedBy` waits for.
    val intent = startedBy(from)
    assertEquals(WriteForumActivity::class.java.name, intent.component!!.className)
    // The writer is built from that same intent, so it receives the extras the caller set; `setup`
    // takes it through create, start and resume.
    return Robolectric.buildActivity(WriteForumActivity::class.java, intent).setup().also { writers.add(it) }.get()
}

fun leaveWriters() {
    // Runs the lifecycle in the order a real exit does: pause, then stop, then destroy.
    writers.forEach { it.pause().stop().destroy() }
    // Cleared so the next test does not destroy these controllers a second time.
    writers.clear()
}

class ForumTest : AppTest() {
    @After fun leave() = leaveWriters()

    private fun forum(loggedIn: Boolean = true): Pair<MainActivity, View> {
        // Logging in first skips the login screen that the main screen otherwise starts.
        if (loggedIn) logIn()
        val main = open(MainActivity::class.java)
        // Without a login the main screen starts the login screen; that start is consumed here.
        if (!loggedIn) shadowOf(main).nextStartedActivity
        val page = discover(main, 2)
        // This seed post appears once the forum list has loaded.
        waitFor { "今晚小区广场有露天电影，大家一起来看！" in texts(page) }
        return main to page
    }

    private fun topics(userId: String) = server.store().where("topics", "regUserId", userId)

    /** Removes the posts with [content] that the user wrote here: the list's cases count the seed's posts. */
    private fun removePosts(content: String) = server.store().all("topics").removeAll(topics("100").filter { it.get("content").asString == content })

    @Test fun forumListLoadsTheNextPageAtTheEnd() {
        val (_, page) = forum(loggedIn = false)
        forum(loggedIn = false) // the main screen opened again builds a second forum list, with its own loader
        val list = views<RecyclerView>(page).first { it.isShown }
        // Twelve seed topics on the first page plus one footer row.
        assertEquals(12 + 1, list.adapter.itemCount)
        assertEquals("加载中...", FootView.footText.text.toString())
        // Position 12 is the footer, so the list ends at the bottom.
        list.scrollToPosition(12)
        shadowOf(Looper.getMainLooper()).idle()
        val t = SystemClock.uptimeMillis()
        // A finger drag that starts at y 400 and ends at y 300, with events 300 ms apart: DOWN,
        // MOVE, MOVE, UP. The upward drag at the end of the list is what asks for the next page.
        for ((i, y) in listOf(400f, 380f, 300f, 300f).withIndex()) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == 3) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300L, action, 100f, y, 0))
        }
        // All topics plus the footer means every page has arrived.
        waitFor { list.adapter.itemCount == server.store().all("topics").size + 1 }
        assertEquals("已经到底了", FootView.footText.text.toString())
    }

    @Test fun likeAndUnlikeAPost() {
        val (_, page) = forum()
        val text = "今晚小区广场有露天电影，大家一起来看！"
        // The seed post starts with two likes.
        assertTrue("(2)" in texts(row(page, text)))
        // a like that cannot reach the server leaves the button for another try
        offline { tap(row(page, text).findViewById<View>(R.id.story2_heart)!!) }
        settle()
        // the like counts on its own post though another row is tapped before the reply
        synchronized(server.store()) {
            tap(row(page, text).findViewById<View>(R.id.story2_heart)!!)
            tap(rows(page).first { text !in texts(it) }.findViewById<View>(R.id.story2_comment)!!)
        }
        // The like counted on its own post: two becomes three.
        waitFor { "(3)" in texts(row(page, text)) }
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast())
        assertEquals(3, server.store().where("topicHearts", "topicId", "1730").size)
        // Tapping the count text works as an unlike too.
        tap(row(page, text).findViewById<View>(R.id.story2_heart_tv)!!)
        waitFor { "(2)" in texts(row(page, text)) }
        // Only user 100's like is removed; the other two users' likes stay.
        assertEquals(listOf("1702", "1703"), server.store().where("topicHearts", "topicId", "1730").map { it.get("userId").asString })
    }

    @Test fun deleteMyPost() {
        val (_, page) = forum()
        val mine = "我家阳台的花开了，分享一下。"
        val delete = row(page, mine).findViewById<View>(R.id.story2_delete)!!
        // The delete button is visible only on the logged-in user's own post.
        assertEquals(listOf(mine), rows(page).filter { it.findViewById<View>(R.id.story2_delete)?.visibility == View.VISIBLE }
                .map { it.findViewById<TextView>(R.id.story_cont)!!.text.toString() })
        tap(delete)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("是否删除该帖子？" in texts(dialog.window!!.decorView))
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor { mine !in texts(page) }
        // User 100 has no post left on the server.
        assertTrue(topics("100").isEmpty())
    }

    @Test fun forumActionsNeedALogIn() {
        val (_, page) = forum(loggedIn = false)
        assertTrue(rows(page).all { it.findViewById<View>(R.id.story2_delete)?.visibility != View.VISIBLE })
        tap(row(page, "今晚小区广场有露天电影，大家一起来看！").findViewById<View>(R.id.story2_heart)!!)
        assertTrue("请登录！！！" in texts((ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView))
        // The count stays at the seed's two likes.
        assertEquals(2, server.store().where("topicHearts", "topicId", "1730").size)
    }

    private fun writer(main: MainActivity): WriteForumActivity {
        tap(main.at(R.id.header_img_right1))
        return writerFrom(main)
    }

    /** Taps the last picture tile (the "add" tile) of the writer. */
    private fun addPictures(writer: WriteForumActivity) {
        val grid = writer.findViewById<RecyclerView>(R.id.recycler)!!
        // The tap goes to the `delete_iv` view of the last tile, which is the add tile.
        tap(grid.getChildAt(grid.childCount - 1).findViewById<View>(R.id.delete_iv)!!)
        // More than one tile means pictures were added next to the add tile.
        waitFor { grid.adapter.itemCount > 1 }
    }

    @Test fun writeAPostWithPictures() {
        System.setProperty("stub.gallery.dir", galleryOf(2).path)
        try {
            val (main, _) = forum()
            val writer = writer(main)
            assertEquals("新建帖子", writer.findViewById<TextView>(R.id.title_text)!!.text.toString())
            writer.findViewById<EditText>(R.id.write_content)!!.setText("小区的银杏黄了")
            addPictures(writer)
            // Two gallery pictures plus the add tile make three.
            assertEquals(3, writer.findViewById<RecyclerView>(R.id.recycler)!!.adapter.itemCount)
            tap(writer.at(R.id.writer_upload))
            waitFor { ShadowToast.showedToast("发布成功") }
            assertTrue(writer.isFinishing)
            val post = topics("100").single { it.get("content").asString == "小区的银杏黄了" }
            assertEquals(2, post.getAsJsonArray("imgList").size())
            assertEquals("纪念馆社区", post.get("cellName").asString)
        } finally {
            System.clearProperty("stub.gallery.dir")
            // Runs even when an assertion fails, so the seed topic count is back for other cases.
            removePosts("小区的银杏黄了")
        }
    }

    @Test fun aDraftIsKeptAndPublishedLater() {
        val (main, _) = forum()
        val writer = writer(main)
        writer.findViewById<EditText>(R.id.write_content)!!.setText("周末跳蚤市场，有人来摆摊吗？")
        // Leaving a writer that has text keeps that text as a draft.
        tap(writer.at(R.id.tittle_back))
        assertTrue(writer.isFinishing)
        // This header button of the forum channel opens the drafts list.
        tap(main.at(R.id.title_tv_right))
        val drafts = follow(main, DraftsActivity::class.java)
        val list = drafts.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { list.childCount == 1 }
        assertTrue("周末跳蚤市场，有人来摆摊吗？" in texts(list))
        tap(list.getChildAt(0).findViewById<View>(R.id.draft_item)!!)
        val edit = writerFrom(drafts)
        // A writer opened from a draft shows the edit title instead of the new-post title.
        assertEquals("编辑帖子", edit.findViewById<TextView>(R.id.title_text)!!.text.toString())
        val content = edit.findViewById<EditText>(R.id.write_content)!!
        assertEquals("周末跳蚤市场，有人来摆摊吗？", content.text.toString())
        content.append("周六上午九点。")
        tap(edit.at(R.id.writer_upload))
        waitFor { ShadowToast.showedToast("发布成功") }
        // The post keeps the draft text with the appended sentence.
        assertEquals(1, topics("100").count { it.get("content").asString == "周末跳蚤市场，有人来摆摊吗？周六上午九点。" })
        // Publishing a draft removes it from the local database.
        assertTrue(BookSqliteDatabase.getInstance(app).queryNote(100)!!.isEmpty())
        removePosts("周末跳蚤市场，有人来摆摊吗？周六上午九点。")
    }

    @Test fun anEmptyPostIsRefusedCanBeSentAgainAndIsNotKept() {
        val (main, _) = forum()
        val before = server.store().all("topics").size
        val empty = writer(main)
        tap(empty.at(R.id.writer_upload))
        // An empty post is refused and the writer stays open.
        waitFor { ShadowToast.showedToast("发布失败") }
        assertFalse(empty.isFinishing)
        assertEquals(before, server.store().all("topics").size)
        // a network failure is told and leaves the add-picture tile
        offline {
            // Resets toasts so the wait below can only see the toast raised by this send.
            ShadowToast.reset()
            tap(empty.at(R.id.writer_upload))
            waitFor { ShadowToast.showedToast("发布失败") }
        }
        // No dialog is left showing after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Only the add tile remains.
        assertEquals(1, empty.findViewById<RecyclerView>(R.id.recycler)!!.adapter.itemCount)
        empty.findViewById<EditText>(R.id.write_content)!!.setText("再发一次")
        tap(empty.at(R.id.writer_upload))
        waitFor { ShadowToast.showedToast("发布成功") }
        assertEquals(before + 1, server.store().all("topics").size)
        removePosts("再发一次")
        val leaving = writer(main)
        tap(leaving.at(R.id.tittle_back))
        assertTrue(leaving.isFinishing)
        // Leaving an empty writer keeps no draft.
        assertTrue(BookSqliteDatabase.getInstance(app).queryNote(100)!!.isEmpty())
    }

    @Test fun editsOfADraftAreKeptOnLeaving() {
        logIn()
        val db = BookSqliteDatabase.getInstance(app)
        val draft = Note().apply { title = "旧草稿"; content = "旧草稿"; groupName = "生活·娱乐"; bgColor = "#FFFFFF"; uid = 100 }
        draft.id = db.insertNote(draft).toInt()
        // Flag 1 with a draft opens the writer in draft-editing mode; it is added to `writers` so
        // it is torn down after the test.
        val edit = Robolectric.buildActivity(WriteForumActivity::class.java, Intent().putExtra("flag", 1).putExtra("data", draft)).setup().also { writers.add(it) }.get()
        edit.findViewById<EditText>(R.id.et_new_title)!!.setText("新标题")
        edit.findViewById<EditText>(R.id.write_content)!!.setText("新草稿")
        tap(edit.at(R.id.tittle_back))
        val kept = db.queryNote(100)!!.single { it.id == draft.id }
        // Deleted before the assertion so a failure does not leave the draft behind for other
        // cases.
        db.deleteNote(100, draft.id)
        assertEquals("新标题" to "新草稿", kept.title to kept.content)
    }
}
