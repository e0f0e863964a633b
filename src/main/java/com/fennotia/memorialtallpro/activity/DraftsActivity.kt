/*
 * Shows the current user's drafts in a swipe-back screen, reading them from the local SQLite
 * database into the `note` list that the adapter displays. `note` is shared by the adapter, the
 * touch callback and initData, so every change to it is followed by a matching adapter
 * notification. initData reloads it on every onResume and on pull-to-refresh. Swiping an item left
 * deletes its database row and removes it from the list. Tapping an item child opens
 * WriteForumActivity with that note. When the list is empty, the Titanic text view takes the
 * list's place with an empty message.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.graphics.Canvas
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.KeyEvent
import android.view.View
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.DraftAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.util.Typefaces
import com.fennotia.memorialtallpro.view.HorizontalDividerItemDecoration
import com.fennotia.memorialtallpro.view.Titanic
import android.content.Intent
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import kotlinx.android.synthetic.main.activity_fiedlease.*
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 *类描述：草稿箱
 */
class DraftsActivity : SwipeBackActivity() {
    private var draftAdapter: DraftAdapter? = null
    /**
     * initData clears and refills this same list in place and then notifies the adapter, which was
     * built with it.
     */
    private var note: MutableList<Note>? = ArrayList<Note>()
    private var sql: BookSqliteDatabase? = null
    private var appl: ApplicationMemorial? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fiedlease)
        appl=application as ApplicationMemorial
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        title_text.text = "草稿箱"
        //返回
        tittle_back.visibility = View.VISIBLE
       tittle_back.onClick {
            setResult(Activity.RESULT_OK)
            finish()
        }
        sql = BookSqliteDatabase.getInstance(this)

        titanic.typeface = Typefaces.get(this, "Satisfy-Regular.ttf")
        // The loading text starts hidden and is shown only when it carries the empty message.
        titanic.visibility = View.GONE
        titanic.text = getString(R.string._loading)
        Titanic.start(titanic)
        draftAdapter = DraftAdapter(R.layout.adapter_drafs, note)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                .drawable()
                .size(1)
                .margin(resources.getDimensionPixelSize(R.dimen.m_10), resources.getDimensionPixelSize(R.dimen.m_5))
                .build())
        recyclerView.adapter = draftAdapter
        //拖拽删除
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Moving by adjacent swaps shifts every item in between by one place. For example,
                // a move from 1 to 3 swaps (1,2) and then (2,3), so the item lands at 3 and the
                // old items at 2 and 3 move up to 1 and 2. Only the in-memory order changes, not
                // the database.
                if (fromPosition < toPosition) {
                    var i = fromPosition
                    while (i < toPosition) {
                        Collections.swap(note, i, i + 1)
                        i++
                    }
                } else {
                    var i = fromPosition
                    while (i >= toPosition + 1) {
                        Collections.swap(note, i, i - 1)
                        i--
                    }
                }
                //notifyItemMoved表示执行了一次数据交换动画
                draftAdapter!!.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // The database row, keyed by the note's uid and id, is deleted before the note is
                // removed from the list, and the same position is then used for notifyItemRemoved.
                val position = viewHolder.adapterPosition
                sql!!.deleteNote(note!![position].uid!!,note!![position].id)
                note!!.remove(note!![position])
                //这里调用该方法会出现删除动画
                draftAdapter!!.notifyItemRemoved(position)
                // When the last item is deleted, the screen switches to the same empty state that
                // initData shows.
                if (note!!.isEmpty()) {
                    recyclerView.visibility = View.GONE
                    Titanic.cancel()
                    titanic.visibility = View.VISIBLE
                    titanic.text = "暂无数据"
                }
            }

            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                //滑动时改变Item的透明度
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    // Opacity falls linearly with swipe distance. For example, a dX of -150 on a
                    // 600-pixel-wide item gives 1 - 150/600 = 0.75.
                    val alpha = 1 - Math.abs(dX) / viewHolder.itemView.width.toFloat()
                    viewHolder.itemView.alpha = alpha
                    viewHolder.itemView.translationX = dX
                }
            }
        }).attachToRecyclerView(recyclerView)
        //下拉刷新
        swipeRefresh.setOnRefreshListener{
            // The spinner is stopped at once because initData reads the database synchronously on
            // this thread.
            swipeRefresh.isRefreshing = false
            initData()
        }

        draftAdapter!!.setOnItemChildClick { _, _, position ->
            val intent = Intent(this@DraftsActivity, WriteForumActivity::class.java)
            // Flag 1 and the note under "data" are what WriteForumActivity receives for this tap.
            intent.putExtra("flag", 1)
            intent.putExtra("data",note?.get(position) as Serializable)
            startActivity(intent)
        }
    }

    /**
     * Rebuilds the list from the database rows for the application's user. Without a user, or with
     * no rows, the list is hidden and the empty message is shown instead.
     */
    private fun initData() {
        note!!.clear()
        recyclerView.visibility = View.VISIBLE
        if (appl!!.user!= null) {
            // A null regUserId skips the query, so the list stays empty and falls through to the
            // empty message.
            val savedNotes = appl!!.user?.regUserId?.let { sql!!.queryNote(it.toLong()) }
            if (null != savedNotes) {
                note!!.addAll(savedNotes)
            }
            if (note!!.isEmpty()) {
                recyclerView.visibility = View.GONE
                Titanic.cancel()
                titanic.visibility = View.VISIBLE
                titanic.text = "暂无数据"
            } else {
                titanic.visibility = View.GONE
            }
        }else{
            recyclerView.visibility = View.GONE
            Titanic.cancel()
            titanic.visibility = View.VISIBLE
            titanic.text = "暂无数据"
        }
        draftAdapter!!.notifyDataSetChanged()
    }

    /**
     * Releasing the back key returns RESULT_OK, like the title back button. Returning true
     * consumes every key-up event, not only back.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return true
    }

    /**
     * Reloading here makes the list match the database each time the screen returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
