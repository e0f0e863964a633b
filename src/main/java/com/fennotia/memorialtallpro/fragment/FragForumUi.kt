/*
 * Shows a paged forum list built with Anko and lets a logged-in user reply to, like or unlike, and
 * delete topics. createView sets up the shared context, the adapter and the footer, wires the
 * pull-to-refresh and scroll-to-load listeners, and requests the first page, so it must run before
 * any other method here. Each request names this object as its callback, and onSuccess hands the
 * response to a handler that changes the shared list and then notifies the adapter. The flags
 * refreshBo, loadingBo and appreciating keep requests from overlapping, and currPos, set by
 * onItemClick, chooses the topic that a reply, like or delete acts on.
 */
package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.Toast
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.fennotia.memorialtallpro.adapter.ForumAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.HttpResponsCode
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.BBKFriends
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils
import com.fennotia.memorialtallpro.view.FootView
import com.fennotia.memorialtallpro.view.SwipeRecyclerViewLoadUi
import com.fennotia.memorialtallpro.view.Titanic
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.design.floatingActionButton
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivityForResult

@SuppressLint("StaticFieldLeak")
class FragForumUi : AnkoComponent<FragForum>, HttpCallBackInter, InterOnPositive {

    /**
     * Clears the like and refresh guards, as onError does, so a malformed response does not block
     * later likes or refreshes.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        appreciating = false
        refreshBo = false
    }

    //显示Recycler的网络请求是否在工作
    var refreshBo = false
    var loadingBo = false       //网络加载请求是否在工作
    //分页码
    var pageNumber = 1
    //每页的数量
    var pageSize = 12
    private lateinit var ctx: Context
    /**
     * Handed to ForumAdapter in createView; every handler changes this list and then notifies the
     * adapter so the rows match it.
     */
    var list: MutableList<BBKFriends.ResultsList> = ArrayList()
    private lateinit var footView: View
    private lateinit var applicationMemorial: ApplicationMemorial
    /**
     * Adapter position of the most recently tapped row, read when a reply, like or delete request
     * is built.
     */
    private var currPos = 0
    // The topics the pending like or unlike, reply and delete were sent for
    private var heartTopic: BBKFriends.ResultsList? = null
    private var replyTopic: BBKFriends.ResultsList? = null
    private var deleteTopic: BBKFriends.ResultsList? = null
    /**
     * True while a like or unlike request is pending; onItemClick ignores heart taps until a
     * result or error clears it.
     */
    private var appreciating: Boolean = false
    /**
     * Keeps the last reply text so upLoadCommentResult can add it to the topic locally once the
     * server accepts it.
     */
    private lateinit var contentValue: String

    /**
     * Checks the reply text before sending: empty text only shows a prompt, and text longer than
     * 200 characters shows the range message, so 200 characters pass and 201 do not. The topic at
     * currPos is stored in replyTopic before the request is sent, so the response updates that
     * topic.
     */
    override fun writeSthPositive(contentValue: String) {
        this.contentValue = contentValue
        when {
            "" == contentValue -> Toast.makeText(ctx, "请输入评论内容", Toast.LENGTH_SHORT).show()
            contentValue.isEmpty() || contentValue.length > 200 -> Toast.makeText(ctx, "评论内容在1-200字之间", Toast.LENGTH_SHORT).show()
            else -> {
                replyTopic = list[currPos]
                // The user's id is read with !!, which holds because onItemClick opens the reply
                // dialog only when a user is logged in.
                OkHttpUtil.onRequestData(
                        ctx,
                        "/culture_api/topic/addTopicReply.htm",
                        null,
                        mapOf(
                                Pair("topicId", replyTopic!!.topicId.toString()),
                                Pair("replyContent", contentValue),
                                Pair("regUserId", applicationMemorial.user!!.regUserId.toString()),
                                Pair("accessId", "10000001")
                        ),
                        this
                )
            }
        }
    }

    /**
     * The login prompt in onItemClick passes this object as its callback; confirming it opens the
     * login screen.
     */
    override fun notifyPositive() {
        ctx.startActivity<LoginActivity>()
    }

    /**
     * Every request passes this object as its callback, so responses are routed by request path.
     * The handlers act on the topic their request was sent for, kept when it was sent, not on the
     * row selected when the response arrives.
     */
    override fun onSuccess(result: String, path: String) {
        when (path) {
            "/culture_api/topic/findTopicInfoByPageForApp.htm" -> addRecyclerData(result)
            "/culture_api/topic/addTopicReply.htm" -> upLoadCommentResult(result)
            //点赞
            "/culture_api/topic/addTopicHeart.htm" -> appreciateResult(result)
            //取消点赞
            "/culture_api/topic/delTopicHeart.htm" -> cancelAppreciateResult(result)
            "/culture_api/topic/delTopicInfo.htm" -> deleteForumResult(result)

            else -> println(path)
        }
    }

    /**
     * Only a SUCCESS header state removes the row; any other state shows a failure toast and
     * leaves the list as it is.
     */
    private fun deleteForumResult(result: String) {
        val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
        if (bean.header!!.state == HttpResponsCode.SUCCESS) {
            // This removes the topic the delete was sent for, wherever it now is in the list.
            list.remove(deleteTopic)
            // The whole list is redrawn because the removed topic's old position is not kept.
            adapter.notifyDataSetChanged()
        } else Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show()
    }

    /**
     * The two parameter maps differ only by userId, which is added when a user is logged in. For
     * example, page 2 with size 12 sends countPerPages "12" and pageNumbers "2".
     */
    fun requestForumList(pageNumber: Int, pageSize: Int) {
        OkHttpUtil.onRequestData(
                ctx,
                "/culture_api/topic/findTopicInfoByPageForApp.htm",
                null,
                if (applicationMemorial.user == null)
                    mapOf(
                            Pair("accessId", "10000001"),
                            Pair("countPerPages", pageSize.toString() + ""),
                            Pair("pageNumbers", pageNumber.toString() + ""),
                            Pair("stateId", "0")
                    )
                else mapOf(
                        Pair("accessId", "10000001"),
                        Pair("countPerPages", pageSize.toString() + ""),
                        Pair("pageNumbers", pageNumber.toString() + ""),
                        Pair("userId", applicationMemorial.user!!.regUserId.toString() + ""),
                        Pair("stateId", "0")
                ),
                this
        )
    }

    /**
     * Set in createView; a handler that ran before createView would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: ForumAdapter

    /**
     * The guard is cleared first, so a parse failure still leaves hearts usable. On success the
     * topic is marked "0" and its count is lowered, for example "5" becomes "4". The row is
     * redrawn whatever the result.
     */
    private fun cancelAppreciateResult(result: String) {
        appreciating = false
        try {
            val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
            if (bean.header!!.state == HttpResponsCode.SUCCESS) {
                heartTopic!!.isHeart = "0"
                // The count is stored as text; text that is not a number makes toInt throw, and
                // the catch shows the message as a toast.
                heartTopic!!.heartCount = (heartTopic!!.heartCount!!.toInt() - 1).toString() + ""
            } else {
                Toast.makeText(ctx, "服务异常,请稍后重试", Toast.LENGTH_SHORT).show()
            }
            adapter.notifyItemChanged(list.indexOf(heartTopic!!))
        } catch (e: Exception) {
            Log.e("memorialTallPro", e.message)
            Toast.makeText(ctx, e.message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The like response is handled the same way, in the other direction: on success isHeart
     * becomes "1" and "5" becomes "6". A FALSE_300 state fails without a toast, and every other
     * failed state shows one.
     */
    private fun appreciateResult(result: String) {
        appreciating = false
        try {
            val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
            if (bean.header!!.state == HttpResponsCode.SUCCESS) {
                heartTopic!!.isHeart = "1"
                heartTopic!!.heartCount = (heartTopic!!.heartCount!!.toInt() + 1).toString() + ""
                Toast.makeText(ctx, "点赞成功", Toast.LENGTH_SHORT).show()
            } else {
                if (bean.header!!.state != HttpResponsCode.FALSE_300)
                    Toast.makeText(ctx, "点赞失败", Toast.LENGTH_SHORT).show()
            }
            adapter.notifyItemChanged(list.indexOf(heartTopic!!))
        } catch (e: Exception) {
            Log.e("memorialTallPro", e.message)
            Toast.makeText(ctx, e.message, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * On success it adds a local reply, built from the current user, replyTopic's id, the current
     * time and contentValue, and an image entry holding the user's photoFull, so the row shows the
     * new reply without a reload. Any exception shows the same toast as a server refusal.
     */
    private fun upLoadCommentResult(result: String) {
        try {
            val bean = ZDevBeanUtils.json2Bean(result, ObjectBean::class.java)
            if (bean.header!!.state == HttpResponsCode.SUCCESS) {
                replyTopic!!.replyList!!.add(
                        BBKFriends.ReplyList(
                                applicationMemorial.user?.regUserName,
                                if (applicationMemorial.user?.nickName == null) applicationMemorial.user?.mobileNo else applicationMemorial.user?.regUserName,
                                null,
                                null,
                                replyTopic!!.topicId,
                                null,
                                ToolUtils.currentDatetime,
                                contentValue,
                                null
                        )
                )
                replyTopic!!.imgList!!.add(
                        BBKFriends.ImgList(
                                null,
                                applicationMemorial.user?.photoFull!!,
                                null,
                                null
                        )
                )
                // Only the row of the topic the reply was sent for is redrawn, found by its
                // current index in the list.
                adapter.notifyItemChanged(list.indexOf(replyTopic!!))
            } else {
                Toast.makeText(ctx, "评论发表失败", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            Log.e("com.wisdomHotel", e.message)
            Toast.makeText(ctx, "评论发表失败", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Shows the recycler, stops the loading animation and hides the loading view. A pending pull
     * refresh clears the list first, so page 1 replaces the rows, while scroll loads add to them.
     */
    private fun addRecyclerData(result: String) {
        SwipeRecyclerViewLoadUi.recyclerView.visibility = View.VISIBLE
        Titanic.cancel()
        SwipeRecyclerViewLoadUi.viewLoading.visibility = View.GONE
        if (refreshBo) {
            list.clear()
            refreshBo = false
        }

        if (ZDevStringUtils.isNoEmptyAndIsJson(result)) {
            try {
                list.addAll(ZDevBeanUtils.json2Bean(result, BBKFriends::class.java).data!!.resultsList!!)

                println("" + adapter.itemCount)
                adapter.notifyDataSetChanged()
                // The list is empty after the add, so the loading view is reused to show the
                // no-data text.
                if (list.isEmpty()) {
                    SwipeRecyclerViewLoadUi.viewLoading.text = "暂无数据"
                    SwipeRecyclerViewLoadUi.viewLoading.textSize = 16f
                    SwipeRecyclerViewLoadUi.viewLoading.visibility = View.VISIBLE
                } else {
                    // A short last page means the server has no more data. For example, on page 2
                    // with size 12, 20 rows are fewer than 24, so the footer shows the end text
                    // and loadingBo stays true, which blocks scroll loads. With 24 rows loadingBo
                    // is cleared and the footer shows loading.
                    if (list.size < pageNumber * pageSize) {
                        footView.visibility = View.VISIBLE
                        FootView.progress?.visibility = View.GONE
                        FootView.footText?.setText("已经到底了")
                        loadingBo = true
                    } else {
                        loadingBo = false
                        footView.visibility = View.VISIBLE
                        FootView.progress?.visibility = View.VISIBLE
                        FootView.footText?.setText("加载中...")
                    }
                }
            } catch (e: Exception) {

            }
        }

    }

    /**
     * A failed request releases the like and refresh guards, so the user can try again.
     */
    override fun onError(response: Response<String>?) {
        appreciating = false
        refreshBo = false
        response!!.body()
    }

    /**
     * The list and the paging state are reset because the component may build its view more than
     * once and would otherwise keep rows and pages from the previous view.
     */
    override fun createView(ui: AnkoContext<FragForum>) = with(ui) {
        list.clear()
        pageNumber = 1
        refreshBo = false
        loadingBo = false
        this@FragForumUi.ctx = ui.ctx
        applicationMemorial = ui.ctx.applicationContext as ApplicationMemorial
        constraintLayout {
            addView(
                    SwipeRecyclerViewLoadUi.layoutRecycler(ui.ctx)
            )

            // Ignored while a refresh is pending. Resetting pageNumber to 1 and setting refreshBo
            // makes addRecyclerData replace the list, and loadingBo is worked out again from that
            // response.
            SwipeRecyclerViewLoadUi.setOnRefreshClickListener {
                if (!refreshBo) {
                    pageNumber = 1
                    refreshBo = true
                    requestForumList(pageNumber, pageSize)
                }

            }

            // Loads the next page only when no load is pending and the list holds no more than
            // pageNumber * pageSize rows. For example, 12 rows after page 1 gives 12 <= 12, so
            // page 2 is requested. loadingBo is set at once so repeated scroll events do not send
            // duplicates.
            SwipeRecyclerViewLoadUi.setOnScrollLoadingClick {
                if (!loadingBo)
                    if (list.size <= pageNumber * pageSize) {
                        loadingBo = true
                        pageNumber++
                        footView.visibility = View.VISIBLE
                        FootView.progress?.visibility = View.VISIBLE
                        FootView.footText?.setText("加载中...")
                        requestForumList(pageNumber, pageSize)
                    }
            }
            // The footer starts hidden; the first page response decides whether it shows the
            // loading text or the end text.
            adapter = ForumAdapter(R.layout.adapter_story, list)
            footView = FootView.creatFootView(ui.ctx)
            footView.visibility = View.GONE
            adapter.addFooterView(footView)
            SwipeRecyclerViewLoadUi.recyclerView.adapter = adapter
            adapter.setOnItemClickListenerCallBack { view, p ->
                onItemClick(view, p)
            }
            // The button opens WriteForumActivity for a result, using the owner's request code and
            // flag 0, and it is created hidden.
            floatingActionButton {
                imageResource = R.drawable.icon_read_comment_n
                alpha = 0.5f
                onClick {
                    ui.owner.startActivityForResult<WriteForumActivity>(ui.owner.REQUESTCODE_WRITE_FORUM, "flag" to 0)
                }
                visibility = View.GONE
            }.lparams {
                bottomMargin = dip(16)
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                rightMargin = dip(16)
            }
        }
        // The first page is requested only after the adapter and footer exist, because the
        // response handler uses both.
        requestForumList(pageNumber, pageSize)
        ui.view
    }//layout

    /**
     * Stores the position before anything else so later dialogs and requests act on this row.
     * Without a logged-in user, any tapped view shows the login prompt. Otherwise the view id
     * decides the action: the comment button opens the text dialog, the delete button asks for
     * confirmation, and the heart buttons toggle the like.
     */
    fun onItemClick(v: View?, p: Int) {
        currPos = p
        if (applicationMemorial.user == null) {
            AlertUtil.alertNotify(ctx, "提示", "请登录！！！", this)
        } else {
            when (v!!.id) {
                R.id.story2_comment -> AlertUtil.alertOfWriteSth(ctx, "在此输入评论", "0/200 字", this)
                R.id.story2_delete -> ctx.alert {
                    title = "提示"
                    message = "是否删除该帖子？"
                    positiveButton("是") {
                        deleteForum()
                    }
                    negativeButton("否") {


                    }
                }.show()
                R.id.story2_heart, R.id.story2_heart_tv -> {
                    if (applicationMemorial.user != null) {
                        if (!appreciating) {
                            // "0" means not yet liked, so a like is sent; any other value sends an
                            // unlike.
                            if (list[p].isHeart == "0") {
                                appreciate()
                            } else {
                                cancelAppreciate()
                            }
                        }
                    } else {
                        AlertUtil.alertNotify(ctx, "提示", "请登录！！！", this)
                    }
                }
            }

        }
    }

    /**
     * The confirm dialog calls this. The topic is taken from currPos as it stands when the request
     * is built, and kept for the reply.
     */
    fun deleteForum() {
        deleteTopic = list[currPos]
        OkHttpUtil.onRequestData(
                ctx,
                "/culture_api/topic/delTopicInfo.htm",
                null,
                mapOf(
                        Pair("topicId", deleteTopic!!.topicId.toString() + ""),
                        Pair("accessId", "10000001")
                ),
                this
        )
    }

    /**
     * Sets the guard before sending. cancelAppreciateResult, or a failed request, resets it.
     */
    private fun cancelAppreciate() {
        appreciating = true
        heartTopic = list[currPos]
        OkHttpUtil.onRequestData(
                ctx,
                "/culture_api/topic/delTopicHeart.htm",
                null,
                mapOf(
                        Pair("userId", applicationMemorial.user!!.regUserId.toString()),
                        Pair("topicId", list[currPos].topicId.toString() + ""),
                        Pair("accessId", "10000001")
                ),
                this
        )
    }

    /**
     * Sets the guard before sending. appreciateResult, or a failed request, resets it.
     */
    private fun appreciate() {
        appreciating = true
        heartTopic = list[currPos]
        OkHttpUtil.onRequestData(
                ctx,
                "/culture_api/topic/addTopicHeart.htm",
                null,
                mapOf(
                        Pair("userId", applicationMemorial.user!!.regUserId.toString()),
                        Pair("topicId", list[currPos].topicId.toString() + ""),
                        Pair("accessId", "10000001")
                ),
                this
        )
    }
}
