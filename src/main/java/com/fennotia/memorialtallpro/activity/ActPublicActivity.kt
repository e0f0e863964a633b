/*
 * Lets a signed-in user write an activity announcement in a rich-text editor with form fields,
 * check it and post it to the server, while keeping a local draft as a Note in the SQLite
 * database. onCreate builds the screen, then runs initRichEditor, initData and initListener in
 * that order, and initData uses the "flag" extra to decide whether a new Note is made or an
 * existing one is loaded into the editor. The publish button goes through upLoadFile, and the
 * server's reply comes back through onSuccess, onJsonError or onError, each of which first
 * dismisses the shared progress dialog. Leaving by the back key, the title back arrow or a state
 * save calls saveNoteData(true) unless the companion flag isUpLoaded is set. Images picked through
 * PictureSelector are inserted into the editor in onActivityResult, and the editor's upload engine
 * posts each one on its own.
 */
package com.fennotia.memorialtallpro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.model.ActImgBean
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.util.FileUtils
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ToolUtils
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import io.github.yedaxia.richeditor.IImageLoader
import io.github.yedaxia.richeditor.IUploadEngine
import io.github.yedaxia.richeditor.RichTextEditor

import java.io.File

import kotlinx.android.synthetic.main.activity_editor.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.datePicker
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onTouch
import org.jetbrains.anko.toast
import org.jsoup.Jsoup

/**
 * Acts as its own click listener for the editor toolbar and as the HTTP callback for both the
 * image upload and the activity post, telling the two apart by request URL.
 */
@SuppressLint("Registered")
class ActPublicActivity : SwipeBackActivity(), View.OnClickListener, HttpCallBackInter {
    /**
     * Created once in onCreate and shown only by upLoadFile, but every HTTP callback dismisses it
     * when showing, so an image-upload reply closes it too.
     */
    private var dialogs: ProgressDialog? = null
    private var linkInputDialog: Dialog? = null
    /**
     * 1 (the default when the extra is absent) means a new note and 2 means editing a passed-in
     * one; any other value also gets a fresh Note in initData, but saveNoteData has no branch for
     * it, so nothing is stored.
     */
    private var flag = 0
    /**
     * Must match the forResult code in startSelectImageIntent, or onActivityResult ignores the
     * picker's result.
     */
    private val SELECT_IMG: Int = 17
    private var isPosting: Boolean = false
    private val REQUEST_PERMISSION: Int = 18
    private var noteDao: BookSqliteDatabase? = null
    private lateinit var spHelper: SharedPreferences
    private lateinit var note: Note
    private val uiHandler = Handler()
    /**
     * Every task held here is cancelled with interruption in onDestroy.
     */
    private val taskMap: HashMap<Uri, AsyncTask<*, *, *>> = HashMap<Uri, AsyncTask<*, *, *>>()
    /** Pictures being uploaded, by file name: the editor's listener takes the address the server gives. */
    private val uploads = HashMap<String, Pair<Uri, IUploadEngine.UploadProgressListener?>>()
    /**
     * Holds only picked media whose files exist; it is cleared on each picker result and passed
     * back to the picker as the preselection.
     */
    private var imgItemList = ArrayList<LocalMedia>()
    /**
     * Stops one tap from opening several date dialogs; set before setTime and cleared when the
     * dialog is confirmed or cancelled.
     */
    var timeBoolean = false

    /**
     * Companion values are shared by every instance of this activity; isUpLoaded is public, and
     * while it is true, leaving the screen skips the draft save.
     */
    companion object {
        private var appLme: ApplicationMemorial? = null
        /**
         * Most content characters used as a fallback title in saveNoteData.
         */
        private const val cutTitleLength: Int = 20
        var isUpLoaded = false
        private var stp: String? = null
        private val fileList = ArrayList<File>()
    }




    /**
     * Only header state "0000" counts as success; a failed add is only logged, so the user sees no
     * message, although the dialog is already closed.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        if (dialogs != null && dialogs!!.isShowing) {
            dialogs!!.dismiss()
        }
        if (requestUrl == "/culture_api/activityInfo/uploadImg.htm") {
            val imgBean = ZDevBeanUtils.json2Bean(result, ActImgBean::class.java)
            if (imgBean.header!!.state == "0000") {
                Log.d("act_public","图片上传成功")
                imgBean.data?.forEach { uploads.remove(it.realName)?.run { second?.onUploadSuccess(first, it.storeName) } }
            }

        } else if (requestUrl == "/culture_api/activityInfo/addActivity.htm") {
            val addBean = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
            if (addBean.header!!.state == "0000") {
                Log.d("act_public","活动发布成功")
                toast("活动发布成功").show()
                finish()
            } else {
                Log.d("act_public","活动发布失败")
            }
        }
    }

    /**
     * Shows the raw result text to the user as a toast.
     */
    override fun onJsonError(result: String, requestUrl: String) {
        if (dialogs != null && dialogs!!.isShowing) {
            dialogs!!.dismiss()
        }
        toast(result).show()
    }

    override fun onError(response: Response<String>?) {
        if (dialogs != null && dialogs!!.isShowing) {
            dialogs!!.dismiss()
        }
        toast("程序出错").show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)
        // Lets the user swipe from the left edge to close the screen.
        getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
        tittle_back.visibility = View.VISIBLE
        title_tv_right.visibility = View.VISIBLE
        title_tv_right.text = "发布"
        title_text.text = "活动编辑"
        appLme = application as ApplicationMemorial
        noteDao = BookSqliteDatabase.getInstance(this)
        spHelper = getPreferences(Context.MODE_PRIVATE)
        dialogs = ProgressDialog(this)
        dialogs!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialogs!!.setMessage("正在上传...")
        dialogs!!.setTitle("上传资料")
        dialogs!!.max = 100
        // initRichEditor runs first so the image loader is in place before initData may load saved
        // HTML into the editor.
        initRichEditor()
        initData()
        initListener()
    }

    private fun initData() {
        // Flag 2 reads a serialized Note from the "data" extra; if that extra is missing, the
        // non-null cast throws.
        flag = intent.getIntExtra("flag", 1)
        if (flag != 2) {
            note = Note()
            title_text.text = "活动编辑"
        } else {
            note = intent.getSerializableExtra("data") as Note
            writeEtTitle.setText(note.title)
            rich_editor.setHtmlContent(note.content)
            title_text.text = "活动编辑"
        }
    }

    @SuppressLint("InflateParams")
    private fun setTime(et: EditText) {
        alert {
            title = "日期选择"
            customView {
                val picker = datePicker().apply {
                    val time = ToolUtils.getTime(ToolUtils.getCurrentDate())!!.toLong()
                    minDate = time
                }
                positiveButton("确认") {
                    val date = ToolUtils.date(picker.year, picker.month + 1, picker.dayOfMonth)
                    et.setText(date)
                    timeBoolean = false
                }
            }
        }.apply {
            // Cancelling must also clear timeBoolean, or no date field could open a picker again.
            onCancelled {
                timeBoolean = false
            }

        }.show()
    }

    /**
     * 保存到数据库
     */
    private fun saveNoteData(isBackground: Boolean) {
        var noteTitle = writeEtTitle!!.text.toString()
        val noteContent = rich_editor.htmlContent
        val createDatetime = ToolUtils.getCurrentDatetime()
        if (noteTitle.isEmpty()) {
            // Fallback title when the field is empty: 35 characters of content gives the first 20,
            // 12 characters gives all 12, and empty content gives the note's current group name,
            // which throws if that is null.
            noteTitle = if (noteContent.length > cutTitleLength) noteContent.substring(0, cutTitleLength) else if (noteContent.length in 1..20) noteContent else note.groupName!!
        }
        // The stored values, kept before they are overwritten, so flag 2 can tell whether
        // anything changed.
        val oldTitle = note.title
        val oldContent = note.content
        note.title = noteTitle
        note.content = noteContent
        // Runs after the title fallback, so the fallback still sees the old group name before the
        // current date replaces it.
        note.groupName = ToolUtils.getCurrentDate()
        note.type = 2
        note.bgColor = "#FFFFFF"
        note.isEncrypt = 0
        note.createTime = createDatetime
        // Requires a logged-in user with a numeric registered id; any null in the chain throws.
        note.uid = appLme!!.user!!.regUserId!!.toLong()

        when (flag) {
            1 -> {
                if (noteTitle.isEmpty() && noteContent.isEmpty()) {
                    if (!isBackground) {
                        Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show()
                    }
                    return
                } else {
                    // The row id returned by the insert is stored back into note.
                    val noteId = noteDao!!.insertNote(note)
                    note.id = noteId.toInt()
                    flag = 1
                    if (!isBackground) {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
                }
            }
            2 -> {
                // Writes an update only when title or content differ from the note's stored
                // values, then finishes only in foreground mode.
                if (noteTitle == oldTitle && noteContent == oldContent) {
                } else {
                    noteDao!!.updateNote(note)
                }
                if (!isBackground) {
                    finish()
                }
            }
        }
    }


    private fun serHtmlContent(): String {
        val doc = Jsoup.parse(rich_editor.htmlContent)
        val elements = doc.select("img[src]")
        for (element in elements) {
            val src = element.attr("src")
            if (src.trim { it <= ' ' }.startsWith("/") || src.trim { it <= ' ' }.startsWith("file")) {
                val path = FileUtils.getRealFilePath(this, Uri.parse(src))
                fileList.add(File(path))
                val namePath: String = stp.toString()
                val fileName = src.substring(src.lastIndexOf("/") + 1, src.length)
                val newPath = namePath + fileName
                element.attr("src", newPath)
            }
        }
        return doc.toString()
    }

    private fun initListener() {
        tv_add_img.setOnClickListener(this)
        tv_bold.setOnClickListener(this)
        tv_heading.setOnClickListener(this)
        tv_paragraph.setOnClickListener(this)
        tv_link.setOnClickListener(this)
        // TYPE_NULL keeps the soft keyboard closed, so the date fields can only be filled through
        // the picker.
        writeEtInTime.inputType = InputType.TYPE_NULL
        writeEtOutTime.inputType = InputType.TYPE_NULL

        // Acts only on ACTION_UP, so one tap opens one dialog, and timeBoolean blocks another
        // until it closes.
        writeEtInTime.onTouch { _, event ->
            if (event.action == MotionEvent.ACTION_UP&&!timeBoolean){
                timeBoolean = true
                setTime(writeEtInTime)
            }
        }

        writeEtOutTime.onTouch { _, event ->
            if (event.action == MotionEvent.ACTION_UP&&!timeBoolean){
                timeBoolean = true
                setTime(writeEtOutTime)
            }
        }

        // Saves the draft quietly unless already uploaded, then finishes with RESULT_OK.
        tittle_back.onClick {
            if (!isUpLoaded) {
                saveNoteData(true)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }

        title_tv_right.onClick {
            upLoadFile()
        }

    }

    /**
     * Takes the same exit path as the title back arrow; it returns false for every key, including
     * back.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isUpLoaded) {
                saveNoteData(true)
            }
            setResult(Activity.RESULT_OK)
            finish()
        }
        return false
    }


    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        // A quiet draft save whenever this persistable state callback runs, unless the activity
        // was already uploaded.
        if (!isUpLoaded) {
            saveNoteData(true)
        }
    }

    private fun initRichEditor() {
        rich_editor.setImageLoader(object : IImageLoader {
            override fun loadIntoImageView(iv: ImageView, uri: Uri) {
                LoadImageUtil.loadImage(this@ActPublicActivity, iv, uri)
            }
        })
        rich_editor.setUploadEngine(object : IUploadEngine {
            override fun uploadImage(imgUri: Uri?, listener: IUploadEngine.UploadProgressListener?) {
                // Each image the editor asks to upload goes to upLoadImg; a null uri throws here.
                uploads[File(imgUri!!.path).name] = Pair(imgUri, listener)
                upLoadImg(imgUri!!)
            }

            override fun cancelUpload(imgUrl: Uri?) {

            }
        })

    }

    private fun upLoadImg(uri: Uri) {
        val params = HttpParams()
        // Sends the URI's path as the multipart "file" part, which for the file URIs made in
        // onActivityResult is the file system path; the reply arrives in onSuccess under the
        // uploadImg URL.
        params.put("file", File(uri.path))
        OkHttpUtil.postFile(this, "/culture_api/activityInfo/uploadImg.htm", params, this)
    }


    @SuppressLint("InflateParams")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add_img -> {
                // Without storage permission it asks first, and onRequestPermissionsResult opens
                // the picker once the permission is granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_PERMISSION)
                } else {
                    startSelectImageIntent()
                }
            }

            R.id.tv_heading -> rich_editor.insertHeading(1)

            R.id.tv_paragraph -> rich_editor.insertParagraph()

            R.id.tv_bold -> rich_editor.toggleBoldSelectText()

            R.id.tv_link -> {
                // Built once and reused, so the link fields keep their last text between openings;
                // an empty title or URL shows a toast and inserts nothing.
                if (linkInputDialog == null) {
                    val linkInputView = LayoutInflater.from(this).inflate(R.layout.dialog_link, null)
                    linkInputDialog = AlertDialog.Builder(this).setTitle("添加链接").setView(linkInputView)
                            .setCancelable(true).setPositiveButton("确定") { _, _ ->
                                val titleStr = linkInputView.findViewById<EditText>(R.id.et_text).text.toString().trim()
                                val linkUrl = linkInputView.findViewById<EditText>(R.id.et_link).text.toString().trim()
                                if (titleStr.isEmpty() || linkUrl.isEmpty()) {
                                    Toast.makeText(application, "内容不能为空", Toast.LENGTH_SHORT).show()
                                    return@setPositiveButton
                                }
                                addLinkText(titleStr, linkUrl)
                            }.create()
                }
                linkInputDialog!!.show()
            }
        }
    }

    private fun addLinkText(title: String, linkUrl: String) {
        rich_editor.insertHyperlink(title, linkUrl)
    }

    /**
     * Runs its checks in order and stops at the first failure with a toast; a blank minimum
     * becomes "0" and a blank maximum "99999999", so with min blank and max "50" the count check
     * compares 50 < 0 and passes. Non-numeric counts throw in toInt.
     */
    private fun upLoadFile() {
        val writeEtTitle1 = writeEtTitle.text.toString()
        val writeEtIntro1 = writeEtIntro.text.toString()
        val writePhone1 = writePhone.text.toString()
        val writeEtStartAddress1 = writeEtStartAddress.text.toString()
        val writeEtInTime1 = writeEtInTime.text.toString()
        val writeEtOutTime1 = writeEtOutTime.text.toString()
        val writeContract1 = writeContract.text.toString()
        val content = rich_editor.htmlContent
        val writeCountLimitMin = if (writeCountLimitMin.text.isNullOrEmpty()) "0" else writeCountLimitMin.text.toString()
        val writeCountLimitMax = if (writeCountLimitMax.text.isNullOrEmpty()) "99999999" else writeCountLimitMax.text.toString()
        if (writeEtTitle1.isEmpty()) {
            toast("标题不能为空").show()
        } else if (writeEtInTime1.isEmpty()) {
            toast("请选择开始报名时间").show()
        } else if (writeEtOutTime1.isEmpty()) {
            toast("请选择报名结束时间").show()
        } else if (ToolUtils.getTime(writeEtOutTime1, "yyyy-MM-dd", 13)!!.toLong() < ToolUtils.getTime(writeEtInTime1, "yyyy-MM-dd", 13)!!.toLong()) {
            toast("结束时间不能早于开始时间").show()
        } else if (writePhone1.isEmpty()) {
            toast("手机号能为空").show()
        } else if (!ZDevStringUtils.validateMobileNO(writePhone1)) {
            toast("手机号不合法").show()
        } else if (writeContract1.isEmpty()) {
            toast("请输入联系人").show()
        } else if (writeCountLimitMax.toInt()< writeCountLimitMin.toInt()){
            toast("最高报名人数不得低于最低报名人数").show()
        } else if (content == "<p></p>") {
            toast("输入活动内容").show()
        } else {
            dialogs!!.show()
            val userId = appLme!!.user!!.regUserId!!
            val params = mapOf<String, String>(
                "activityName" to writeEtTitle1,
                "introduction" to writeEtIntro1,
                "address" to writeEtStartAddress1,
                "content" to content,
                "contacts" to writeContract1,
                "starttime" to writeEtInTime1,
                "endtime" to writeEtOutTime1,
                "accessId" to "10000001",
                "maxCount" to writeCountLimitMax,
                "minCount" to writeCountLimitMin,
                "phone" to writePhone1,
                "userId" to userId
            )
            // The reply is handled in onSuccess under the addActivity URL, or in onJsonError or
            // onError.
            OkHttpUtil.onRequestData(this,"/culture_api/activityInfo/addActivity.htm", null, params, this)
        }

    }

    /**
     * Handles only a successful SELECT_IMG result; every selected path is added to fileList and
     * inserted into the editor as a file Uri even when the file is missing, while imgItemList
     * keeps only existing files for the next preselection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == SELECT_IMG && resultCode == Activity.RESULT_OK && data != null) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            imgItemList.clear()
            for (media in selectList) {
                val file = File(media.path)
                if (file.exists()) {
                    imgItemList.add(media)
                }
                fileList.add(File(media.path))
                rich_editor.insertImage(Uri.fromFile(File(media.path)))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the picker only when the first grant result is granted; a denial does nothing.
        if (REQUEST_PERMISSION == requestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSelectImageIntent()
        }
    }

    /**
     * Drops pending handler messages, cancels OkGo requests tagged with this activity and cancels
     * the tracked tasks, so no callback reaches a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacksAndMessages(null)
        OkGo.getInstance().cancelTag(this)
        taskMap.values.forEach { it.cancel(true) }
    }

    private fun startSelectImageIntent() {
        // Opens the gallery with up to three items, preselects imgItemList, compresses into the
        // Constants cache path, and returns through onActivityResult with SELECT_IMG.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
                .maxSelectNum(3)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMedia(imgItemList)// 是否传入已选图片
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .isGif(true)// 是否显示gif图片
                .compressSavePath(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH)// 压缩图片存放路径
                .openClickSound(true)// 是否开启点击声音 true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少KB不压缩
                .synOrAsy(true)//同步或异步压缩 true or false
                .videoQuality(0)// 视频录制质量 0 or 1
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                .videoMinSecond(10)// 视频最短秒数
                .forResult(SELECT_IMG)//结果回调onActivityResult code
    }
}
