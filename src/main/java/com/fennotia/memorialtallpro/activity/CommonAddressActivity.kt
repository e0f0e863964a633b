/*
 * Shows the user's saved receiving addresses in a recycler list and lets them add, edit, mark a
 * default and delete entries. Every network call goes through OkHttpUtil with this activity as the
 * callback, and onSuccess picks the branch to run by the request path it gets back. The list
 * lAddress backs the adapter directly, so the code changes it in place and then notifies the
 * adapter. A row tap stores its index in curPosition, and the later delete confirmation and status
 * response both read that index. Adding or editing opens AddAddressActivity for a result, and
 * returning from it reloads the whole list.
 */
package com.fennotia.memorialtallpro.activity

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.AddressAdapater
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.AddressBean
import com.fennotia.memorialtallpro.model.AddressData
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.view.SwipeRecyclerViewLoadUi
import com.fennotia.memorialtallpro.view.Titanic

import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.include
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.wrapContent

class CommonAddressActivity : SwipeBackActivity(), HttpCallBackInter, InterOnPositive {

    /**
     * Built in onCreate over lAddress itself, so any change to that list shows up after a notify
     * call.
     */
    lateinit private var addressAddpter: AddressAdapater
    // 常用地址列表
    var lAddress: MutableList<AddressData> = mutableListOf()

    /**
     * Runs when the user confirms the dialog opened from a row's delete icon. It reads
     * curPosition, which that tap set, so the address sent is the one on the tapped row. The reply
     * is handled in the delete branch of onSuccess.
     */
    override fun notifyPositive() {
        val data = lAddress[curPosition]
        OkHttpUtil.onRequestData(
                this@CommonAddressActivity,
                "/culture_api/order/delReceivingAddress.htm",
                "",
                mapOf(
                        "accessId" to "10000001",
                        "addressId" to data.addressId!!
                ),
                this
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kept in the companion so initData can read the logged-in user. It must be set before
        // initData runs.
        appMemo = application as ApplicationMemorial
        constraintLayout {

            include<View>(R.layout.tittle)

            findViewById<TextView>(R.id.title_text).text = "常用地址"
            findViewById<ImageView>(R.id.tittle_back).setImageResource(R.drawable.icon_back_white_48)
            findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tittle_back).onClick {
                finish()
            }

            findViewById<ImageView>(R.id.title_iv_right).setImageResource(R.drawable.icon_add_white_48)
            findViewById<ImageView>(R.id.title_iv_right).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.title_iv_right).onClick {
                startActivityForResult<AddAddressActivity>(
                        101,
                        "flags" to 1 //模式1为添加 2为编辑
                )
            }

            // Places the list under the title bar by constraining its top to the bottom of
            // actionbar_title.
            val recyclerLayout = SwipeRecyclerViewLoadUi.layoutRecycler(this@CommonAddressActivity).apply {
                layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent).apply {
                    topToBottom = R.id.actionbar_title
                    validate()
                }
            }

            addressAddpter = AddressAdapater(lAddress)
            SwipeRecyclerViewLoadUi.recyclerView.adapter = addressAddpter
            // The callback gets the tapped child view and the row index. The index is saved first
            // so the dialog and the async replies know which row the tap was on.
            addressAddpter.setOnItemClickListenerCallBack { view, position ->
                curPosition = position
                when (view.id) {
                //编辑
                    R.id.my_address_listView_edit -> startActivityForResult<AddAddressActivity>(
                            102,
                            "addressData" to lAddress[position],
                            "flags" to 2 //模式1为添加 2为编辑
                    )
                //切换常用地址状态
                    R.id.address_list_item_chsck_box -> {
                        // The local default flag changes only in onSuccess, and only after the
                        // server replies with state "0000".
                        OkHttpUtil.onRequestData(
                                this@CommonAddressActivity,
                                "/culture_api/order/changeAddressStatus.htm",
                                null,
                                mapOf(
                                        "accessId" to "10000001",
                                        "addressId" to lAddress[position].addressId!!
                                ),
                                this@CommonAddressActivity
                        )
                        this@constraintLayout.findViewById<CheckBox>(R.id.address_list_item_chsck_box).isChecked = true
                    }
                //切换常用地址状态
                    R.id.address_list_item_isdefault_chsck_box -> {
                        OkHttpUtil.onRequestData(
                                this@CommonAddressActivity,
                                "/culture_api/order/changeAddressStatus.htm",
                                null,
                                mapOf(
                                        "accessId" to "10000001",
                                        "addressId" to lAddress[position].addressId!!
                                ),
                                this@CommonAddressActivity
                        )
                    }
                    // Confirming the dialog calls notifyPositive through InterOnPositive, which
                    // sends the delete request.
                    R.id.my_address_listView_delete -> AlertUtil.alertNotify(this@CommonAddressActivity, "提示", "是否删除本地址", this@CommonAddressActivity)
                }

            }

            addView(recyclerLayout)
        }
        initData()

    }

    /**
     * Fetches the full address list for the logged-in user. It runs on create and again after
     * returning from the add or edit screen.
     */
    private fun initData() {
        OkHttpUtil.onRequestData(
                this@CommonAddressActivity,
                "/culture_api/order/findReceivingAddressList.htm",
                null,
                mapOf("accessId" to "10000001",
                        "regUserId" to "${appMemo.user!!.regUserId}"
                ),
                this
        )
    }

    override fun onSuccess(result: String, requestUrl: String) {
        // Success and error both hide the loading view and show the list, so loading ends whatever
        // the outcome.
        SwipeRecyclerViewLoadUi.recyclerView?.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        (SwipeRecyclerViewLoadUi.recyclerView.itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
        // Each request passes its path back as requestUrl, so the path strings here must match the
        // ones sent.
        when (requestUrl) {
            "/culture_api/order/findReceivingAddressList.htm" -> {
                val addressBean: AddressBean = ZDevBeanUtils.json2Bean(result, AddressBean::class.java)
                // Clears and refills the existing list instead of replacing it, so the adapter
                // keeps the same reference.
                lAddress.clear()
                lAddress.addAll(addressBean.data)
                // 常用地址排在最前
                if (lAddress.size > 1) lAddress.sortByDescending { st ->
                    st.status
                }
                addressAddpter.notifyDataSetChanged()
            }
            "/culture_api/order/changeAddressStatus.htm" -> {
                val header = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java).header!!
                // Only header state "0000" counts as success. Any other state leaves the list
                // unchanged.
                if (header.state.equals("0000")) {
                    // Keeps at most one default by resetting every row to 0 before marking the
                    // tapped row 1. The whole range is refreshed because the former default row
                    // changes too.
                    for (data in lAddress) {
                        data.status = 0
                    }

                    lAddress[curPosition].status = 1
                    addressAddpter.notifyItemRangeChanged(0,addressAddpter.itemCount)
                }
            }
            "/culture_api/order/delReceivingAddress.htm" -> {
                val header = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java).header!!
                if (header.state.equals("0000")) {
                    // Removes by curPosition, so it depends on that index still naming the row
                    // confirmed for deletion.
                    lAddress.removeAt(curPosition)
                    addressAddpter.notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Failed requests only end the loading state. The list keeps whatever it showed before.
     */
    override fun onError(response: Response<String>?) {
        SwipeRecyclerViewLoadUi.recyclerView?.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        (SwipeRecyclerViewLoadUi.recyclerView.itemAnimator as SimpleItemAnimator)
                .supportsChangeAnimations = false
    }

    override fun writeSthPositive(contentValue: String) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Reloads after either request code without checking resultCode, so backing out of the
            // add or edit screen also refetches the list.
            101,102  -> initData()

        }
    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    companion object {
        /**
         * Held in the companion, so the value is shared across instances and starts at 0 until a
         * row is tapped.
         */
        var curPosition : Int = 0

        lateinit var appMemo: ApplicationMemorial
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
