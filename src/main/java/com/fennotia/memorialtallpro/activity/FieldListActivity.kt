/*
 * Lists the fields of one room type and lets the user switch between its buildings. initData reads
 * a FieldLeaseData from the "room" extra, shows its type name and requests that type's buildings
 * through OkHttpUtil, with this activity as the callback. onSuccess parses the reply, appends the
 * buildings to lItem, marks the first one selected and shows a FieldListFragment for it. Tapping
 * build_name toggles a popup listing lItem. Picking a building that is not selected moves the
 * selection and replaces the fragment. The isSelected flags in lItem are the state shared by the
 * activity and the popup adapter.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import android.widget.Toast
import android.widget.ViewFlipper

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.fragment.FieldListFragment
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.BuildingItem
import com.fennotia.memorialtallpro.model.ChinnnelBean
import com.fennotia.memorialtallpro.model.FieldLeaseData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils

import kotlinx.android.synthetic.main.activity_fieldlist.*
import kotlinx.android.synthetic.main.swipe_recycler_layout.view.*
import org.jetbrains.anko.imageResource

/**
 * 按建筑切换显示的场地列表
 */
class FieldListActivity : SwipeBackActivity(), HttpCallBackInter, InterOnFragCallBack {
    /**
     * The popup adapter is given this same list, so selection flags changed here appear in the
     * popup after notifyDataSetChanged.
     */
    private val lItem = ArrayList<BuildingItem>()
    /**
     * Stays null until the first showPopup and is rebuilt on every later open.
     */
    private var popupWindow: PopupWindow? = null
    internal lateinit var layoutManager: LinearLayoutManager
    private var recyclerAdapter: SingleTextRecyclerAdapter? = null
    /**
     * Set in initData; every later !! on it depends on initData having run first.
     */
    private var room: FieldLeaseData? = null


    override fun onSuccess(result: String, requestUrl: String) {

        // Only the building request is handled; replies for any other URL are ignored.
        when (requestUrl) {

            "/culture_api/menu/building.htm" -> {

                var bean: ChinnnelBean = ZDevBeanUtils.json2Bean(result, ChinnnelBean::class.java)
                // Buildings are appended, not swapped in, so a repeated reply would list each
                // building twice.
                if (bean.data != null) {
                    lItem.addAll(bean.data!!)
                }

                // With no buildings, no fragment is added and build_name keeps its layout text.
                if (lItem.size > 0) {
                    itemPosition(0)
                    build_name.text = lItem.get(0).buildingName
                    initFrag(0)
                }
            }
            else -> {
            }

        }

    }

    /**
     * Parse and network errors have empty handlers, so a failed request leaves the content frame
     * empty.
     */
    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onError(response: Response<String>?) {

    }

    override fun callBack(view: View, position: Int, o: Any?) {
    }

    override fun callBackFirstPage() {

    }

    override fun titleCallBack(title: String, fragId: Int) {

    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldlist)
        initData()
        initViewListener()

    }

    fun initData() {
        // Throws if the extras are missing or "room" is not a FieldLeaseData.
        room = intent.extras!!.getSerializable("room") as FieldLeaseData
        title_text.text = room!!.roomTypeName
        tittle_back.imageResource = R.drawable.icon_back_white_48
        tittle_back.visibility = View.VISIBLE
        val appContext = application as ApplicationMemorial
        requestBuilderData();

    }

    private fun requestBuilderData() {

        // The room type id is sent as a string parameter, for example 12 becomes "12".
        OkHttpUtil.onRequestData(this, "/culture_api/menu/building.htm", "", mapOf("roomTypeId" to room!!.roomeTypeId.toString() + ""), this);
    }

    /**
     * dowhat is an index into lItem and must be below its size.
     */
    private fun initFrag(dowhat: Int) {
        val fieldListFragment: FieldListFragment = FieldListFragment()
        val bunder: Bundle = Bundle()
        bunder.putLong("buildid", lItem.get(dowhat).buildingId)
        bunder.putLong("roomTypeId", room!!.roomeTypeId)
        bunder.putString("roomTypeName", room!!.roomTypeName)
        fieldListFragment.arguments = bunder
        supportFragmentManager.beginTransaction().replace(R.id.frame_content, fieldListFragment).commit()
    }

    /**
     * Keeps exactly one building selected. With three buildings and position 1 the flags become
     * false, true, false. Before the first popup the adapter is null, so only the flags change.
     */
    private fun itemPosition(position: Int) {
        val size = lItem.size
        for (i in 0..size - 1) {
            lItem[i].isSelected = i == position
        }
        if (recyclerAdapter != null) {
            recyclerAdapter!!.notifyDataSetChanged()
        }
    }

    fun initViewListener() {

        tittle_back.setOnClickListener {
            this@FieldListActivity.finish();
        }
        build_name.setOnClickListener {
            // A tap opens the popup if none is showing and closes it otherwise.
            if (popupWindow == null || !popupWindow!!.isShowing) {
                showPopup()
            } else {
                popupWindow!!.dismiss()
            }
        }
    }

    private fun showPopup() {
        // Each opening inflates a fresh view and a new adapter over the shared lItem.
        val view = LayoutInflater.from(this).inflate(R.layout.swipe_recycler_layout, null)
        val win = ViewFlipper(this)
        win.setAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_popup_enter))
        win.addView(view)
        popupWindow = PopupWindow(win, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Outside touches and focus are enabled on the popup, which is anchored below build_name.
        popupWindow!!.isOutsideTouchable = true
        popupWindow!!.isFocusable = true
        popupWindow!!.showAsDropDown(build_name)
        layoutManager = LinearLayoutManager(this)
        layoutManager!!.orientation = OrientationHelper.VERTICAL
        view.recyclerView.layoutManager = layoutManager
        recyclerAdapter = SingleTextRecyclerAdapter(lItem)
        view.recyclerView.adapter = recyclerAdapter
        // Tapping the building that is already selected only shows a toast. Any other building
        // moves the selection and reloads the fragment for it.
        recyclerAdapter!!.setOnItemClickListener { _, i ->
            if (!lItem[i].isSelected) {
                itemPosition(i)
                initFrag(i);
            } else {
                Toast.makeText(this@FieldListActivity, "建筑未切换", Toast.LENGTH_SHORT).show()
            }
            // Both branches update the shown building name and close the popup.
            build_name.text = lItem[i].buildingName
            popupWindow!!.dismiss()
        }
    }


    /**
     * Same back handling as the history screen: finish on back release and report the event as not
     * handled.
     */
    public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return false
    }
}
