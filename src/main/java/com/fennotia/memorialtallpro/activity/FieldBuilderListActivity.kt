/*
 * Shows the buildings that offer one room type and, when one is picked, loads a FieldListFragment
 * for it into R.id.frame_content. The FieldLeaseData passed under the "room" extra supplies the
 * room-type id and name. initData reads it, binds the list to lItem through
 * FieldBuilderListAdapter, sets the title and requests the buildings, and onSuccess appends the
 * parsed buildings and refreshes the adapter. recyclerView must be assigned before initData runs,
 * and initViewListener needs the adapter, so it must come after initData.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.SingleTextRecyclerAdapter
import com.fennotia.memorialtallpro.fragment.FieldListFragment
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.BuildingItem
import com.fennotia.memorialtallpro.model.ChinnnelBean
import com.fennotia.memorialtallpro.model.FieldLeaseData
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import org.jetbrains.anko.imageResource

class FieldBuilderListActivity : SwipeBackActivity(),HttpCallBackInter {



    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun onError(response: Response<String>?) {

    }

    override fun onSuccess(result: String, requestUrl: String) {
        when(requestUrl){
            "/culture_api/menu/building.htm" ->{
                var chinnnelBean = ZDevBeanUtils.json2Bean(result,ChinnnelBean::class.java)
                // Appends to the existing items; the !! operators make a response with no parsed
                // bean or null data throw.
                lItem.addAll(chinnnelBean!!.data!!)
                builderListAdapter!!.notifyDataSetChanged()
            }
        }
    }

    internal var recyclerView:RecyclerView? = null
    private var layoutManager:LinearLayoutManager? = null
    private var builderListAdapter:SingleTextRecyclerAdapter? = null
    private var room:FieldLeaseData? = null
    /**
     * This is the adapter's backing list, shared by reference, so changes here appear after
     * notifyDataSetChanged.
     */
    private val lItem = ArrayList<BuildingItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fieldbuilderlist)
        recyclerView = findViewById(R.id.recyclerView)
        initData()
        initViewListener()
    }

    fun initData(){
        layoutManager = LinearLayoutManager(this)
        // Throws if the intent has no extras or if the "room" extra is not a FieldLeaseData.
        room = this.intent.extras.getSerializable("room") as FieldLeaseData

        recyclerView!!.layoutManager = layoutManager
        builderListAdapter = SingleTextRecyclerAdapter(lItem)
        recyclerView!!.adapter = builderListAdapter

        findViewById<TextView>(R.id.title_text)!!.text = room!!.roomTypeName
        findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.tittle_back).imageResource = R.drawable.icon_back_white_48

        requestBuilderData()

    }

    private fun requestBuilderData(){

        // The string template sends a null room-type id as the text "null".
        OkHttpUtil.onRequestData(this,"/culture_api/menu/building.htm","",mapOf("roomTypeId" to "${room!!.roomeTypeId}"),this)
    }

    /**
     * dowhat indexes lItem, so it must be a valid adapter position, and a null building or
     * room-type id throws. replace keeps a single list fragment in the container at a time.
     */
    private fun initFrag(dowhat:Int){
        val frag = FieldListFragment()
        val bundle = Bundle()
        bundle.putLong("buildid",lItem[dowhat].buildingId!!)
        bundle.putLong("roomTypeId",room!!.roomeTypeId!!)
        bundle.putString("roomTypeName",room!!.roomTypeName)
        frag.arguments = bundle
        this.supportFragmentManager
                .beginTransaction()
                .replace(R.id.frame_content,frag)
                .commit()
    }

    /**
     * Selects only the item at position and clears the rest; with 3 items and position 1 the flags
     * become false, true, false. An out-of-range position clears all of them.
     */
    internal fun itemPosition(position:Int){
        for(id in 0 until lItem.size){
            lItem[id].isSelected = id == position
        }

        builderListAdapter!!.notifyDataSetChanged()
    }

    fun initViewListener(){
        findViewById<ImageView>(R.id.tittle_back)!!.setOnClickListener {
            this.finish()
        }

        // Clicks on child views inside a row, not on the row itself, open the fragment for that
        // row.
        builderListAdapter!!.setOnItemClickListener{ _, position->
            itemPosition(position)
            initFrag(position)
        }


    }

    /**
     * Releasing the back key closes the activity, and returning false leaves the event unconsumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode){
            KeyEvent.KEYCODE_BACK ->{ this@FieldBuilderListActivity.finish()}
        }
        return false
    }
}
