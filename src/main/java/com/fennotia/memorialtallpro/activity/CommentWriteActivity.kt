/*
 * Lets the user rate a store, write an 8 to 500 character comment and attach up to nine images for
 * the first commodity of the order passed in the intent, then posts everything as one multipart
 * upload. urlList backs the photo grid and, while editing, ends with an add-image placeholder
 * entry. Picker results are inserted before that placeholder, tapping it opens the picker, and
 * tapping any other item offers deletion. Publishing checks the rating and length, strips the
 * placeholder, wraps an OkGo request in an OkUpload task under the fixed tag "taskTag", and its
 * listener drives the progress dialog and then either finishes with RESULT_OK or puts the
 * placeholder back. onDestroy detaches listeners and cancels pending work.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okserver.OkUpload
import com.lzy.okserver.task.XExecutor
import com.lzy.okserver.upload.UploadListener
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.PhotoAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.iter.LogUploadListener
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.model.OrderEO
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_comment_write.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Also receives OkUpload's all-tasks-ended callback through onAllTaskEnd.
 */
class CommentWriteActivity : SwipeBackActivity(), XExecutor.OnAllTaskEndListener {
    var adapter: PhotoAdapter? = null
    private var commodityId: String? = null   //创建帖子给谁评论 ID
    var dialogs: ProgressDialog? = null  //进度条提示框
    private var isPosting = false
    private var isUpLoaded = false
    /**
     * Set only when the "data" extra is an OrderEO; upLoadBBS reads it, so publishing needs that
     * extra, otherwise the lateinit access throws.
     */
    private lateinit var oderEo: OrderEO
    private var okUpLoad: OkUpload? = null
    /**
     * Keeps the last percentage computed in onStart, so a start callback with zero current size
     * reuses the previous value.
     */
    private var progressPercent = 0
    private lateinit var extraData: Serializable
    private var wisApp: ApplicationMemorial? = null
    private val requestCodePermission = 18
    private val requestCodeSelectImage = 17
    /**
     * Image paths followed by the placeholder entry; the same list instance is handed to
     * PhotoAdapter, so changes appear after notifyDataSetChanged.
     */
    private var urlList = arrayListOf<String>()
    /**
     * LocalMedia items in the same order as urlList without the placeholder; handed back to the
     * picker as the current selection.
     */
    private var imgItemList: ArrayList<LocalMedia> = ArrayList<LocalMedia>()
    private val cutTitleLength = 20
    /**
     * Rebuilt from urlList on every publish.
     */
    private var fileList: ArrayList<File> = ArrayList<File>()
    private val uiHandler = Handler()
    /**
     * Every task stored here is cancelled in onDestroy.
     */
    private val taskMap = HashMap<Uri, AsyncTask<*, *, *>>()
    /**
     * Drops the task registered under the shared "taskTag" and tells the user that all uploads
     * ended.
     */
    override fun onAllTaskEnd() {
        okUpLoad!!.removeTask("taskTag")
        Toast.makeText(this, "所有上传任务已结束", Toast.LENGTH_SHORT).show()
    }

    /**
     * initView must run before initListener, because it creates the adapter that initListener
     * dereferences to attach the item click handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_write)
        initView()
        initListener()
    }

    private fun initListener() {
        //评论实时检测输入
        et_comment_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // For example, 3 characters shows "还需要输入5个字" and 120 shows "120/500 字"; above 500 no
            // branch matches, so the label keeps its last text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length < 8) {
                    tv_input_size.text = "还需要输入" + (8 - s.length) + "个字"
                } else if (s.length <= 500) {
                    tv_input_size.text = "${s.length}/500 字"
                }
            }
        })

        //发布评论
        comment_upload.onClick {
        // A rating of zero means no star was picked, so this check comes before the length checks.
        if (rb_service_zl.rating==0.0f){
            toast("请为店铺选择星级").show()
        } else {
                //上传时检测输入
                if (et_comment_content.text.length == 0) {
                    toast("请输入评论内容").show()
                } else if (et_comment_content.text.length >= 8 && et_comment_content.text.length <= 500) {
                    // The path is appended to BASE_URL_2 inside upLoadBBS.
                    upLoadBBS("/culture_api/commodity/addCommodityCommentByCommodityId.htm")
                } else {
                    toast("评论内容在8-500字以内").show()
                }
            }
        }

        //评论图片item添加点击事件
        adapter!!.setOnItemChildClick { _, _, position ->
            if (position == urlList.size - 1) {
                // The last position always holds the add-image placeholder, so tapping it opens
                // the picker instead of offering deletion.
                startSelectImageIntent()
            } else {
                //点击出现删除图片
                alert() {
                    // Builds the dialog body with Anko: a title view and a message view laid out
                    // below it.
                    customView {
                        relativeLayout {
                            textView("提示") {
                                id = R.id.id1
                                textSize = 14f
                                textColor = resources.getColor(R.color.s212121)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                padding = context.dip(10)
                                alignParentLeft()
                                topMargin = context.dip(10)
                                alignParentTop()
                            }
                            textView("是否删除该图片?") {
                                id = R.id.id2
                                textSize = 14f
                                textColor = resources.getColor(R.color.s212121)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                padding = context.dip(10)
                                topMargin = context.dip(10)
                                // Depends on the id assigned to the title view above; without it
                                // the message has no anchor.
                                below(R.id.id1)
                            }
                        }
                    }
                    // Deletion runs only on confirm, using the tapped position.
                    positiveButton("确认") { deleteUrls(position) }
                    negativeButton("取消") { }
                }.show()
            }
        }
    }

    /**
     * 删除图片
     */
    fun deleteUrls(position: Int){
        // Removes the same index from both lists; they stay aligned because onActivityResult
        // appends to both in the same order. The size check keeps an empty imgItemList from
        // throwing.
        urlList.removeAt(position)
        if(imgItemList.size!=0) {
            imgItemList.removeAt(position)
        }
        adapter!!.notifyDataSetChanged()

    }

    private fun initView() {
        wisApp = application as ApplicationMemorial
        // Read from the "data" extra; only an OrderEO value is stored in oderEo.
        extraData = intent.getSerializableExtra("data")
        if (extraData is OrderEO) {
            oderEo = extraData as OrderEO
        }
        // Runs before the adapter is built, so the grid starts with just the placeholder.
        addUrl()
        dialogs = ProgressDialog(this)
        dialogs!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialogs!!.setMessage("正在上传...")
        dialogs!!.setTitle("文件上传")
        // Matches the 0 to 100 values the upload listener writes.
        dialogs!!.max = 100

        adapter = PhotoAdapter(R.layout.adapter_photo, urlList)
        //新建一个网格布局管理器，第一个参数是上下文，第二个参数是列数
        recycler.layoutManager = GridLayoutManager(this, 4)
        recycler.adapter = adapter
    }

    /**
     *  选择图片
     */

    fun startSelectImageIntent() {
        // Passing imgItemList preselects the current picks, so the result is the complete new
        // selection and onActivityResult rebuilds both lists from it. The limit of nine matches
        // the file count check in upLoadBBS.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(0)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片选择缩放动画 true or false
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .compressSavePath(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)//压缩图片保存地址
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(imgItemList)// 是否传入已选图片 List<LocalMedia> list
                .previewEggs(true)// 预览图片 true or false
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .videoQuality(0)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .forResult(requestCodeSelectImage)

    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes pending callbacks so none run after the activity is gone.
        uiHandler.removeCallbacksAndMessages(null)
        // 需要移除监听，退出时装载的
        okUpLoad?.removeOnAllTaskEndListener(this)
        // Detaches the "upload" listener so later upload callbacks no longer reach this activity's
        // dialog and lists.
        OkUpload.getInstance().taskMap["taskTag"]?.unRegister("upload")
        // 取消所有异步任务
        for (task in taskMap.values) task.cancel(true)
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this)
    }


    private fun addUrl() {
        urlList.clear()
        // The placeholder is the add-image drawable's resource id as a string and must stay the
        // last element.
        urlList.add(R.drawable.icon_add_img.toString())

    }

    private fun upLoadBBS(url:String){
        fileList.clear()
        // Every entry except the last becomes a file; for example, [a, b, placeholder] gives [a,
        // b], while a size of 1 means only the placeholder and no files.
        if(urlList.size!=1) {
            for(i in 0..urlList.size-1){
                if (i!=urlList.size-1) {
                    fileList.add(File(urlList[i]))
                }
            }
        }
        // More than nine files shows a toast and sends nothing.
        if(fileList.size>9){
            Toast.makeText(this,"上传的图片最大数量为9",Toast.LENGTH_SHORT).show()
        }else{
            dialogs!!.show()
            // Clears earlier upload tasks and their listeners before the fixed tag is reused.
            OkUpload.getInstance().removeAll()
            unRegister()
            // Comments go to the first commodity of the order; a null list throws here, and an
            // empty one fails on index 0.
            commodityId = oderEo.orderCommodityList!![0].commodityId
            val request = OkGo.post<String>(Constants.HttpUrl.BASE_URL_2 + url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("content", et_comment_content.text.toString())
                    .params("regUserId",wisApp!!.user!!.regUserId)
                    .params("accessId", "YOUR_ACCESS_ID")
                    .params("sign", "s")
                    .params("commodityId", commodityId)
                    .params("stateId", "0")
                    .addFileParams("file",fileList)
                    .converter(StringConvert())
            // 去掉末尾的添加图片占位项
            val urlLast = urlList.removeAt(urlList.size - 1)
            // The task carries the file list as extra1, is saved, gets this activity's listener
            // and a logging listener, then starts.
            OkUpload.request("taskTag", request)
                    .priority(60)
                    .extra1(fileList)
                    .save()

                    .register(object : UploadListener<String>("upload") {
                        override fun onProgress(progress: Progress) {
                            val fraction = if (progress.currentSize == 0L) 0 else (progress.speed * 100 / progress.currentSize).toInt()
                            dialogs!!.progress = fraction
                        }

                        override fun onRemove(progress: Progress?) {
                        }

                        // Success needs a non-empty JSON body whose header state is "0000"; any
                        // other outcome restores urlLast so the grid ends with the placeholder
                        // again.
                        override fun onFinish(t: String, progress: Progress?) {
                            isPosting = false
                            if(ZDevStringUtils.isNoEmptyAndIsJson(t)){
                                dialogs!!.dismiss()
                                val bean = ZDevBeanUtils.json2Bean<ObjectBean<Any>>(t,ObjectBean::class.java)
                                if(bean.header!!.state == "0000"){
                                    isUpLoaded = true
                                    Toast.makeText(this@CommentWriteActivity,"发布成功",Toast.LENGTH_SHORT).show()
                                    // Tells the caller the comment was posted before closing.
                                    setResult(Activity.RESULT_OK)
                                    this@CommentWriteActivity.finish()
                                }else{
                                    Toast.makeText(this@CommentWriteActivity,"发布失败",Toast.LENGTH_SHORT).show()
                                    urlList.add(urlLast)
                                }
                            }else{
                                dialogs!!.dismiss()
                                Toast.makeText(this@CommentWriteActivity,"发布失败,图片过大",Toast.LENGTH_SHORT).show()
                                urlList.add(urlLast)
                            }
                        }

                        // Same recovery as a failed finish: dismiss the dialog and put the
                        // placeholder back.
                        override fun onError(progress: Progress?) {
                            System.err.print("sssssss")
                            isPosting = false
                            dialogs!!.dismiss()
                            Toast.makeText(this@CommentWriteActivity,"发布失败",Toast.LENGTH_SHORT).show()
                            urlList.add(urlLast)
                        }
                        override fun onStart(progress: Progress) {
                            if (progress.currentSize != 0L) {
                                progressPercent = (progress.speed * 100 / progress.currentSize).toInt()
                            }
                            dialogs!!.progress = progressPercent
                        }
                    })
                    .register(LogUploadListener<String>())
                    .start()
        }
    }

    /**
     * 移除掉其他不需要的监听,保证每个监听只有一个
     */
    private fun unRegister() {
        // Every task in OkUpload's map drops the listener registered under its own progress tag.
        val okUpload = OkUpload.getInstance()
        val values = okUpload.taskMap.values
        for (task in values) {
            task.unRegister(task.progress.tag)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // When the first permission in the request is granted, the picker opens straight away.
        if (requestCodePermission == requestCode){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSelectImageIntent()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results that come back OK with data are handled.
        if (requestCode == requestCodeSelectImage && resultCode == Activity.RESULT_OK && data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Both lists are reset and the placeholder is re-added, because the picker returns the
            // whole selection.
            imgItemList.clear()
            addUrl()
            for (item in selectList) {
                // Prefers the compressed file and falls back to the original path; an item with
                // neither file on disk is left out of both lists. Inserting at size-1 keeps the
                // placeholder last: [placeholder] becomes [a, placeholder], then [a, b,
                // placeholder].
                if (File(item.compressPath).exists()) {
                    imgItemList.add(item)
                    urlList.add(urlList.size-1,item.compressPath)
                    adapter!!.notifyDataSetChanged()
                }else if(File(item.path).exists()){
                    imgItemList.add(item)
                    urlList.add(urlList.size-1,item.path)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

}
