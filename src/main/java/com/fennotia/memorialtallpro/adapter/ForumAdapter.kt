/*
 * Binds each forum post (BBKFriends.ResultsList) to one row view: author name, like state and
 * count, time, board name, text, images, avatar and replies. The comment icon, heart icon, heart
 * count, delete icon and the row itself all forward the clicked view and the row's adapter
 * position to the single callback set by setOnItemClickListenerCallBack, so the caller tells
 * actions apart by the view's id. Image taps open PhotoScanActivity directly from here. Rows with
 * several images or any replies get a new nested adapter on every bind.
 */
package com.fennotia.memorialtallpro.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.PhotoScanActivity
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.model.BBKFriends
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import com.fennotia.memorialtallpro.view.CircleImageView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.startActivity

class ForumAdapter(layoutId:Int, list: List<BBKFriends.ResultsList>?) :
    BaseQuickAdapter<BBKFriends.ResultsList, BaseViewHolder>(layoutId, list){

    /**
     * Read again from the hosting Activity's application on every convert call, so mContext must
     * be an Activity or the cast throws ClassCastException.
     */
    private var appL:ApplicationMemorial ? = null
    /**
     * Null until setOnItemClickListenerCallBack is called; the row listeners that use ?. do
     * nothing until then.
     */
    private var onItemClickListenerCallBack :((View,Int) -> Unit)? = null

    fun setOnItemClickListenerCallBack(onItemClickListenerCallBack: (View, Int) -> Unit) {
        this.onItemClickListenerCallBack = onItemClickListenerCallBack
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BBKFriends.ResultsList?) {

        // a nickname that is a phone number gets its middle digits masked
        val strPhone = item!!.nickName
        if (strPhone != null && ZDevStringUtils.validateMobileNO(strPhone)) {
            // Only numbers of at least nine characters are masked. For example, "13812345678" has
            // substring(3, 9) = "123456", which becomes "138****78". Shorter numbers are shown
            // unchanged.
            helper.itemView.findViewById<TextView>(R.id.story_authorName).text =  if (strPhone.length >= 9)strPhone.replace(strPhone.substring(3, 9), "****") else strPhone
        } else if (item.nickName == null){
            // A null nickname falls back to the registered user name.
            helper.itemView.findViewById<TextView>(R.id.story_authorName).text = item.regUserName
        }else {
            helper.itemView.findViewById<TextView>(R.id.story_authorName).text = item.nickName
        }

        // 评论
        helper.itemView.findViewById<ImageView>(R.id.story2_comment).onClick {
            // adapterPosition is read when the click happens, not when the row is bound, so it
            // reflects later moves. It can be RecyclerView.NO_POSITION (-1) while the row is being
            // removed.
            onItemClickListenerCallBack?.invoke(it!!,helper.adapterPosition)
        }
        helper.itemView.findViewById<ImageView>(R.id.story2_heart).onClick {
            onItemClickListenerCallBack?.invoke(it!!,helper.adapterPosition)
        }
        helper.itemView.onClick {
            onItemClickListenerCallBack?.invoke(it!!,helper.adapterPosition)
        }
        helper.itemView.findViewById<ImageView>(R.id.story2_delete).onClick {
            onItemClickListenerCallBack?.invoke(it!!,helper.adapterPosition)
        }
        // The delete icon is visible only when a user is logged in and owns this post. Both else
        // branches reset it to GONE, because a recycled row may still carry VISIBLE from a
        // previous post.
        appL = (mContext as Activity).application as ApplicationMemorial
        if (appL!!.user != null){
            if (item.regUserId == appL!!.user!!.regUserId){
                helper.itemView.findViewById<ImageView>(R.id.story2_delete).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<ImageView>(R.id.story2_delete).visibility = View.GONE
            }
        }else{
            helper.itemView.findViewById<ImageView>(R.id.story2_delete).visibility = View.GONE
        }

        //爱心
        helper.itemView.findViewById<TextView>(R.id.story2_heart_tv).onClick {
            onItemClickListenerCallBack!!.invoke(it!!,helper.adapterPosition)
        }
        helper.itemView.findViewById<TextView>(R.id.story2_heart_tv).text = "("+item.heartCount+")"
        // Only the exact string "1" counts as liked; any other value, including null, shows the
        // unliked icons.
        if (item.isHeart == "1"){
            helper.itemView.findViewById<ImageView>(R.id.story2_heart).setImageResource(R.drawable.icon_like_p)
            val drawable = mContext!!.resources.getDrawable(R.drawable.icon_like_p)
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its intrinsic minimum size first; without bounds the icon would not appear beside
            // the count.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper.itemView.findViewById<TextView>(R.id.story2_heart_tv)!!.setCompoundDrawables(drawable,null,null,null)
        }
        else{
            helper.itemView.findViewById<ImageView>(R.id.story2_heart).setImageResource(R.drawable.icon_like_n)
            val drawable = mContext!!.resources.getDrawable(R.drawable.icon_like_n)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            helper.itemView.findViewById<TextView>(R.id.story2_heart_tv)!!.setCompoundDrawables(drawable,null,null,null)
        }


        helper.itemView.findViewById<TextView>(R.id.story2_time).text = "by "+ToolUtils.getStrDayTime(item.starttimeStamp,"yyyy-MM-dd HH:mm:ss")
        // The title view is always hidden in this adapter.
        helper.itemView.findViewById<TextView>(R.id.story_title).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.story2_plate).text = "@ "+item.cellName
        helper.itemView.findViewById<TextView>(R.id.story_cont).text = item.content
        // There are three image layouts: more than one image uses a 3-column grid, exactly one
        // uses the single ImageView, and a null or empty list hides both. Every branch sets the
        // visibility of both views, since recycled rows keep the previous state.
        if (item.imgList != null){
            if (item.imgList!!.size > 1){

                helper.itemView.findViewById<ImageView>(R.id.story2_Img).visibility = View.GONE

                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).visibility = View.VISIBLE

                // The layout manager, URL list and PhotoAdapter are created anew on each bind of a
                // multi-image row.
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).layoutManager = GridLayoutManager(mContext!!,3)
                val imageData = ArrayList<String>()
                item.imgList!!.forEach(){
                    imageData.add(it.imgUrlFull!!)
                }
                val adapter = PhotoAdapter(R.layout.adapter_photo,imageData)
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).adapter = adapter
                // The position sent is one-based. Tapping the first grid cell (position 0) sends
                // 1, the same value the single-image branch sends.
                adapter.setOnItemChildClick { _, _, position ->
                    mContext!!.startActivity<PhotoScanActivity>("url" to imageData,"position" to
                            position + 1)
                }

            } else{
                helper.itemView.findViewById<RecyclerView>(R.id.frame_img).visibility = View.GONE
                if (item.imgList!!.size == 1){
                    helper.itemView.findViewById<ImageView>(R.id.story2_Img).visibility = View.VISIBLE
                    LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById(R.id.story2_Img),item.imgList!![0].imgUrlFull!!)
                    helper.itemView.findViewById<ImageView>(R.id.story2_Img).onClick {
                        // The single image is passed as a one-element list so the viewer receives
                        // the same list shape as in the grid case.
                        mContext!!.startActivity<PhotoScanActivity>("url" to listOf(item.imgList!![0].imgUrlFull),"position" to
                                1)
                    }
                }else{
                    helper.itemView.findViewById<ImageView>(R.id.story2_Img).visibility = View.GONE
                }
            }
        } else{
            helper.itemView.findViewById<RecyclerView>(R.id.frame_img).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.story2_Img).visibility = View.GONE
        }

        // With a null photoFull the avatar shows the default logo, so a recycled row does not keep
        // the previous author's picture.
        if (item.photoFull != null){
            LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById<CircleImageView>(R.id.story_iv_avatar),
                item.photoFull!!,R.drawable.min_logo,R.drawable.min_logo)
        } else {
            LoadImageUtil.loadImage(mContext!!,helper.itemView.findViewById<CircleImageView>(R.id.story_iv_avatar),
                R.drawable.min_logo,R.drawable.min_logo,R.drawable.min_logo)
        }

        // A null or empty reply list hides the nested list. Otherwise a new LinearLayoutManager
        // and BbsReplyAdapter replace whatever this recycled row held before.
        if (item.replyList == null || item.replyList!!.isEmpty()){
            helper.itemView.findViewById<RecyclerView>(R.id.story2_commentLiner).visibility = View.GONE
        }else{
            helper.itemView.findViewById<RecyclerView>(R.id.story2_commentLiner).visibility = View.VISIBLE
            helper.itemView.findViewById<RecyclerView>(R.id.story2_commentLiner).layoutManager = LinearLayoutManager(mContext)
            helper.itemView.findViewById<RecyclerView>(R.id.story2_commentLiner).adapter = BbsReplyAdapter(
                R.layout.adapter_img_tv,item.replyList!!
            )
        }
    }
}
