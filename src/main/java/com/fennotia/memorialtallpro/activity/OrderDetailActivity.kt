/*
 * Loads and shows the details of one order, either a shop order (when the "isGoods" extra is true)
 * or an order with room and guest details, and lets the user pay, confirm receipt, cancel or
 * delete it from the footer buttons. onCreate sets up the title, reads the order number, status
 * and mode from the intent, hides the footer toolbar and requests the detail data; the response is
 * rendered by setGoodsContentData or setContentData, and both overwrite statusOrd and show the
 * toolbar again. The footer click handlers branch on statusOrd, so they act on the status last
 * rendered. Each action is a POST whose success handler changes the local order status and either
 * re-renders or finishes. When an order changed in place, isResult is set so that the back button
 * reports RESULT_OK. All requests are tagged with the activity and cancelled in onDestroy.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import kotlinx.coroutines.experimental.CoroutineScope

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.GoodsOrderDetailAdapter
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.constants.HttpResponsCode
import com.fennotia.memorialtallpro.model.GoodsOrderDetailBean
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.OderDetailBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentTop
import org.jetbrains.anko.below
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * Holds both display modes in one screen: goodsData is filled only in shop mode and lData only in
 * the other mode, and isGoods decides which of them every handler reads.
 */
class OrderDetailActivity : SwipeBackActivity() {
    /**
     * Taken from the "orderNo" extra; it is sent as the lookup key in requestDetailData, as
     * out_trade_no in confirmOrder, and it is what the copy button puts on the clipboard.
     */
    private var orderNo:String ?= null        //订单Id
    /**
     * Starts as the "orderStatus" extra (default 0) and is replaced by the loaded order's status
     * on every render; both footer click handlers branch on it.
     */
    private var statusOrd=0
    /**
     * Scratch values that hold the masked phone and ID numbers of the guest currently being added
     * in setContentData.
     */
    private var phoneNo:String ?= null
    private var cardId:String ?= null
    private  var sum = 0.0f
    /**
     * Set when an order's status was changed on this screen without closing it; the back button
     * then reports RESULT_OK.
     */
    private var isResult=false
    /**
     * Assigned only by requestDetailData in shop mode, so reading it before that response arrives,
     * or in the other mode, throws UninitializedPropertyAccessException.
     */
    private lateinit var goodsData:GoodsOrderDetailBean
    /**
     * Order details in non-shop mode; the cancel flow reads and changes its orderStatus and treats
     * it as non-null.
     */
    var lData: OderDetailBean.OrderInfo? =null

    var isGoods=false
    /**
     * Item list for the shop-order RecyclerView: one type-1 entry for the order itself followed by
     * one type-2 entry per snack.
     */
    private val lGoods = ArrayList<MulItem<Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The three init steps must run in this order: initData hides the toolbar before the
        // request starts, so the footer buttons that initListener wires cannot be tapped until
        // data is rendered.
        setContentView(R.layout.activity_order_his_detail)
        initTitle()
        initData()
        initListener()
    }


    fun getStatusOrd(): Int {
        return statusOrd
    }

    fun setStatusOrd(statusOrd: Int) {
        this.statusOrd = statusOrd
    }

    private fun initListener(){
      // Primary footer button. It is shown only for status 0, and for status 1 in shop mode, so
      // the empty branches below are for states in which the button is hidden.
      find<TextView>(R.id.foot_order_to_pay).onClick{
          when(statusOrd){
              //待付款
              0-> {
                          // Unpaid shop order: goodsData is passed to the payment screen with
                          // request code 110.
                          if (isGoods){
                              val intent = intentFor<PayforActivity>(
                                     "outTradeCode" to goodsData.data!!.out_trade_no, "sum" to goodsData.data!!.total_amount
                              )
                              startActivityForResult(intent,110)
                          }else{
                              // Unpaid non-shop order: the loaded order, its number and an unpaid
                              // flag go to the details screen; lData and orderNo are forced
                              // non-null, which holds once the details have loaded.
                              startActivityForResult<OrderHisDetailsActivity>(110,
                                      OrderHisDetailsActivity.DATA to lData!!,
                                      OrderHisDetailsActivity.ORDERID to orderNo!!,
                                      OrderHisDetailsActivity.IS_PAYED to false
                              )
                          }
              }
              //已付款
              1->{
                // Only shop orders reach this, because setContentData hides this button for status
                // 1; confirmOrder therefore uses goodsData safely in practice.
                confirmOrder()
              }
              //已关闭
              2->{

              }
              //已完成
              3->{

              }
              //退款中
              4->{

              }
              //已退款
              5->{

              }

          }
      }

        // Secondary footer button. Its label is set per status by the render methods ("取消订单" to
        // cancel, "删除订单" to delete), and its action depends on both the status and the mode.
        find<TextView>(R.id.foot_delete).onClick{
            when(statusOrd){
                //待付款
                0-> {
                     // Shop orders cancel at once through the shared cancel/delete endpoint, while
                     // other orders first ask for confirmation in a dialog.
                     if (isGoods)
                     {
                         deleteAndCancelOrder()
                     }else
                     {
                         showOrderCancelDialog()
                     }


                }
                //已付款
                1->{
                    orderSearchRefund()
                }
                //已关闭
                2->{
                    // For a closed order this is a delete: deleteAndCancelOrder finishes for any
                    // status other than 0, and orderCancle finishes when the status is already 2.
                    if (isGoods) deleteAndCancelOrder() else orderCancle()
                }
                //已完成
                3->{
                    if (isGoods) deleteAndCancelOrder()
                }
                //退款中
                4->{
                    orderSearchRefund()
                }
                //已退款
                5->{
                    if (isGoods) deleteAndCancelOrder()
                }

            }
        }
    }


     /**
      * Reports the flag that the back button uses to decide on RESULT_OK.
      */
     fun isResult(): Boolean {
        return isResult
    }

     /**
      * Overloads Activity.setResult by type: the Boolean version only sets the local flag, while
      * the Int version used elsewhere sets the real activity result.
      */
     fun setResult(result: Boolean) {
        isResult = result
    }


    private fun orderSearchRefund(){

    }


    /**
     * One endpoint either cancels or deletes a shop order, keyed by the out_trade_no of the loaded
     * order. On success, an unpaid order (status 0) becomes closed (2) and is re-rendered in
     * place; any other status means the order is gone, so the screen finishes. RESULT_OK (-1) is
     * set in both cases so the caller is told something changed.
     */
    internal fun deleteAndCancelOrder(){
        OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm")
                .tag(this)
                .params("out_trade_no",goodsData.data!!.out_trade_no)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        // The response is first parsed as ObjectBean only to read header.state;
                        // the body is ignored unless it is non-empty JSON.
                        val resultJson = response!!.body()
                        if (ZDevStringUtils.isNoEmptyAndIsJson(resultJson)) {
                            val havaData = ZDevBeanUtils.json2Bean(resultJson, ObjectBean::class.java)
                            if (havaData.header!!.state.equals(HttpResponsCode.SUCCESS, ignoreCase = false)) {
                                setResult(-1)
                                // Example: an unpaid order cancelled here shows "已关闭" with a
                                // delete button; pressing delete again runs this method with
                                // status 2 and closes the screen.
                                if(goodsData.data!!.orderStatus == 0){
                                    goodsData.data!!.orderStatus = 2
                                    setGoodsContentData(goodsData)
                                    setResult(true)
                                }else{
                                    finish()
                                }
                            }
                        }
                    }

                    // Failures are only logged; the UI and status stay as they were.
                    override fun onError(response: Response<String>?) {
                        if (response != null) {
                            try {
                                Log.e("orderTemplate", response.message())
                            } catch (e: Exception) {

                            }
                        }

                    }
                })

    }

    /**
     * Confirms receipt of a paid shop order by posting orderNo from the intent. On success the
     * local status becomes 3 (completed) and the shop view is redrawn, which also moves statusOrd
     * to 3. A non-success header shows a server-error toast and leaves everything unchanged.
     */
    internal fun confirmOrder(){
        OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + "/culture_api/shoppingcartorder/addorder.htm")
                .tag(this)
                .params("out_trade_no",orderNo)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val resultJson = response!!.body()
                        if (ZDevStringUtils.isNoEmptyAndIsJson(resultJson)) {
                            val havaData = ZDevBeanUtils.json2Bean(resultJson, ObjectBean::class.java)
                            if (havaData.header!!.state.equals(HttpResponsCode.SUCCESS, ignoreCase = false)) {
                               goodsData.data!!.orderStatus = 3
                                setGoodsContentData(goodsData)
                            }else{
                                Toast.makeText(this@OrderDetailActivity, "服务器异常，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    override fun onError(response: Response<String>?) {
                        if (response != null) {
                            try {
                                Log.e("orderTemplate", response.message())
                            } catch (e: Exception) {

                            }
                        }
                    }
                })

    }

    /**
     * Asks the user to confirm cancelling a non-shop order, and is shown only when the order is
     * not in status 1. The positive button calls orderCancle; the negative button only dismisses
     * the dialog.
     */
    @SuppressLint("RtlHardcoded")
    internal fun showOrderCancelDialog(){
       if (lData!!.orderStatus != 1 ){
           alert {
               title ="再等等"
               customView {
                   verticalLayout {
                       textView {
                           textColor = resources.getColor(R.color.s212121)
                           text = "确定放弃该订单吗？"
                           dividerPadding = 110
                           textSize = 18f
                       }.lparams(width = wrapContent){
                           padding = 16
                           horizontalMargin = 16
                           verticalMargin = 16
                       }
                   }
               }
               positiveButton("取消订单") {
                   orderCancle()
               }
               negativeButton("点错了") {
               }
           }.show()
        }
    }

    /**
     * Cancels a non-shop order by posting lData.orderNo, then updates the views directly instead
     * of re-rendering. setContentData appends guest rows on every call, so calling it again would
     * duplicate them.
     */
    internal fun orderCancle(){
       OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm")
                   .tag(this)
                   .params("orderNo",lData!!.orderNo)
                   .execute(object : StringCallback() {
                       override fun onSuccess(response: Response<String>?) {
                           val resultJson = response!!.body()
                           if (ZDevStringUtils.isNoEmptyAndIsJson(resultJson)) {
                               val havaData = ZDevBeanUtils.json2Bean(resultJson, ObjectBean::class.java)
                               if (havaData.header!!.state.equals(HttpResponsCode.SUCCESS, ignoreCase = false)) {
                                     // Status 1 goes to refunded (5), status 2 means a closed
                                     // order is being deleted so the screen finishes with
                                     // RESULT_OK, and any other status goes to closed (2).
                                     if(lData!!.orderStatus != 1){
                                         if (lData!!.orderStatus != 2){
                                                  lData!!.orderStatus = 2
                                                  setResult(true)
                                                  // Applies by hand the same footer and label state
                                                  // that setContentData gives a status-2 order.
                                                  find<TextView>(R.id.order_hisdetail_status)!!.text = "已关闭"
                                                  find<TextView>(R.id.foot_order_to_pay).visibility= View.GONE
                                                 find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
                                                 find<TextView>(R.id.foot_delete).text = "删除订单"

                                         }else{
                                             setResult(-1)
                                             finish()
                                         }
                                       }else{
                                         // Applies the same visible state that setContentData
                                         // gives a status-5 order, including the paid-amount line.
                                         lData!!.orderStatus = 5
                                         setResult(true)
                                         find<TextView>(R.id.order_hisdetail_status)!!.text = "已退款"
                                         find<TextView>(R.id.foot_order_to_pay).visibility= View.GONE
                                         find<TextView>(R.id.foot_delete).text = "删除订单"
                                         find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
                                    }
                               }
                               // Runs whenever the body is JSON, even when the header is not
                               // SUCCESS, in which case it stores the unchanged status again; this
                               // keeps the footer handlers in step with lData.
                               setStatusOrd(lData!!.orderStatus!!)
                            }
                        }
                       override fun onError(response: Response<String>?) {
                           if (response != null) {
                               try {
                                   Log.e("orderTemplate", response.message())
                               } catch (e: Exception) {

                               }
                           }

                       }
                   })

    }

    private  fun initTitle(){
        // Only a swipe from the left edge closes the screen.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        find<TextView>(R.id.title_text)!!.text = "订单详情"
        find<ImageView>(R.id.tittle_back)!!.setVisibility(View.VISIBLE)
    }

    private  fun  initData(){
        orderNo = intent.getStringExtra("orderNo")
        // Used as the status only until the details arrive; both render methods replace it with
        // the server value.
        statusOrd =   intent.getIntExtra("orderStatus",0)
        isGoods = intent.getBooleanExtra("isGoods",false)
        // Kept hidden until a render method shows it, so no footer action can run against data
        // that has not loaded.
        find<LinearLayout>(R.id.bottom_tool_layout).visibility=View.GONE

        requestDetailData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every request tagged with this activity, so no response callback runs its view
        // updates after the activity is destroyed.
        OkGo.getInstance().cancelTag(this)
    }


  /**
   * The lookup parameter name depends on the mode: "out_trade_no" for shop orders and "orderNo"
   * otherwise, with the same orderNo value in both. The body is parsed twice: once as ObjectBean
   * to check the header, and again as the mode's own bean to render.
   */
  private fun requestDetailData(){
     var param= if (isGoods) "out_trade_no" else "orderNo"
      var url= if(isGoods) "/culture_api/" else ""
      OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + "/culture_api/")
              .params(param,orderNo)
              .tag(this)
              .execute(object : StringCallback() {
                  override fun onSuccess(response: Response<String>?) {
                      val resultJson = response!!.body()
                      if (ZDevStringUtils.isNoEmptyAndIsJson(resultJson)) {
                          val havaData = ZDevBeanUtils.json2Bean(resultJson, ObjectBean::class.java)
                          if (havaData.header!!.state == HttpResponsCode.SUCCESS) {
                              if (isGoods){
                                  // This is the only place goodsData is set, which the lateinit
                                  // field depends on.
                                  goodsData = ZDevBeanUtils.json2Bean(resultJson, GoodsOrderDetailBean::class.java)
                                  setGoodsContentData(goodsData)
                              }
                              else {
                                  val redData = ZDevBeanUtils.json2Bean(resultJson, OderDetailBean::class.java)
                                  lData = redData.data
                                  setContentData(lData)
                              }
                          }
                      }
                  }
                  // On failure the toolbar stays hidden, so the screen shows no actions.
                  override fun onError(response: Response<String>?) {
                      if (response != null) {
                          try {
                              Log.e("com.example", response.message())
                          } catch (e: Exception) {

                          }
                      }

                  }
              })

  }
    /**
     * 商城订单数据展示
     */
    @SuppressLint("SetTextI18n")
    private fun setGoodsContentData(apiRes:GoodsOrderDetailBean){
        // Shop-mode render. It can run more than once (after a cancel or a confirm), so it clears
        // and rebuilds the list and sets every footer view it relies on before the status switch.
        sum = apiRes.data!!.total_amount!!.toFloat()
        statusOrd = apiRes.data!!.orderStatus!!
        find<TextView>(R.id.order_hisdetail_price).text = "总计：¥ ${apiRes.data!!.total_amount}"
        find<TextView>(R.id.order_hisDetail_relPrice).text = "实付款：¥ ${apiRes.data!!.total_amount}"
        // In shop mode the paid line is hidden here, then shown again by the switch only for
        // statuses 3, 4 and 5.
        find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
        find<TextView>(R.id.order_hisDetail_reFoundPrice).visibility = View.GONE
        find<TextView>(R.id.order_hisdetail_tradeno).text = "订单号：${apiRes.data!!.out_trade_no}"
        find<TextView>(R.id.order_hisdetail_date).text = "创建：${ToolUtils.getStrDayTime(apiRes.data!!.createDate, "yy-MM-dd HH:mm:ss")}"
        find<TextView>(R.id.order_hisdetail_out_date).visibility = View.GONE
        find<TextView>(R.id.order_hisdetail_out_date).text = "确认：${ToolUtils.getStrDayTime(apiRes.data!!.createDate, "yy-MM-dd HH:mm:ss")}"

        find<RecyclerView>(R.id.orderhis_detail_rev_recycler).visibility = View.VISIBLE
        find<RecyclerView>(R.id.orderhis_detail_rev_recycler).layoutManager = LinearLayoutManager(this)
        // Clearing first lets a re-render after a status change rebuild the list without duplicate
        // entries; a new adapter is attached every time.
        lGoods.clear()
        // Example: an order with two snacks gives three items: the type-1 order entry, then two
        // type-2 snack entries. A null snacks list throws here.
        lGoods.add(MulItem(MulItem.HEADER, apiRes.data))
        for (snack in apiRes.data!!.snacks!!){
            lGoods.add(MulItem(MulItem.CONTENT, snack))
        }
        val goodsOrderDetailAdapter=GoodsOrderDetailAdapter(lGoods)
        find<RecyclerView>(R.id.orderhis_detail_rev_recycler).adapter = goodsOrderDetailAdapter
        find<LinearLayout>(R.id.bottom_tool_layout).visibility=View.VISIBLE
        find<TextView>(R.id.foot_Logistics).visibility = View.GONE
        find<TextView>(R.id.foot_confim).visibility = View.GONE
        // Shown by default, then hidden by the status 1, 4 and unknown-status branches.
        find<TextView>(R.id.foot_delete).visibility = View.VISIBLE
        when (apiRes.data!!.orderStatus) {
            0 ->{
                //待付款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "待付款"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.VISIBLE
                find<TextView>(R.id.foot_delete).text = "取消订单"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
            }
            // In shop mode a paid order reuses the pay button as "确认收货" (confirm receipt), which
            // initListener routes to confirmOrder.
            1 ->{
                //已付款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已付款"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
                find<TextView>(R.id.foot_order_to_pay).visibility = View.VISIBLE
                find<TextView>(R.id.foot_delete).visibility = View.GONE
                find<TextView>(R.id.foot_order_to_pay).text = "确认收货"
             }
            2 ->{
                //已关闭
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已关闭"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "删除订单"
            }
            3->{
                //已完成
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已完成"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
                find<TextView>(R.id.foot_delete).text = "删除订单"
            }

            4->{
                //退款中
                find<TextView>(R.id.order_hisdetail_status)!!.text = "退款中"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
            }
            5->{
                //已退款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已退款"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "删除订单"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
            }
            else ->{
                //订单异常
                find<TextView>(R.id.order_hisdetail_status)!!.text = "订单异常"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).visibility = View.GONE

            }
        }

    }
    /**
     * 设置数据
     *
     * @param lData
     */
    @SuppressLint("SetTextI18n")
    private fun setContentData(lData: OderDetailBean.OrderInfo?) {
        // Non-shop render, called once per successful load. It throws if amount, orderStatus or
        // orderInfoList is null, and it only appends views to the guest container, never clearing
        // it.
        sum = lData!!.amount!!.toFloat()
        statusOrd = lData.orderStatus!!


        find<TextView>(R.id.order_hisdetail_price).text = "总计：¥ ${lData.amount}"
        find<TextView>(R.id.order_hisDetail_relPrice).text = "实付款：¥ ${lData.amount}"
        // The refund line appears only when a refund amount exists; the paid-line visibility set
        // here is then overridden by the status switch below.
        if (lData.refoundPrice != null) {
            find<TextView>(R.id.order_hisDetail_reFoundPrice).visibility = View.VISIBLE
            find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
            find<TextView>(R.id.order_hisDetail_reFoundPrice).text = "退款：¥ - ${lData.refoundPrice}"
        } else {
            find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
            find<TextView>(R.id.order_hisDetail_reFoundPrice).visibility = View.GONE
        }

        // The order number and the stay dates come from the first entry only; every entry then
        // adds its own room row and guest rows.
        if (!lData.orderInfoList!!.isEmpty()) {
            find<TextView>(R.id.order_hisdetail_tradeno).text = "订单号：${lData.orderInfoList!![0].orderNo}"
            find<TextView>(R.id.order_hisdetail_date).text = "住房日期：${lData.orderInfoList!![0].startDate}"
            find<TextView>(R.id.order_hisdetail_out_date).text = "离店日期：${lData.orderInfoList!![0].endDate}"

            //动态添加联系人
            lData.orderInfoList!!.forEach{
                val textDetial=TextView(this)
                textDetial.setPadding(10,10,10,10)
                textDetial.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
                textDetial.setTextColor(resources.getColor(R.color.s212121))
                find<LinearLayoutCompat>(R.id.order_hisdetail_linerRe)!!.addView(textDetial)
                // A row shows the room number when one is set; otherwise it shows the room type,
                // price and count. When both are missing, the row is still added with no text.
                if (it.roomNo != null && it.roomNo != "")
                {
                    textDetial.text = "房：# ${it.roomNo}"
                }else{
                    if (it.roomTypeName!=null)
                        textDetial.text = it.roomTypeName+"      ¥  ${it.price}"+"        X    ${it.roomCount}"
                }
                // Each guest of the entry gets one row under the room row; an entry with a null
                // guest list adds no guest rows.
                it.personList?.forEach{
                    val text=TextView(this)
                    text.setPadding(10,10,10,10)
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.sp_14).toFloat())
                    text.setTextColor(resources.getColor(R.color.s212121))
                    find<LinearLayoutCompat>(R.id.order_hisdetail_linerRe)!!.addView(text)
                    // Numbers of 9 or more characters have characters 3 to 8 replaced, e.g.
                    // "12345678901" gives substring "456789" and shows "123****01". String.replace
                    // replaces every occurrence of that substring. A null personMobile throws.
                    phoneNo = if (it.personMobile!!.length >= 9) it.personMobile!!.replace(it.personMobile!!.substring(3, 9), "****") else it.personMobile
                    // An 18-character ID has characters 3 to 15 replaced by eight asterisks,
                    // keeping 3 at the start and 2 at the end; a 15-character ID has characters 3
                    // to 12 replaced by five. Any other length is shown as is, and a null cardNo
                    // throws.
                    cardId = if (it.cardNo!!.length == 18) it.cardNo!!.replace(it.cardNo!!.substring(3, 16), "********") else if (it.cardNo!!.length == 15) it.cardNo!!.replace(it.cardNo!!.substring(3, 13), "*****") else it.cardNo
                    text.text = it.personName+"\t\t\t\t手机 "+phoneNo+"\t\t\t\t身份证 "+cardId
                }

            }
        }

        find<LinearLayout>(R.id.bottom_tool_layout).visibility=View.VISIBLE
        find<TextView>(R.id.foot_Logistics).visibility = View.GONE
        find<TextView>(R.id.foot_confim).visibility = View.GONE
        // Same default as in shop mode. The status switch then hides it for statuses 1, 4, 6 and
        // unknown statuses, so the delete handler never runs for those.
        find<TextView>(R.id.foot_delete).visibility = View.VISIBLE
        when (lData.orderStatus) {
            0 ->{
                //待付款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "待付款"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.VISIBLE
                find<TextView>(R.id.foot_delete).text = "取消订单"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
            }
            // Unlike shop mode, a paid order here shows the paid amount and no footer action at
            // all.
            1 ->{
                //已付款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已付款"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "取消订单"
                find<TextView>(R.id.foot_delete).visibility = View.GONE
            }
            2 ->{
                //已关闭
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已关闭"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "删除订单"
            }
            3->{
                //已完成
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已完成"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
                find<TextView>(R.id.foot_delete).text = "删除订单"
            }
            4->{
                //退款中
                find<TextView>(R.id.order_hisdetail_status)!!.text = "退款中"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).visibility = View.GONE
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
            }
            5->{
                //已退款
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已退款"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "删除订单"
                find<TextView>(R.id.order_hisDetail_relPrice).visibility = View.VISIBLE
            }
            // Status 6 exists only in this mode; its delete button gets a new label but stays
            // hidden.
            6->{
                //已入住
                find<TextView>(R.id.order_hisdetail_status)!!.text = "已入住"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).visibility = View.GONE
                find<TextView>(R.id.foot_delete).text = "退房"
            }
            else ->{
                //未知状态
                find<TextView>(R.id.order_hisdetail_status)!!.text = "未知状态"
                find<TextView>(R.id.foot_order_to_pay).visibility = View.GONE
                find<TextView>(R.id.foot_delete).visibility = View.GONE
            }
        }

    }

    /**
     * Handles the copy and back views by id; any other view is ignored.
     */
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.order_hisdetail_copy -> {
                val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the order number from the intent, not from the loaded data.
                cmb.text = orderNo
                Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show()
            }
            R.id.tittle_back -> {
                // RESULT_OK is only set when an action on this screen changed the order but did
                // not close it.
                if (isResult) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
            else -> {
            }
        }
    }


    private fun  onOrderAction () {
        if(statusOrd == 0) {//待支付时，支付
            var payIntent = Intent(this, PayforActivity::class.java)
            payIntent.putExtra("flag", 2)
            payIntent.putExtra("orderNo", orderNo)
            payIntent.putExtra("sum", sum)
            payIntent.putExtra("isGoods", isGoods)
            // Request code 102 marks this payment launch when its result returns to this activity.
            startActivityForResult(payIntent, 102)
        } else {
            // When the order is not awaiting payment and is not goods, tapping does nothing.
            if (isGoods) {//确认收货
                alert {
                    // Inside alert, this is the AlertBuilder, not the activity, so the dialog
                    // content is added to the builder.
                    confirmReceiptDialog(this)
                }.show()
            }
        }
    }

    private fun confirmReceiptDialog(builder: AlertBuilder<*>) {
        builder.customView {
            relativeLayout {
                val title = textView {
                    id = R.id.id1
                    textSize = 16f
                    textColor = Color.BLACK
                    text = "提示"
                }.lparams(width = wrapContent, height = wrapContent) {
                    leftMargin = dip(10)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    padding = dip(10)
                }
                val mess = textView {
                    id = R.id.id2
                    textSize = 14f
                    textColor = resources.getColor(R.color.s212121)
                    text = "是否确认收货?"
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(10)
                    // The message sits below the title and starts at its right edge, so the title
                    // must keep id1 for these rules to resolve.
                    addRule(RelativeLayout.RIGHT_OF, R.id.id1)
                    addRule(RelativeLayout.BELOW, R.id.id1)
                    padding = dip(10)
                }
            }
            // Only the positive button confirms receipt. The negative button just dismisses the
            // dialog.
            builder.positiveButton("确认") { confirmOrder() }
            builder.negativeButton("取消") { }
        }
    }

    private fun deleteOrCancelDialog(builder: AlertBuilder<*>) {
        builder.customView {
            relativeLayout {
                val title = textView {
                    id = R.id.id1
                    textSize = 16f
                    textColor = Color.BLACK
                    text = "提示"
                }.lparams(width = wrapContent, height = wrapContent) {
                    leftMargin = dip(10)
                    addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    padding = dip(10)
                }
                val mess = textView {
                    id = R.id.id2
                    textSize = 14f
                    textColor = resources.getColor(R.color.s212121)
                    var text_ord: String
                    // Throws if goodsData.data is null when the dialog is built. Statuses 0 and 1
                    // both ask to cancel; every other status asks to delete.
                    when (goodsData.data!!.orderStatus) {
                        0 -> text_ord = "是否取消订单?"
                        1 -> text_ord = "是否取消订单?"
                        else -> text_ord = "是否删除订单?"
                    }
                    text = text_ord
                }.lparams(width = wrapContent, height = wrapContent) {
                    topMargin = dip(10)
                    addRule(RelativeLayout.RIGHT_OF, R.id.id1)
                    addRule(RelativeLayout.BELOW, R.id.id1)
                    padding = dip(10)
                }
            }
            // A single handler serves both cancel and delete. The prompt text above is the only
            // thing that differs by status.
            builder.positiveButton("确认") { deleteAndCancelOrder() }
            builder.negativeButton("取消") { }
        }
    }

    /**
     * Fills the dialog's custom view with a title and a prompt whose text depends on the order status.
     */
    private fun cancelDialog(builder: AlertBuilder<out DialogInterface>) {
        builder.customView {
            relativeLayout {
                textView("提示") {
                    id = R.id.id1
                    textSize = 15f
                    setTextColor(resources.getColor(R.color.s212121))
                }.lparams(wrapContent, wrapContent) {
                    // padding is applied to the enclosing relative layout
                    setPadding(dip(10), dip(10), dip(10), dip(10))
                    topMargin = dip(10)
                    alignParentLeft()
                    alignParentTop()
                }

                // Status 0 asks to cancel and every other status asks to delete, yet both confirm
                // through orderCancle.
                val content = when (lData!!.orderStatus) {
                    0 -> {
                        "是否取消订单"
                    }
                    else -> {
                        "是否删除订单"
                    }
                }

                textView(content) {
                    id = R.id.id2
                    textSize = 13f
                    setTextColor(resources.getColor(R.color.s212121))
                }.lparams(wrapContent, wrapContent) {
                    // This sets the relative layout's padding again with the same values as the
                    // title block.
                    setPadding(dip(10), dip(10), dip(10), dip(10))
                    topMargin = dip(10)
                    // This relies on the title's id being set above; otherwise the prompt overlaps
                    // the title.
                    below(R.id.id1)
                }
            }

            builder.positiveButton("确认") {
                orderCancle()
            }

            builder.negativeButton("取消") {

            }
        }
    }

    /**
     * A click handler, installed nowhere: goods orders get an alert, other orders get the cancel dialog
     * depending on their status.
     */
    private fun onCancelClick(scope: CoroutineScope, view: View?) {
        if (isGoods) {
            alert {
            }.show()
        } else {
            // lData must be set here, or the !! throws. Statuses 0 to 3 all open the same dialog,
            // and any other status does nothing.
            when (lData!!.orderStatus) {
                0 -> {
                    showOrderCancelDialog()
                }
                1 -> {
                    showOrderCancelDialog()
                }
                2, 3 -> {
                    showOrderCancelDialog()
                }
            }
        }
    }
}
