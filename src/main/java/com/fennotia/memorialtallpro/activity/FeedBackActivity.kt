/*
 * Builds a feedback screen in code with the Anko constraint-layout DSL: a shared title bar with a
 * back arrow and a right-hand icon, and a swipe-refresh list placed under it. The activity is both
 * the HTTP callback and the positive-action listener. Every request it starts through OkHttpUtil
 * therefore reports back to onSuccess, which branches on the request path to tell the list fetch
 * from the add-feedback post.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.view.SwipeRecyclerViewLoadUi
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.include
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

class FeedBackActivity : SwipeBackActivity(),HttpCallBackInter,InterOnPositive{


    /**
     * Runs when content is confirmed and posts it, with the user's id, to the add-feedback path;
     * the reply reaches onSuccess under that same path string.
     */
    override fun writeSthPositive(contentValue: String) {
        OkHttpUtil.onRequestData(this,"/culture_api/feedBack/addFeedBack.htm",null,
                mapOf("content" to contentValue, "userId" to (application as ApplicationMemorial).user?.regUserId.orEmpty()),this)
    }

    override fun onError(response: Response<String>?) {

    }

    override fun onSuccess(result: String, requestUrl: String) {
        // The path given to onRequestData comes back as requestUrl, so it must match one of these
        // literals exactly to reach a branch.
        when(requestUrl){
            "/culture_api/feedBack/findFeedBackList.htm"->{
            }
            "/culture_api/feedBack/addFeedBack.htm"->{

            }
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    override fun notifyPositive() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        constraintLayout{

            //引入自定义标题
            include<View>(R.layout.tittle)

            // The lookups run on the layout being built, so they find the views that include has
            // just inflated; placed before the include they would return null.
            findViewById<TextView>(R.id.title_text).text = "意见反馈"

            findViewById<ImageView>(R.id.tittle_back).imageResource = R.drawable.icon_back_white_48
            findViewById<ImageView>(R.id.tittle_back).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.tittle_back).onClick {
                finish()
            }

            findViewById<ImageView>(R.id.title_iv_right).imageResource = R.drawable.icon_read_comment_n
            findViewById<ImageView>(R.id.title_iv_right).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.title_iv_right).onClick {
                // Request code 101 identifies this launch when a result returns, and flag 3
                // travels as an intent extra.
                startActivityForResult<WriteForumActivity>(101,"flag" to 3)
            }

            var recyclerLayout = SwipeRecyclerViewLoadUi.layoutRecycler(this@FeedBackActivity)
            recyclerLayout.lparams(){
                width = wrapContent
                height = wrapContent
                // Anchors the list's top under the view with id actionbar_title.
                topToBottom = R.id.actionbar_title
            }
            // layoutRecycler builds the view outside this DSL block, so it has to be attached
            // explicitly; lparams only sets its layout parameters.
            this@constraintLayout.addView(recyclerLayout)
        }
        requestData()
    }

    fun requestData(){
        // Fetches the feedback list, whose reply reaches onSuccess under the list path.
        OkHttpUtil.onRequestData(this,"/culture_api/feedBack/findFeedBackList.htm",null,mapOf(),this)

    }
}
