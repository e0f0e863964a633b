/*
 * Lets a user write a forum post or a feedback message with up to nine images, keep it as a local
 * draft, and upload it as one multipart request. The "flag" intent extra picks the mode: 0 is a
 * new post, 1 edits a saved draft, 3 is feedback, and any other value is a plain submission.
 * initTitle must run before initData because it reads that flag. urlList drives the image grid,
 * and addUrl, onActivityResult and the upload callbacks keep an "add image" placeholder as its
 * last entry. Drafts go to BookSqliteDatabase through saveNoteData when the screen is left, and a
 * successful upload of an edited draft deletes that draft.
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
import android.os.PersistableBundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.convert.StringConvert
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okserver.OkUpload
import com.lzy.okserver.task.XExecutor
import com.lzy.okserver.upload.UploadListener
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.PhotoAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.LogUploadListener
import com.fennotia.memorialtallpro.model.BBKHeader
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.model.ObjectBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.activity_writebbs.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 新建帖子
 */
class WriteForumActivity : SwipeBackActivity() , XExecutor.OnAllTaskEndListener, HttpCallBackInter {
    /**
     * Runs once the upload pool has no task left, and clears the finished task stored under
     * "taskTag", the only tag upLoadBBS uses.
     */
    override fun onAllTaskEnd() {
        okUpLoad!!.removeTask("taskTag")
        Toast.makeText(this, "所有上传任务已结束", Toast.LENGTH_SHORT).show()
    }

    /**
     * Paths shown in the grid. The last entry is the placeholder from addUrl, a drawable id
     * written as a string, so adapter position urlList.size - 1 means "add image".
     */
    private var urlList: ArrayList<String> = ArrayList()
    var adapter: PhotoAdapter? = null
    private var startPercent: Int = 0
    /**
     * Picker selections, in the same order as the non-placeholder entries that onActivityResult
     * adds to urlList. deleteUrls removes from it by the same index, and the picker receives it as
     * the preselection.
     */
    private val imgItemList = ArrayList<LocalMedia>()
    private var okUpLoad: OkUpload? = null
    /**
     * Screen mode, read from the intent in initTitle. saveNoteData switches 0 to 1 after the first
     * insert, so later saves update the same row.
     */
    private var flag = 1
    private val uiHandler = Handler()
    private var note: Note? = null
    /**
     * Async tasks keyed by image Uri. onDestroy cancels every one of them.
     */
    private val taskMap = HashMap<Uri, AsyncTask<String, String, String>>()
    /**
     * Group id written to the note. It starts at 1 and is replaced by the edited note's group in
     * edit mode.
     */
    private var plateId: Long = 1
    private var noteDao: BookSqliteDatabase? = null
    private var wisApp: ApplicationMemorial? = null
    private val requestCodePermission = 18
    private val requestCodeSelectImage = 17
    /**
     * Longest title taken from the content when the title field is left empty.
     */
    private val cutTitleLength = 20
    /**
     * Files for the multipart "file" field. upLoadBBS rebuilds it from urlList on every attempt.
     */
    private  var fileList:ArrayList<File> = ArrayList()
    //是否正在发帖
    private var isPosting: Boolean = false
    //是否已发帖
    private var isUpLoaded = false
    var dialogs: ProgressDialog? = null
    /**
     * Resets the grid to only the placeholder. Used on start, on discard, and before picker
     * results are added again.
     */
    private fun addUrl() {
        urlList.clear()
        urlList.add(R.drawable.icon_add_img.toString())
    }
    private var stp: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_writebbs)
        wisApp = application as ApplicationMemorial
        okUpLoad = OkUpload.getInstance()
        okUpLoad!!.threadPool.corePoolSize = 1
        // 所有任务完成后的回调
        okUpLoad!!.addOnAllTaskEndListener(this)
        // initTitle reads the flag and opens the database, so it must come before initData, which
        // branches on the flag.
        initTitle()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        //显示默认图片
        addUrl()
        // Horizontal progress from 0 to 100, fed by the upload listener in upLoadBBS.
        dialogs = ProgressDialog(this)
        dialogs!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialogs!!.setMessage("正在上传...")
        dialogs!!.setTitle("文件上传")
        dialogs!!.max = 100
        adapter = PhotoAdapter(R.layout.adapter_photo, urlList)
        // Four images per row, the same as the picker's imageSpanCount.
        recycler.layoutManager = GridLayoutManager(this, 4)
        recycler.adapter = adapter
    }

    private fun initData() {
        tv_new_time.text = ToolUtils.getCurrentDatetime()
        // Mode 0 starts an empty Note. Mode 1 loads the Note passed as "data" and restores its
        // text, group and images. Any other mode hides the group label and relabels the upload
        // button.
        when (flag) {
            0 -> {
                note = Note()
                isPosting = false
                tv_new_group.text = "生活·娱乐"
                requestFirstData()
            }
            1 -> {
                // The cast fails if the extra is missing or is not a Note, so edit mode needs a
                // "data" extra.
                note = this@WriteForumActivity.intent.getSerializableExtra("data") as Note
                write_content.setText(note!!.content)
                write_content.setSelection(write_content.getText().length)
                plateId = note!!.groupId.toInt().toLong()
                tv_new_group.text = note!!.groupName
                title_text.text = "编辑帖子"
                // The stored paths replace the placeholder list. A draft written by saveNoteData
                // already ends with the placeholder, because it stores urlList as it is.
                urlList.clear()
                val mImgUrl = note!!.imgUrl
                if (mImgUrl != null) {
                    urlList.addAll(mImgUrl)
                }
            }
            else -> {
                tv_new_group.visibility = View.GONE
                writer_upload.text = "提交"
            }
        }
    }

    private fun initListener() {
        // Feedback mode (3) posts to the feedback endpoint; every other mode posts a topic.
        writer_upload.onClick { upLoadBBS(if (flag == 3) "/culture_api/feedBack/addFeedBack.htm" else "/culture_api/topic/addTopicInfo.htm") }
        // Discard clears both text fields and the images, but leaves any stored note unchanged.
        writer_forgetit.onClick {
            et_new_title.setText("")
            write_content.setText("")
            addUrl()
            adapter!!.notifyDataSetChanged()
        }
        tv_new_group.onClick {
            isPosting = false
            requestFirstData()
        }
        // A child click on the last cell opens the picker. A click on any other cell asks for
        // confirmation and then deletes that image.
        adapter!!.setOnItemChildClick { _, _, position ->
            if (position == urlList.size - 1) {
                startSelectImageIntent()
            } else {
                alert {
                    customView {
                        relativeLayout {
                            textView("提示") {
                                id = R.id.id1
                                textSize = 14f
                                textColor = resources.getColor(R.color.s212121)
                            }.lparams(wrapContent, wrapContent) {
                                padding = dip(10)
                                addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                topMargin = dip(10)
                                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                            }
                            textView("是否删除该图片?") {
                                id = R.id.id2
                                textSize = 14f
                                textColor = resources.getColor(R.color.s212121)
                            }.lparams(wrapContent, wrapContent) {
                                padding = dip(10)
                                topMargin = dip(10)
                                addRule(RelativeLayout.BELOW, R.id.id1)
                            }
                        }
                        positiveButton("确认") { deleteUrls(position) }
                        negativeButton("取消") {  }
                    }
                }.show()
            }
        }
    }

    /**
     * position is an adapter position on a non-placeholder cell. imgItemList is trimmed only when
     * it is non-empty, since images restored from an edited draft have no matching LocalMedia. For
     * example, deleting position 0 of [A, B, P] leaves [B, P].
     */
    fun deleteUrls(position: Int) {
        urlList.removeAt(position)
        if (!imgItemList.isEmpty()) {
            imgItemList.removeAt(position)
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The grid is rebuilt from this result alone. Both lists are cleared first, then each
        // picked image is inserted before the placeholder.
        if (requestCode == requestCodeSelectImage && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val mediaList = PictureSelector.obtainMultipleResult(data)
                var file: File
                imgItemList.clear()
                addUrl()
                for (media in mediaList) {
                    // The compressed file is preferred and the original path is the fallback.
                    // Media with neither file on disk are left out of both lists. For example,
                    // picking A and then B turns [P] into [A, P] and then [A, B, P].
                    file = File(media.getCompressPath())
                    if (file.exists()) {
                        imgItemList.add(media)
                        urlList.add(urlList.size - 1, media.compressPath)
                        adapter!!.notifyDataSetChanged()
                        continue
                    }
                    file = File(media.path)
                    if (file.exists()) {
                        imgItemList.add(media)
                        urlList.add(urlList.size - 1, media.path)
                        adapter!!.notifyDataSetChanged()
                        continue
                    }
                }
            }
        }
    }

    //权限结果
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String?>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission result is checked. When it is granted, the picker opens again.
        if (requestCodePermission == requestCode && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSelectImageIntent()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacksAndMessages(null)
        okUpLoad!!.removeOnAllTaskEndListener(this)
        // Detaches the "upload" listener so a task that is still running no longer calls back into
        // this activity.
        okUpLoad!!.taskMap["taskTag"]?.unRegister("upload")
        //取消所有异步任务
        for (task in taskMap.values) {
            task.cancel(true)
        }
    }

    /**
     * Opens the gallery, with the camera enabled, for up to nine compressed images saved under
     * Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH. imgItemList is passed as the preselection, and
     * the result arrives in onActivityResult under requestCodeSelectImage.
     */
    fun startSelectImageIntent() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .enableCrop(false)
                .compress(true)
                .isGif(true)
                .compressSavePath(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)
                .openClickSound(false)
                .selectionMedia(imgItemList)
                .previewEggs(true)
                .cropCompressQuality(90)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .videoQuality(0)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .forResult(requestCodeSelectImage)
    }

    private fun initTitle() {
        // A missing "flag" gives 2. That value acts like a new post for the title and the
        // endpoint, but takes the else branch in initData.
        flag = this@WriteForumActivity.intent.getIntExtra("flag", 2)
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        title_text.text = when (flag) {
            0 -> "新建帖子"
            1 -> "编辑帖子"
            3 -> "意见反馈"
            else -> "新建帖子"
        }
        tittle_back.visibility = View.VISIBLE
        tittle_back.onClick { onBack() }
        noteDao = BookSqliteDatabase.getInstance(this)
    }

    /**
     * Saves the draft in background mode, without closing the screen, unless a post already went
     * through.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (!isUpLoaded){
            saveNoteData(true)
        }
    }

    /**
     * 保存帖子到本地数据库
     * @param isBackground 为false时保存后关闭页面
     */
    private fun saveNoteData(isBackground: Boolean) {
        var title = et_new_title.text.toString()
        val content = write_content.text.toString()
        val group = tv_new_group.text.toString()
        // An empty title is derived. Content over 20 characters gives its first 20, content of 1
        // to 20 characters gives all of it, and empty content gives the group name. For example,
        // 25 characters of content yield the first 20 as the title.
        if (title.isEmpty()) {
            if (write_content.text.length > cutTitleLength) {
                title = write_content.text.toString().substring(0, cutTitleLength)
            } else if (1 <= write_content.text.length && cutTitleLength >= write_content.text.length) {
                title = write_content.text.toString()
            } else {
                title = group
            }
        }
        // The old values decide whether an edit needs a database write.
        val oldTitle = note!!.title
        val oldContent = note!!.content
        note!!.title = title
        note!!.content = write_content.text.toString()
        note!!.groupName = group
        note!!.groupId = plateId.toInt()
        note!!.type = 2
        // The stored image list is urlList itself, placeholder included.
        note!!.imgUrl = urlList
        note!!.bgColor = "#FFFFFF"
        note!!.isEncrypt = 0
        note!!.createTime = ToolUtils.getCurrentDatetime()
        note!!.uid = wisApp?.user?.regUserId?.toLong()
        when (flag) {
            //新建帖子
            0 -> {
                // A new post with no text and only the placeholder closes without being saved.
                if (write_content.getText().toString() == "") {
                    if(urlList.size == 1){
                        finish()
                        return
                    }
                }
                //第一次保存主键值
                val noteID = noteDao!!.insertNote(note!!)
                // The returned key becomes the note id, which updateNote and deleteNote use later.
                note!!.id = noteID.toInt()
                //下次为编辑保存
                flag = 1
                // A background save keeps the screen open; a foreground save reports RESULT_OK and
                // closes.
                if (!isBackground) {
                    this@WriteForumActivity.setResult(RESULT_OK, Intent())
                    finish()
                }
            }
            //编辑帖子
            1 -> {
                // Only a change to the derived title or to the content writes to the database; a
                // change to the images or the group alone does not.
                if (title != oldTitle || content != oldContent) {
                    noteDao!!.updateNote(note!!)
                }
                if (!isBackground) {
                    finish()
                }
            }
        }
    }


    /**
     * Sends no request. It only marks posting as started and clears fileList, and does nothing
     * while isPosting is already true.
     */
    private fun requestFirstData() {
        if (!isPosting) {
            isPosting = true
            fileList.clear()
        }
    }


    /*
    发帖上传文件
     */
    private fun upLoadBBS( url:String) {
        // Every entry except the last is treated as a local file path. With only the placeholder
        // present, fileList stays empty and the post is sent without images.
        fileList.clear()
        if(urlList.size!=1){
            for (i in 0..(urlList.size-1)) {
                if (i!=urlList.size-1){
                    fileList.add(File(urlList.get(i)))
                }
            }
        }
            // More than nine files stops here, before the dialog appears or anything is sent.
            if (fileList.size > 9) {
                Toast.makeText(this, "上传的图片最大数量为9", Toast.LENGTH_SHORT).show()
                return
            }
            dialogs!!.show()
            // Removing all upload tasks and their listeners leaves the new "taskTag" task as the
            // only one reporting to this screen.
            OkUpload.getInstance().removeAll();
            unRegister()
            // The server base comes from the "memorial.server" system property, with the literal
            // as the default, and the endpoint path is appended to it.
            val request = OkGo.post<String>(System.getProperty("memorial.server", "http://203.0.113.10:8081")+url)
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("content", write_content!!.text.toString())
                    .params("userId", wisApp!!.user!!.regUserId)
                    .params("accessId", "YOUR_ACCESS_ID")
                    .params("sign", "s")
                    .addFileParams("file", fileList)
                    .converter(StringConvert())

            val tag = "taskTag"
            // The placeholder is taken off during the upload. onFinish puts it back on failure and
            // onError puts it back, so a retry sees the list in its usual shape.
            val urlLast=urlList.removeAt(urlList.size-1)
            OkUpload.request(tag, request)
                    .priority(60)
                    .extra1(fileList as Serializable)
                    .save()
                    .register(object : UploadListener<String>("upload") {
                        // The percent is 0 while currentSize is 0, which keeps the division from
                        // dividing by zero.
                        override fun onProgress(progress: Progress?) {
                            val processing = progress!!.speed
                            val total = progress.currentSize
                            val percent: Int
                            if (total != 0L) {
                                percent = (processing * 100 / total).toInt()
                            } else {
                                percent = 0
                            }
                            dialogs!!.setProgress(percent)
                        }

                        // Same ratio as onProgress, kept in startPercent. When currentSize is 0,
                        // the previous startPercent is shown.
                        override fun onStart(progress: Progress?) {
                            val processing = progress!!.speed
                            val total = progress.currentSize
                            if (total != 0L) {
                                startPercent = (processing * 100 / total).toInt()
                            }
                            dialogs!!.setProgress(startPercent)
                        }

                        // Any non-empty JSON reply is parsed, and header state "0000" counts as
                        // success. Any other state, or a non-JSON reply, is a failure that keeps
                        // the screen open for another try.
                        override fun onFinish(t: String?, progress: Progress?) {
                            isPosting = false
                            if (ZDevStringUtils.isNoEmptyAndIsJson(t!!)) {
                                dialogs!!.dismiss()
                                val be = ZDevBeanUtils.json2Bean(t, ObjectBean::class.java)
                                val b: BBKHeader = be.header!!
                                if (b.state == "0000") {
                                    isUpLoaded = true
                                    Toast.makeText(this@WriteForumActivity, "发布成功", Toast.LENGTH_SHORT).show()
                                    // In edit mode, the published draft is deleted locally by the
                                    // note's uid and id.
                                    if (this@WriteForumActivity.flag == 1) {
                                        val db = BookSqliteDatabase.getInstance(this@WriteForumActivity)
                                        db.deleteNote(this@WriteForumActivity.note!!.uid!!, this@WriteForumActivity.note!!.id)
                                    }
                                    this@WriteForumActivity.setResult(Activity.RESULT_OK)
                                    this@WriteForumActivity.finish()
                                } else {
                                    Toast.makeText(this@WriteForumActivity, "发布失败", Toast.LENGTH_SHORT).show()
                                    urlList.add(urlLast)
                                }
                            } else {
                                dialogs!!.dismiss()
                                Toast.makeText(this@WriteForumActivity, "发布失败,图片过大", Toast.LENGTH_SHORT).show()
                                urlList.add(urlLast)
                            }
                        }

                        // Resets the posting state, closes the dialog and restores the
                        // placeholder, leaving the text as it was.
                        override fun onError(progress: Progress?) {
                            System.err.print("sssssss")
                            isPosting = false
                            dialogs!!.dismiss()
                            Toast.makeText(this@WriteForumActivity, "发布失败", Toast.LENGTH_SHORT).show()
                            urlList.add(urlLast)
                        }

                        override fun onRemove(progress: Progress?) {
                        }
                    })
                    .register(LogUploadListener())
                    .start()
        }

    /**
     * Removes each upload task's listener registered under that task's own progress tag, so older
     * tasks stop reporting before a new one starts.
     */
    private fun unRegister() {
        val okUpload = OkUpload.getInstance()
        for (uploadTask in okUpload.taskMap.values) {
            uploadTask.unRegister(uploadTask.progress.tag)
        }
    }

    /**
     * The HttpCallBackInter callbacks are empty; uploads report only through the UploadListener.
     */
    override fun onError(response: Response<String>?) {}
    override fun onSuccess(result: String, requestUrl: String) {}
    override fun onJsonError(result: String, requestUrl: String) {}

    /**
     * Back saves the draft in background mode unless this is feedback or the post is already
     * published, then closes. RESULT_OK tells the caller that a post went through.
     */
    private fun onBack() {
        if (this.flag != 3 && !isUpLoaded) {
            saveNoteData(true)
        }
        if (isUpLoaded) {
            setResult(RESULT_OK)
        }
        finish()
    }
}
