/*
 * Shows the user's shopping cart as one flat list in which each shop's header row is followed by
 * that shop's commodity rows, and keeps the header, commodity and master checkboxes in step with a
 * running total. The cart is fetched from the server by `requestData`, and `onSuccess` rebuilds
 * `mul` from the response, then redraws `ShoppingAdapter`. Row checkbox clicks come back through
 * the adapter callbacks, which walk `mul` by position to find a commodity's header or a header's
 * commodities. The "编辑"/"完成" toggle switches every row into or out of edit mode, and leaving edit
 * mode sends a quantity update for each commodity. Deleting a row stores its position, asks for
 * confirmation, and on confirmation sends a delete request whose reply removes the row and, where
 * needed, its now-empty shop header.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.ShoppingAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.CartCommodityClassifyBean
import com.fennotia.memorialtallpro.model.CartCommodityVO
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.HorizontalDividerItemDecoration
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_shoping_cart.*
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk25.coroutines.onClick

class ShoppingCartActivity : SwipeBackActivity(), InterOnPositive, HttpCallBackInter {

    /**
     * Row position chosen for deletion, set by `deleteDialog` and read later by `notifyPositive`
     * and the delete reply, so it must not change while a delete is pending.
     */
    private var childPosition: Int = 0
    private var shoppingAdapter1: ShoppingAdapter? = null

    private lateinit var handler: MyHandler

    private lateinit var viewFoot: View


    /**
     * Last computed total, written by the edit toggle and by the handler after quantity changes.
     */
    var sum = 0.0f

    /**
     * Rows the adapter shows: a `ShoppingCartInfoVO` header with type 1, followed by its
     * `CartCommodityVO` rows with type 2, in server order.
     */
    val mul: MutableList<MulItem<Any>> = ArrayList()

    /**
     * Reused on every submit; `selectItem` clears it first, so it only ever holds the latest
     * selection.
     */
    private val goodsToSubmit = ArrayList<Any>()

    /**
     * 是否有选中项
     */
    private val isAnyChecked: Boolean
        get() {

            // Returns true at the first checked header or commodity; returns false for an empty
            // list.
            var group = false

            mul.indices
                    .map { mul[it].t }
                    .forEach {
                        if (it is ShoppingCartInfoVO) {

                            if (it.isChecked) {

                                group = true

                                return group

                            }
                        }

                        if (it is CartCommodityVO) {

                            if (it.checked) {

                                group = true

                                return group
                            }
                        }

                    }

            return group

        }

    /**
     * 是否有未选择
     */
    private val isNotAllSelected: Boolean
        get() {

            // Returns true at the first unchecked header or commodity, so `!isNotAllSelected`
            // means every row is checked; an empty list gives false.
            var group = false

            mul.indices
                    .map { mul[it].t }
                    .forEach {
                        if (it is ShoppingCartInfoVO) {

                            if (!it.isChecked) {

                                group = true

                                return group

                            }
                        }

                        if (it is CartCommodityVO) {

                            if (!it.checked) {

                                group = true

                                return group
                            }
                        }

                    }

            return group

        }

    /**
     * 是否全部选中
     */
    private val isGroupAllTrue: Boolean
        get() {

            // Only header rows are counted, so the result is true exactly when every shop header
            // is checked; with no headers both sizes are 0 and the result is true.
            val listOutSelect = ArrayList<MulItem<Any>>()

            val listOut = ArrayList<Any>()
            for (mulItem in mul) {

                val item = mulItem.t

                if (item is ShoppingCartInfoVO) {

                    listOut.add(item)

                    if (item.isChecked) {

                        listOutSelect.add(mulItem)

                    }
                }
            }

            return listOutSelect.size == listOut.size
        }

    /**
     * Scans the rows after header `i` up to the next header and reports whether any commodity in
     * that group is checked, e.g. rows [H, C(unchecked), C(checked), H] with i = 0 give true.
     */
    private fun isGroupItemTrue(i: Int): Boolean {

        for (i1 in i + 1 until mul.size) {

            val item = mul[i1].t

            if (item is CartCommodityVO) {

                if (item.checked) {

                    return true

                }
            } else if (item is ShoppingCartInfoVO) {

                return false

            }
        }

        return false
    }

    /**
     * Walks backwards from the row before `position` until it reaches a header row, e.g. rows [H0,
     * C1, C2, H3] with position 2 go to 1 (a commodity) and then to 0, giving 0.
     */
    private fun itemPosition(position: Int): Int {

        var position = position

        if (position > 0) {

            position -= 1
        }


        return if (mul[position].t is ShoppingCartInfoVO) {

            position

        } else {

            itemPosition(position)

        }
    }

    /**
     * 选中子条目
     *
     * @param position 父条目
     * @param bo       CheckBox 选中 或 不选中
     * @return Int
     */
    private fun checkedItems(position: Int, bo: Boolean): Int {

        // Sets every commodity after the header to `bo` by recursing one row at a time, stopping
        // at the next header or the end of the list; 2 is returned only when the very next row is
        // a header, and the caller ignores the result.
        if (position + 1 <= mul.size - 1) {

            val item = mul[position + 1].t

            if (item is ShoppingCartInfoVO) {

                return 2

            } else {

                (item as CartCommodityVO).checked = bo

                checkedItems(position + 1, bo)
            }
        }

        return 1
    }

    /**
     * 合计价格
     */
    private fun countSum(): Float {

        // The adapter's `editNum` runs before the prices are read.
        shoppingAdapter1?.editNum()

        // Adds up price times count over the checked commodities in a Double and narrows the sum
        // to Float, e.g. 12.5 × 2 + 3.0 × 1 = 28.0; a null price or count throws at the `!!`.
        var sum = 0.0

        val list = ArrayList<MulItem<Any>>()

        for (mulItem in mul) {

            val item = mulItem.t

            if (item is CartCommodityVO) {

                if (item.checked) {

                    list.add(mulItem)
                }
            }
        }

        for (mulItem in list) {

            sum += (mulItem.t as CartCommodityVO).commodityPrice!! * (mulItem.t as CartCommodityVO).commodityCount!!

        }

        return sum.toFloat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // `initView` must run before `initData`, because the adapter and handler it creates are
        // used when the cart response arrives.
        setContentView(R.layout.activity_shoping_cart)

        initView()

        initData()

        initListener()

    }

    @SuppressLint("InflateParams")
    private fun initView() {

        tittle_back.imageResource = R.drawable.btn_back
        tittle_back.visibility = View.VISIBLE
        title_text.text = "购物车"
        tittle_back.onClick { finish() }

        title_tv_right.text = "编辑"
        title_tv_right.visibility = View.VISIBLE

        // `edNumList` lives in the companion object and outlives the activity, so it is emptied
        // here on each creation.
        edNumList.clear()

        mul.clear()

        sqlDb = BookSqliteDatabase.getInstance(this)

        wisApp = this.application as ApplicationMemorial

        // The handler is passed into the adapter, which lets adapter code post messages that
        // `MyHandler` then handles.
        handler = MyHandler(this@ShoppingCartActivity)

        shoppingAdapter1 = ShoppingAdapter(mul, handler)

        linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager


        // The footer gets a visible progress bar but starts hidden; the cart response hides it
        // again after loading.
        viewFoot = LayoutInflater.from(this).inflate(R.layout.smoothlistview_footer, null)

        viewFoot.find<ProgressBar>(R.id.smoothlistview_footer_progressbar).visibility = View.VISIBLE

        shoppingAdapter1!!.addFooterView(viewFoot)

        viewFoot.visibility = View.GONE

        recyclerView.addItemDecoration(

                HorizontalDividerItemDecoration.Builder(this).drawable()
                        .size(1)
                        .margin(resources.getDimensionPixelSize(R.dimen.m_10), resources.getDimensionPixelSize(R.dimen.m_5)).build())

        recyclerView.adapter = shoppingAdapter1
    }

    private fun initData() {

        // The cart is fetched only when the "flags" extra is 1, which is also the default when the
        // extra is absent.
        flag = intent.getIntExtra("flags", 1)

        if (flag == 1) {

            requestData()

        }
    }

    private fun requestData() {

        OkHttpUtil.onRequestData(this,

                "/culture_api/shoppingCart/findCommodityFromCartByRegUserId.htm", null,

                mapOf(Pair("regUserId", wisApp.user!!.regUserId!!),
                        Pair("accessId", "YOUR_ACCESS_ID")), this)
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {

        // The refresh spinner is stopped at once; `isRefreshing` tells the next cart response to
        // clear `mul` before appending, which keeps rows from being listed twice. Edit mode is
        // also reset to its normal view.
        swipeRefresh.setOnRefreshListener {

            swipeRefresh.isRefreshing = false

            isRefreshing = true

            title_tv_right.text = "编辑"

            ShoppingCartActivity.editAllBoolean = false

            shopping_relative_confim.visibility = View.VISIBLE

            shopping_relative_delete.visibility = View.GONE

            initData()
        }

        shoppingAdapter1?.setOnItemChildClick { _, v, position ->

            when (v.id) {

                // A commodity checkbox: find its shop header and make the header checked exactly
                // when at least one commodity in that group is checked, then redraw and update the
                // total.
                R.id.cart_goods_cb -> {

                    itemPosition(position).let {

                        ((mul[it].t) as ShoppingCartInfoVO).isChecked = isGroupItemTrue(it)

                        shoppingAdapter1!!.notifyDataSetChanged()

                        shopping_all2.text = "¥ " + countSum()
                    }
                }

                // A shop header checkbox: copy its state onto all of that shop's commodities.
                R.id.cart_goods_cb_group -> {

                    ((mul[position].t) as ShoppingCartInfoVO).isChecked = (v as CheckBox).isChecked

                    checkedItems(position, v.isChecked)

                    shoppingAdapter1!!.notifyDataSetChanged()

                    shopping_all2.text = "¥ " + countSum()
                }

                R.id.shopping_delete -> {
                    deleteDialog(position)

                }
            }
        }

        // The header checkbox sets the master checkbox only when all headers are checked; a
        // commodity checkbox sets it only when no row at all is unchecked.
        shoppingAdapter1?.setMOnItemCheckedChanged { buttonView, checked, position ->

            if (buttonView.id == R.id.cart_goods_cb_group) {

                ((mul[position].t) as ShoppingCartInfoVO).isChecked = checked

                shopping_check.isChecked = isGroupAllTrue

            }

            if (buttonView.id == R.id.cart_goods_cb) {

                ((mul[position].t) as CartCommodityVO).checked = checked

                shopping_check.isChecked = !isNotAllSelected
            }
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()

                val totalItemCount = shoppingAdapter1!!.itemCount

            }
        })

        shopping_check.onClick {

            checkAll()

        }

        shopping_payfor.onClick { submit() }

        frag_shopping_delete.onClick { deleteGoods() }

        // The button text shows which mode is active: "完成" means edit mode is on, so a tap turns
        // it off, and any other text turns it on.
        title_tv_right.onClick {

            if (title_tv_right.text == "完成") {

                title_tv_right.text = "编辑"

                ShoppingCartActivity.editAllBoolean = false

            } else {

                title_tv_right.text = "完成"

                ShoppingCartActivity.editAllBoolean = true
            }

            shoppingAdapter1?.editAllBoolean = ShoppingCartActivity.editAllBoolean

            // Leaving edit mode clears each row's edit flag and sends a quantity update for every
            // commodity in the cart, selected or not.
            if (!ShoppingCartActivity.editAllBoolean) {

                if (shopping_relative_confim != null) {

                    shopping_relative_confim.visibility = View.VISIBLE

                    shopping_relative_delete.visibility = View.GONE
                }

                for (i in mul.indices) {

                    val item = mul[i].t

                    if (item is CartCommodityVO) {

                        item.editEd = false

                        shoppingAdapter1?.editNum()

                        editQuantity(item.id.toString(),

                                item.commodityCount.toString())


                    } else if (item is ShoppingCartInfoVO) {

                        item.isEdit = false

                        shoppingAdapter1?.editNum()

                    }
                }

            } else {

                // Entering edit mode flags every row for editing and swaps the pay bar for the
                // delete bar.
                for (i in mul.indices) {

                    val item = mul[i].t

                    if (item is CartCommodityVO) {

                        item.editEd = true

                    } else if (item is ShoppingCartInfoVO) {

                        item.isEdit = true

                    }
                }

                if (shopping_relative_confim != null) {

                    shopping_relative_confim.visibility = View.GONE

                    shopping_relative_delete.visibility = View.VISIBLE
                }
            }

            // The total is recomputed after the mode switch, because counts may have changed
            // during editing.
            sum = countSum()

            shopping_all2.text = "¥ $sum"

            shoppingAdapter1!!.notifyDataSetChanged()
        }
    }

    private fun submit() {

        // Nothing is checked, so the user is asked to select goods and no order screen opens.
        if (!isAnyChecked) {

            val toast = Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT)

            toast.show()

            toast.show()

        } else {

            // Opens the order screen with the grouped selection, the total, flag 11 and
            // `fromShopCart`, using request code 103.
            val in2 = Intent(this, OrderCommitActivity::class.java)

            in2.putExtra("flag", 11)

            val list = selectItem()

            in2.putExtra("goodsList", list as Serializable)

            in2.putExtra("sum", countSum())

            in2.putExtra("fromShopCart", true)

            startActivityForResult(in2, 103)

            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        }
    }

    /**
     * Builds the submitted order by grouping shops. First, each checked commodity is added to the
     * `commodities` list of the header with the same `shopId`, unless one with the same
     * `commodityId` is already there. Then the unchecked entries are removed, and only shops with
     * something left are kept. This changes the header objects stored in `mul`.
     */
    private fun selectItem(): List<Any> {

        goodsToSubmit.clear()

        for (mulItem in mul) {

            val item = mulItem.t

            if (item is CartCommodityVO) {

                if (item.checked) {

                    val cartCommodityVO = item

                    for (j in mul.indices) {

                        val item1 = mul[j].t

                        if (item1 is ShoppingCartInfoVO) {

                            if (item1.shopId == cartCommodityVO.shopId) {

                                val list = item1.commodities

                                val isSuccess = list.none { it.commodityId == cartCommodityVO.commodityId }

                                if (isSuccess) { // 去除 List 中的重复数据

                                    list.add(cartCommodityVO)

                                }
                            }
                        }
                    }
                }
            }
        }

        for (mulItem in mul) {

            val item = mulItem.t

            if (item is ShoppingCartInfoVO) {

                var count = 0

                val list = item.commodities

                // The loop runs over the original size; `count` counts the removals so that `k -
                // count` still points at the original k-th element, e.g. for [unchecked, checked]
                // with k = 0 the first element is removed, and with k = 1 the index is 1 - 1 = 0,
                // which is the checked one.
                for (k in 0 until list.size) {

                    if (!list[k - count].checked) {

                        list.remove(list[k - count])

                        count++
                    }
                }

                if (!list.isEmpty()) {

                    goodsToSubmit.add(item)
                }
            }
        }
        return goodsToSubmit
    }

    @SuppressLint("SetTextI18n")
    private fun checkAll() {

        // Copies the master checkbox state onto every header and commodity, then updates the
        // total.
        for (i in mul.indices) {

            val item = mul[i].t

            if (item is ShoppingCartInfoVO) {

                val vo = item

                vo.isChecked = shopping_check.isChecked

            } else if (item is CartCommodityVO) {

                val vo = item

                vo.checked = shopping_check.isChecked
            }
        }

        shopping_all2.text = "¥ ${countSum()}"

        shoppingAdapter1!!.notifyDataSetChanged()
    }

    private fun deleteGoods() {

        if (!isAnyChecked) {

            val toast = Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT)
            toast.show()

            toast.show()

        } else {

            // -1 is stored as the pending position for a deletion started from the delete bar
            // instead of from a row.
            deleteDialog(-1)
        }
    }

    /**
     * 从购物车中删除  对話框
     * @param i
     */
    private fun deleteDialog(i: Int) {

        // Saved before the dialog opens, because the confirmation callback `notifyPositive` gets
        // no position of its own.
        this.childPosition = i

        AlertUtil.alertNotify(this, "提示", "是否删除该商品", this)
    }

    /**
     * 修改数量
     */
    private fun editQuantity(id: String, editCount: String) {

        OkHttpUtil.onRequestData(this,
                "/culture_api/shoppingCart/editCommodityCountById.htm", null

                , mapOf("accessId" to "YOUR_ACCESS_ID", "id" to id, "commodityCount" to editCount
        ), this)
    }

    /**
     * 返回 posi 的下一个位置；越界时返回上次记录的分组位置
     * @param posi
     */
    private fun isEditPo(posi: Int): Int {

        // Returns the row after `posi`; if that row is a header, its position is also stored in
        // `selectedPosition`. When `posi` is the last row, the position stored before is returned.
        if (posi + 1 < mul.size) {

            if (mul[posi + 1].t is ShoppingCartInfoVO) {

                selectedPosition = posi + 1
            }

            return posi + 1
        } else {

            return selectedPosition
        }
    }

    /**
     * Runs when the delete dialog is confirmed, and sends a delete request for the commodity at
     * the stored `childPosition` using its `id`.
     */
    override fun notifyPositive() {

        if (childPosition == -1) childPosition = mul.indexOfFirst { (it.t as? CartCommodityVO)?.checked == true }
        val t = shoppingAdapter1!!.getItem(childPosition)?.t

        // Nothing is sent when no commodity is checked any more, e.g. only a shop header is.
        val id = (t as? CartCommodityVO ?: return).id

        OkHttpUtil.onRequestData(this,
                "/culture_api/shoppingCart/delCommodityFromCartById.htm", null,

                mapOf(Pair("accessId", "YOUR_ACCESS_ID"),

                        Pair("id", "$id")), this)
    }

    /**
     * Replies are told apart by the request path that was sent.
     */
    override fun onSuccess(result: String, requestUrl: String) {

        when (requestUrl) {


            "/culture_api/shoppingCart/findCommodityFromCartByRegUserId.htm" -> {

                val cartBean = ZDevBeanUtils.json2Bean(result, CartCommodityClassifyBean::class.java)

                // After a pull-to-refresh the old rows are dropped, so the new data replaces them
                // instead of being appended.
                if (ShoppingCartActivity.isRefreshing) {

                    ShoppingCartActivity.isRefreshing = false

                    mul.clear()

                }

                // Rows are rebuilt only when the header state equals "0000"; each shop is added as
                // a type-1 row followed by its commodities as type-2 rows.
                if (cartBean.header!!.state == "0000") {

                    cartBean.data!!.forEach {

                        mul.add(MulItem(MulItem.HEADER, it))

                        it.commodities!!.forEach { vo ->

                            mul.add(MulItem(MulItem.CONTENT, vo))

                        }
                    }

                    // With no rows, `titanic` shows the empty-cart text and the bottom bar is
                    // hidden; otherwise the bar is shown.
                    if (mul.isEmpty()) {

                        titanic.text = "购物车是空的"

                        include_bottom.visibility = View.GONE

                    } else {

                        titanic.visibility = View.GONE

                        include_bottom.visibility = View.VISIBLE
                    }

                    shoppingAdapter1!!.editAllBoolean = false

                    shoppingAdapter1!!.notifyDataSetChanged()

                    viewFoot.visibility = View.GONE

                }
            }

            "/culture_api/shoppingCart/delCommodityFromCartById.htm" -> {

                val resultBean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)

                if (resultBean.header?.state == "0000") {

                    val toast = Toast.makeText(this, "删除购物车商品成功", Toast.LENGTH_SHORT)

                    toast.show()

                    toast.show()

                    // After the row is removed, the row that now sits at the same position is
                    // checked: if there is none, or it is a header, the row before it is removed
                    // too. That row is the header of a shop that has just lost its last commodity.
                    // For example, rows [H0, C1, H2, C3] with C1 deleted become [H0, H2, C3]; row
                    // 1 is now H2, so H0 is removed.
                    shoppingAdapter1?.remove(childPosition)

                    shoppingAdapter1?.notifyDataSetChanged()

                    val item = shoppingAdapter1?.getItem(childPosition)

                    if (item == null && mul[childPosition - 1].t is ShoppingCartInfoVO) {

                        shoppingAdapter1?.remove(childPosition - 1)

                        shoppingAdapter1?.notifyDataSetChanged()
                    }

                    val t = item?.t

                    if (t !is CartCommodityVO && t is ShoppingCartInfoVO && mul[childPosition - 1].t is ShoppingCartInfoVO) {

                        shoppingAdapter1?.remove(childPosition - 1)

                        shoppingAdapter1?.notifyDataSetChanged()
                    }
                    // a deletion from the delete bar goes on with the next checked commodity
                    if (shopping_relative_delete.visibility == View.VISIBLE && mul.any { (it.t as? CartCommodityVO)?.checked == true }) { childPosition = -1; notifyPositive() }

                } else {

                    val toast = Toast.makeText(this, "删除购物车中商品失败", Toast.LENGTH_SHORT)

                    toast.show()

                    toast.show()
                }
            }
        }
    }

    override fun writeSthPositive(contentValue: String) {


    }

    override fun onError(response: Response<String>?) {


    }

    override fun onJsonError(result: String, requestUrl: String) {


    }

    /**
     * Kept in the companion object, so these values are shared by all instances and outlive any
     * single activity.
     */
    companion object {

        lateinit var wisApp: ApplicationMemorial

        private var sqlDb: BookSqliteDatabase? = null

        var flag = 1

        private var editAllBoolean = false

        private val edNumList = ArrayList<Any>()

        private var selectedPosition: Int = 0

        /**
         * Set by pull-to-refresh and cleared by the next cart response.
         */
        var isRefreshing: Boolean = false

        private var linearLayoutManager: LinearLayoutManager? = null

        var isLoading: Boolean = false
    }

    /**
     * Holds the activity through a `WeakReference`, so a queued message does not keep a finished
     * activity in memory; messages are ignored once the activity is gone.
     */
    private class MyHandler(activity: ShoppingCartActivity) : Handler() {

        internal var mActivity: WeakReference<ShoppingCartActivity>

        internal var list: MutableList<Int>

        init {

            mActivity = WeakReference(activity)

            list = ArrayList()

            list.clear()
        }

        override fun handleMessage(msg: Message) {

            super.handleMessage(msg)

            if (mActivity.get() != null) {

                when (msg.what) {

                    // For message 101 the quantity is sent for each row from `arg1 + 1` through
                    // `isEditPo(arg1)`. For example, with 5 rows and `arg1` = 2, only row 3 is
                    // sent. If `arg1` is the last row, the range ends at `selectedPosition`, which
                    // is normally not larger than `arg1`, so nothing is sent. The total and the
                    // list are refreshed afterwards in either case.
                    101 -> {

                        mActivity.get()!!.viewFoot.visibility = View.GONE

                        for (i in msg.arg1 + 1..mActivity.get()!!.isEditPo(msg.arg1)) {

                            mActivity.get()!!.editQuantity((mActivity.get()!!.mul[i].t as CartCommodityVO).id.toString(),

                                    (mActivity.get()!!.mul[i].t as CartCommodityVO).commodityCount.toString())
                        }

                        mActivity.get()!!.sum = mActivity.get()!!.countSum()

                        mActivity.get()!!.shopping_all2.text = "¥ ${mActivity.get()!!.sum}"

                        mActivity.get()!!.shoppingAdapter1!!.notifyDataSetChanged()
                    }

                }

            }

        }

    }
}
