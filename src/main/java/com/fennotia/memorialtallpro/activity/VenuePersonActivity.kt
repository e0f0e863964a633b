/*
 * Shows a detail screen for one item passed in the launching intent under the "data" extra.
 * onCreate sets up the title bar's back and share buttons, then checks the runtime type of the
 * extra and fills the same four views from it: title text, header image, summary text and HTML
 * body. Each supported model maps its own fields onto those views. Images go through LoadImageUtil
 * with icon_noimg given for both drawable arguments. HTML bodies are rendered with an
 * HtmlHttpImageGetter bound to the same HtmlTextView.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.htmltextview.HtmlHttpImageGetter
import com.fennotia.memorialtallpro.htmltextview.HtmlTextView
import com.fennotia.memorialtallpro.model.Data
import com.fennotia.memorialtallpro.model.FoundGraphicTextListData
import com.fennotia.memorialtallpro.model.MulItem
import com.fennotia.memorialtallpro.model.ResultsList
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.LoadImageUtil

import org.jetbrains.anko.sdk25.coroutines.onClick

class VenuePersonActivity : SwipeBackActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_venueperson)

        // The back arrow is made visible and given the white icon here, and tapping it finishes
        // the activity.
        var titleBack = findViewById(R.id.tittle_back) as ImageView
        titleBack.visibility = View.VISIBLE
        titleBack.setImageResource(R.drawable.icon_back_white_48)
        titleBack.onClick {
            finish()
        }

        var titleIvRight = findViewById(R.id.title_iv_right) as ImageView
        titleIvRight.setImageResource(R.drawable.icon_share_white_32)

        // A missing extra comes back as null, which fails every type check below, so the four
        // content views are left as the layout defines them.
        val data=intent.getSerializableExtra("data")
        if(data is Data){
            (findViewById(R.id.title_text) as TextView).text=data.name
            // The header image is requested only when url is non-null.
            data.url?.let {
                LoadImageUtil.loadImage(this,findViewById(R.id.item_venue_img)as ImageView,it,R.drawable.icon_noimg,R.drawable.icon_noimg)
            }
            (findViewById(R.id.item_venue_tv) as TextView).text=data.name+data.title
            data.content?.let {
                (findViewById(R.id.detail_html) as HtmlTextView).setHtml(it,
                    HtmlHttpImageGetter(findViewById(R.id.detail_html) as HtmlTextView?))
            }
        }else if(data is FoundGraphicTextListData){
            (findViewById(R.id.title_text) as TextView).text=data.title
            // This model takes its image from imgFull, and its summary joins description and
            // starttime on two lines.
            data.imgFull?.let {
                LoadImageUtil.loadImage(this,findViewById(R.id.item_venue_img)as ImageView,it,R.drawable.icon_noimg,R.drawable.icon_noimg)
            }
            (findViewById(R.id.item_venue_tv) as TextView).text=data.description+"\n"+data.starttime
            data.content?.let {
                (findViewById(R.id.detail_html) as HtmlTextView).setHtml(it,
                    HtmlHttpImageGetter(findViewById(R.id.detail_html) as HtmlTextView?))
            }
        }else if(data is MulItem<*>){
            // Only a MulItem whose payload t is a Data is displayed. As in the other branches, a
            // null content skips the HTML body.
            if(data.t is Data) {
                (findViewById(R.id.title_text) as TextView).text = (data.t as Data).name
                (data.t as Data).url?.let {
                    LoadImageUtil.loadImage(this, findViewById(R.id.item_venue_img) as ImageView, it, R.drawable.icon_noimg, R.drawable.icon_noimg)
                }
                (findViewById(R.id.item_venue_tv) as TextView).text = (data.t as Data).name + (data.t as Data).title
                (data.t as Data).content?.let {
                    (findViewById(R.id.detail_html) as HtmlTextView).setHtml(it, HtmlHttpImageGetter(findViewById(R.id.detail_html) as HtmlTextView?))
                }
            }
        }else if(data is ResultsList){
            (findViewById(R.id.title_text) as TextView).text=data.title
            // The summary for this model is the description alone.
            data.imgFull?.let {
                LoadImageUtil.loadImage(this, findViewById(R.id.item_venue_img) as ImageView, it, R.drawable.icon_noimg, R.drawable.icon_noimg)
            }
            (findViewById(R.id.item_venue_tv) as TextView).text=data.description
            data.content?.let {
                (findViewById(R.id.detail_html) as HtmlTextView).setHtml(it, HtmlHttpImageGetter(findViewById(R.id.detail_html) as HtmlTextView?))
            }
        }

        // The share button calls AlertUtil.showShare with this activity.
        titleIvRight.onClick {
            AlertUtil.showShare(this@VenuePersonActivity)
        }

        var titleMore = findViewById(R.id.title_more) as ImageView
        titleMore.onClick {

        }
    }
}
