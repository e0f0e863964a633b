/*
 * Shows two four-column grids of TypeBean entries and hands the first one back to the caller in
 * its new order. The first grid holds the list passed in the "typeList" extra and can be reordered
 * by dragging. The second grid holds entries fetched from the server. A long press on the content
 * container toggles edit mode on both grids. The back arrow returns the current order of the first
 * list as the "items" result with RESULT_OK.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.AdapterClassifyItems
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BBKfindLifeTypeAll
import com.fennotia.memorialtallpro.model.TypeBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import java.util.ArrayList
import java.util.Collections

/**
 * The adapter calls startDragItem through the startDragListener interface, so a drag can begin
 * from inside an item as well as by long-pressing it.
 */
class ClassifyItemsActivity : SwipeBackActivity(), AdapterClassifyItems.startDragListener {

    /**
     * Backs the first grid's adapter and is reordered in place by the drag callback, so the
     * adapter and the returned result always see the same order.
     */
    private val lItem = ArrayList<TypeBean>()

    private lateinit var useItemAdapter: AdapterClassifyItems
    private lateinit var allItemAdapter: AdapterClassifyItems
    /**
     * Assigned in initData; startDragItem relies on initData having run before any drag starts.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * 实例化Dragcallback，主要是拿来处理拖动
     */
    internal var callback: ItemTouchHelper.Callback = object : ItemTouchHelper.Callback() {

        /**
         * 设置滑动类型标记
         * @param recyclerView
         * *
         * @param viewHolder
         * *
         * @return
         */
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            //设置拖拽方向为上下左右
            val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            //不支持侧滑
            val swipeFlags = 0
            //将方向参数设置进去
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }

        /**
         * 拖动Item时调用
         * @param recyclerView
         * *
         * @param viewHolder
         * *
         * @param target
         * *
         * @return
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Notifying the move and swapping the backing list keep the view and data in step. The
            // helper calls this once per neighbouring step, so dragging position 1 to position 3
            // swaps 1 with 2, then 2 with 3.
            useItemAdapter.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            Collections.swap(lItem, viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        // Dragging can start from a long press on the item as well as through startDragItem.
        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        /**
         * 当用户从viewHolder正在拖拽一个item以将其滑出，前激活动画到用户交互停止时将被调用，这可以用于删除item的改变
         * @param viewHolder
         * *
         * @param direction
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

        }

        // Every target is accepted, so an item can be dropped over any cell of the grid.
        override fun canDropOver(recyclerView: RecyclerView?, current: RecyclerView.ViewHolder?, target: RecyclerView.ViewHolder?): Boolean {
            return true
        }
    }

    /**
     * Both init methods look up views, so they must run after setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classifyitems)
        initData()
        initViewListener()
    }


    fun initData() {
        val tv = this.findViewById(R.id.title_text) as TextView
        tv.text = "所有"

        val mBack = this.findViewById(R.id.tittle_back) as ImageView

        mBack.setImageResource(R.drawable.icon_back_white_48)
        mBack.visibility = View.VISIBLE

        lItem.clear()
        // Removing the last entry means the final item of the passed list is neither shown nor
        // returned.
        lItem.addAll(intent.getSerializableExtra("typeList") as List<TypeBean>)
        lItem.removeAt(lItem.size - 1)

        val mContext = this
        // 设置当前使用list栏配置
        val mLayoutManager = GridLayoutManager(mContext, 4)
        val useItemView = this.findViewById(R.id.recyclerClassify) as RecyclerView
        useItemView.layoutManager = mLayoutManager
        // The two adapters share one item layout and differ only in their list and in the string
        // tag passed as the third argument.
        useItemAdapter = AdapterClassifyItems(R.layout.adapter_classifyitems, lItem, "useItem")
        useItemAdapter.setDraglistener(this)
        useItemView.adapter = useItemAdapter

        // The helper is attached only to the first grid, so only that grid can be reordered.
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(findViewById(R.id.recyclerClassify) as RecyclerView?)

        // 设置全部list栏配置
        val mLayoutManager1 = GridLayoutManager(mContext, 4)
        val allItemView = this.findViewById(R.id.recyclerClassify1) as RecyclerView
        allItemView.layoutManager = mLayoutManager1
        allItemAdapter = AdapterClassifyItems(R.layout.adapter_classifyitems, ls, "allItem")
        allItemView.adapter = allItemAdapter

        val contentLayout = this.findViewById(R.id.classify_liner_content) as LinearLayout
        // Each call flips canEdit on every item in both lists and rebinds each position. Returning
        // true consumes the long press.
        contentLayout.setOnLongClickListener {
            for (i in lItem.indices) {
                lItem[i].canEdit = !lItem[i].canEdit!!
                useItemAdapter.notifyItemChanged(i)
            }
            for (i in ls.indices) {
                ls[i].canEdit = !ls[i].canEdit!!
                allItemAdapter.notifyItemChanged(i)
            }
            true
        }
        // A child click in the second grid opens OnlineBuyActivity, passing the tapped entry's
        // typeCategory as "head_name" and the life type's page as "url".
        allItemAdapter.setOnItemChildClick { adapter, view, i ->
            val bean = ls[i]
            startActivity(Intent(this@ClassifyItemsActivity, OnlineBuyActivity::class.java)
                    .putExtra("head_name", bean.typeCategory)
                    .putExtra("url", bean.url))
        }

        // This runs after allItemAdapter is assigned, because the success callback
        // notifies that adapter.
        requestLifeData()

    }

    fun initViewListener() {
        val tBack = this.findViewById(R.id.tittle_back) as ImageView
        tBack.setOnClickListener {
            val intent = Intent().apply {
                // The result carries lItem in whatever order the drags left it.
                putExtra("items", lItem)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * The second adapter holds this same list, so items appended here appear in the second grid
     * after the adapter is notified.
     */
    var ls = ArrayList<TypeBean>()

    fun requestLifeData() {
        val maps = mapOf("accessId" to "10000001")

        OkHttpUtil.onRequestData(this, "/culture_api/shop/findLifeTypeAll.htm", null, maps, object : HttpCallBackInter {
            override fun onSuccess(result: String, requestUrl: String) {
                val bbk = ZDevBeanUtils.json2Bean(result, BBKfindLifeTypeAll::class.java)
                for (lifeType in bbk.data) {
                    // Each server entry becomes a TypeBean, with its id and sort converted to Int.
                    val m = TypeBean(lifeType.lifeTypeId.toInt(), lifeType.lifeTypeName, lifeType.imgUrlFull, lifeType.sort.toInt(), url = lifeType.url)
                    ls.add(m)
                    allItemAdapter.notifyDataSetChanged()
                }

            }


            // On an error ls keeps its current contents, so the second grid does not change.
            override fun onError(response: Response<String>?) {
            }


            override fun onJsonError(result: String, requestUrl: String) {
            }

        })
    }

    /**
     * Starts the drag that the callback then handles through onMove.
     */
    override fun startDragItem(holder: RecyclerView.ViewHolder) {
        itemTouchHelper!!.startDrag(holder)
    }

}
