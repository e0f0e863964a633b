/*
 * Builds the app's dialogs with Anko, plus a full-width custom Dialog and a share sheet. The two
 * text-input dialogs place an EditText in a ConstraintLayout. On confirm they reject empty input
 * with a toast and otherwise pass the text to InterOnPositive.writeSthPositive. The notice dialog
 * calls notifyPositive instead. The only shared state is the counter view, which alertOfWriteSth
 * reassigns on each call.
 */
package com.fennotia.memorialtallpro.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.support.constraint.ConstraintLayout.LayoutParams.PARENT_ID
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import cn.sharesdk.onekeyshare.OnekeyShare

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.iter.InterOnPositive

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.constraint.layout.constraintLayout

/**
 * The singleton keeps a TextView in a static field, which lint would otherwise flag as a possible
 * Context leak.
 */
@SuppressLint("StaticFieldLeak")
object AlertUtil {
    // Character counter of the last opened input dialog
    private lateinit var tv:TextView
    /**
     * Shows a five-line input dialog with a character counter below it, right-aligned. The counter
     * starts with txtValue and is updated by the text listener as the user types.
     */
    fun alertOfWriteSth(ctx: Context, hintValue: String, txtValue: String,positive: InterOnPositive){
        ctx.alert {
            customView {
                constraintLayout {
                    val nameEdt=editText {
                        id=IdiUtils.generateViewId()
                        hint=hintValue
                        textSize=14f
                        minLines=5
                        addTextChangedListener(object:TextWatcher{
                            override fun afterTextChanged(p0: Editable?) {}
                            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                                // The counter only changes while the length is at most 200. Typing
                                // 5 characters shows "5/200 字", but past 200 it keeps the last
                                // value written and the input itself is not cut.
                                if (p0!!.length<=200)
                                    tv.text="${p0.length}/200 字"
                            }

                        })
                    }.lparams (matchParent, wrapContent) {
                        padding = dip(10)
                    }
                    // tv is assigned after the EditText is built but before any typing can happen,
                    // so the listener never reads it uninitialized during this call.
                    tv=textView(txtValue) {
                        id=IdiUtils.generateViewId()
                    }.lparams(wrapContent,wrapContent){
                        // Constraints refer to view ids, which is why every view here gets an id
                        // before it is used as an anchor.
                        topToBottom=nameEdt.id
                        rightToRight=PARENT_ID
                    }
                    positiveButton("确认") {
                        // Both null and empty text lead to a toast, so the callback only ever
                        // receives a non-empty string.
                        if (nameEdt.text==null||nameEdt.text.isEmpty())
                            ctx.toast("内容不能为空").show()
                        else
                            positive.writeSthPositive(nameEdt.text.toString())
                    }
                    negativeButton("取消"){}
                }
            }
        }.show()
    }
    /**
     * A single-line input dialog with an optional heading above it. It uses fixed resource ids
     * instead of generated ones.
     */
    fun alertWriteSth(ctx: Context, hintValue: String,tip: String?,positive: InterOnPositive){
        ctx.alert {
            customView {
                constraintLayout {
                    val tipView=textView(tip) {
                        id=R.id.id1
                        textSize=16f
                        textColor=resources.getColor(R.color.s212121)
                    }.lparams(wrapContent,wrapContent){
                        padding = dip(10)
                        leftMargin= dip(10)
                        topMargin= dip(10)
                        topToTop=PARENT_ID
                        leftToLeft=PARENT_ID
                    }
                    val nameEdt=editText {
                        id=R.id.id2
                        hint=hintValue
                        textSize=14f
                        minLines=1
                        addTextChangedListener(object:TextWatcher{
                            override fun afterTextChanged(p0: Editable?) {}
                            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                        })
                    }.lparams (matchParent, wrapContent) {
                        padding = dip(10)
                        topToBottom=tipView.id
                        topMargin= dip(10)
                        // The input is aligned to the heading's left edge and sits below it with a
                        // 10dp gap.
                        leftToLeft=tipView.id
                    }
                    positiveButton("确认") {
                        if (nameEdt.text==null||nameEdt.text.isEmpty())
                            ctx.toast("内容不能为空").show()
                        else
                            positive.writeSthPositive(nameEdt.text.toString())
                    }
                    negativeButton("取消"){}
                }
            }
        }.show()
    }
    /**
     * Shows a read-only notice with a title and a message. Confirming calls notifyPositive, and
     * cancelling does nothing.
     */
    fun alertNotify(ctx: Context, tip: String,msg: String,positive: InterOnPositive){
        ctx.alert {
            customView {
                constraintLayout {
                    val tipView=textView(tip) {
                        id=IdiUtils.generateViewId()
                        textSize=16f
                        textColor=resources.getColor(R.color.s212121)
                    }.lparams(wrapContent,wrapContent){
                        padding = dip(10)
                        leftMargin= dip(10)
                        topMargin= dip(10)
                        topToTop=PARENT_ID
                        leftToLeft=PARENT_ID
                    }
                    val msgView=textView(msg) {
                        id=IdiUtils.generateViewId()
                        textSize=14f
                        textColor=resources.getColor(R.color.s212121)
                    }.lparams(wrapContent,wrapContent){
                        padding = dip(10)
                        leftMargin= dip(10)
                        topMargin= dip(10)
                        topToBottom=tipView.id
                        // The message starts where the title ends horizontally and sits below it,
                        // giving a stepped layout.
                        leftToRight=tipView.id
                    }
                }
                positiveButton("确认") {
                    positive.notifyPositive()
                }
                negativeButton("取消"){}
            }
        }.show()
    }
    /**
     * Returns the shown dialog so the caller can dismiss it. The center argument is a Gravity
     * value for the window, and height is in pixels. A null context throws at the !! below.
     */
    fun alertCustomView(
        mContext: Context?,
        viewDialog: View,
        height: Int,
        center: Int
    ): Dialog {
        //创建自定义形状Dialog
        val dialog = Dialog(mContext!!, R.style.dialog_theme1)
        val window = dialog.window
        window!!.setGravity(center)
        val lp = window.attributes
        dialog.setContentView(viewDialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The window size is set after show() so the full-width layout and the given height apply
        // to the window as it is displayed.
        dialog.show()
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
        return dialog
    }
    /**
     * Configures a OnekeyShare sheet with the app name as title plus fixed text, image and
     * comment, then opens it.
     */
    fun showShare(context: Context) {
        val oks = OnekeyShare()
        //关闭sso授权
        oks.disableSSOWhenAuthorize()
        oks.setTitle(context.getString(R.string.app_name))
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn")
        // text是分享文本
        oks.setText("我是分享文本")
        // imagePath是图片的本地路径
        oks.setImagePath("/sdcard/test.jpg")//确保SDcard下面存在此张图片
        oks.setUrl("http://sharesdk.cn")
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本")
        // 启动分享GUI
        oks.show(context)
    }
}
