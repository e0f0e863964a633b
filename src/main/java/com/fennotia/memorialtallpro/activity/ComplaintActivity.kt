/*
 * Lets a signed-in user file a complaint with a chosen type, a written description and optional
 * photos, then opens the complaint list once the server reports success. On creation it requests
 * the complaint types; onSuccess routes each response by its request URL, fills the spinner from
 * the type list and records the selected type id. Photos come from the gallery or from the camera
 * after a chained camera, then storage, permission check. onActivityResult decodes each photo and
 * puts its path at the front of the adapter's filepaths, which always keeps one trailing non-photo
 * entry. On submit, the request is a multipart upload with a signed field set when photos exist,
 * and a plain field request otherwise.
 */
package com.fennotia.memorialtallpro.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.Spinner
import android.widget.Toast

import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.adapter.BaoXiuAdapter
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.iter.HttpCallBackInter
import com.fennotia.memorialtallpro.iter.InterOnPositive
import com.fennotia.memorialtallpro.model.BBKPaketannahme
import com.fennotia.memorialtallpro.model.BBKSuitType
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.util.AlertUtil
import com.fennotia.memorialtallpro.util.BitmapUtils
import com.fennotia.memorialtallpro.util.FileUtils
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.util.OkHttpUtil
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.fennotia.memorialtallpro.util.ZDevStringUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_complaint.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.toast

/**
 * 投诉建议
 */
class ComplaintActivity : SwipeBackActivity(), HttpCallBackInter {
    /**
     * Path of the most recently picked or captured image, assigned in onActivityResult before it
     * is added to the adapter; being lateinit, reading it before the first result throws.
     */
    lateinit var img_path: String
    /**
     * Request code for the gallery pick. onActivityResult does not branch on request codes; it
     * tells gallery from camera by whether the result Intent carries a data URI.
     */
    private var IMAGE_CODE = 0
    /**
     * Decoded, downsampled and possibly rotated image; it serves only as the non-null check that
     * decides whether img_path joins the adapter.
     */
    private var baoxiuBitmap: Bitmap? = null
    /**
     * Camera output file created in startCamera and read back in onActivityResult when the result
     * has no data URI; kept in the saved state, so a screen recreated meanwhile still knows it.
     */
    private var mTmpFile: File? = null
    private var filePath: String? = null
    private var adapter: BaoXiuAdapter? = null
    /**
     * Set only by the spinner listener; the submit paths read it with !!, so submitting before any
     * selection throws.
     */
    private var typeId: String? = null
    /**
     * Parsed type response; spinner positions index straight into its data because list is filled
     * in the same order.
     */
    private var repairType: BBKSuitType? = null
    /**
     * Type names in response order, appended each time the type response arrives, so a repeated
     * response would duplicate the spinner entries.
     */
    private val list = ArrayList<String>()
    override fun onError(response: Response<String>?) {
    }

    /**
     * Hides the progress bar for every response, then dispatches on the relative URL that was
     * requested.
     */
    override fun onSuccess(result: String, requestUrl: String) {
        show_progressBar.visibility = View.GONE
        when (requestUrl) {
            "/culture_api/suit/addSuitWork.htm" -> {
                val paketannahme = ZDevBeanUtils.json2Bean(result, BBKPaketannahme::class.java)
                if (paketannahme != null)
                    // Only a header state equal to "0000" opens the list; any other state is
                    // silently ignored, and the user stays on this screen.
                    if ("0000" == paketannahme.header!!.state) {
                        startActivity(Intent(this, ComplaintListActivity::class.java))
                    }
            }
            "/culture_api/suit/findAllSuitType.htm" -> {
                repairType = ZDevBeanUtils.json2Bean(result, BBKSuitType::class.java)
                if (null != repairType)
                    if ("0000" == repairType!!.header!!.state)
                        // With empty data the spinner never gets an adapter, so onItemSelected
                        // never runs and typeId stays null.
                        if (repairType!!.data!!.isNotEmpty()) {
                            for (data in repairType!!.data!!) {
                                list.add(data.suitTypeName!!)
                            }
                            // 调用ArrayAdapter转换器，将String类型的list转化为能够被Spinner识别的类型，前面的是上下文，第二个参数是系统自带的一个布局文件，第三个表示数据源
                            val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
                            // 设置布局样式
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            // 获取spinner对象
                            val spinner = findViewById(R.id.spinner_btn) as Spinner
                            // 给spinner应用设置好的Adapter
                            spinner.adapter = adapter
                        }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTmpFile = savedInstanceState?.getSerializable("mTmpFile") as File?
        // The layout must be set first, because initData and initViewListener look up views from
        // it.
        setContentView(R.layout.activity_complaint)
        //初始化
        initData()
        initViewListener()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putSerializable("mTmpFile", mTmpFile)
    }

    fun initData() {
        // Fills the header from the logged-in user before the grid and the network request are set
        // up.
        initUserinfo()

        adapter = BaoXiuAdapter(this)
        val gridview = findViewById(R.id.wuye_repairs_gv) as GridView
        // 显示图片
        gridview.adapter = adapter
        // 初始化文件目录
        filePath = FileUtils.getRootFilePath() + "/temp"

        // The temp directory is created only if absent; the result of mkdirs is not checked.
        val file = File(filePath!!)
        if (!file.exists()) {
            file.mkdirs()// 创建文件夹
        }
        // The type list arrives asynchronously in onSuccess, so the spinner stays empty until
        // then.
        getData()
    }

    @SuppressLint("SetTextI18n")
    private fun initUserinfo(){
        title_text.text="投诉建议"

        val memorial=application as ApplicationMemorial
        // user is read with a safe call here, while the submit paths dereference it with !!.
        user_add.text="手机号码："+memorial.user?.mobileNo

        if(!ZDevStringUtils.isEmpty(memorial.user?.photoFull)){
            // The loaded URL is photoFull with "_200" appended, and icon_noimg is used as both the
            // placeholder and the error image.
            LoadImageUtil.loadImage(this, head_img, memorial.user!!.photoFull+"_200", R.drawable.icon_noimg, R.drawable.icon_noimg)
        }
    }
    private fun getData() {
        // Unlike the upload path, this request sends only accessId and no sign.
        OkHttpUtil.onRequestData(this, "/culture_api/suit/findAllSuitType.htm", null, mapOf("accessId" to "YOUR_ACCESS_ID"), this)
    }

    fun initViewListener() {
        tittle_back.visibility = View.VISIBLE
        tittle_back.imageResource = R.drawable.icon_back_white_32

        //返回事件
        tittle_back.setOnClickListener {
            finish()
        }

        //跳转到我的投诉页面
        title_iv_right.setOnClickListener {
            startActivity(Intent(this, ComplaintListActivity::class.java))
        }

        // A long press on any entry except the last offers removal; the last position is the
        // trailing non-photo entry. Returning true consumes the event, so a click is not also
        // delivered.
        wuye_repairs_gv.setOnItemLongClickListener { parent, view, position, id ->
            if (position != adapter!!.filepaths!!.size - 1) {
                CreateDialog(position)
            }
            true
        }
        wuye_repairs_gv.setOnItemClickListener { parent, view, position, id ->
            if (position + 1 == parent.childCount) {
                showPopoPhone()
            }
        }
        spinner_btn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Relies on position matching the index in repairType.data, which holds because
                // list was built in that order.
                typeId = repairType!!.data!![position].suitTypeId
                Log.i("TAG", repairType!!.data!![position].suitTypeId)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
        commit_btn.setOnClickListener {
            // Three outcomes: an empty description shows a toast and sends nothing; a nonzero
            // photo count (filepaths size minus the trailing entry) sends a multipart upload; no
            // photos sends a plain request.
            if (ZDevStringUtils.isEmpty(description_et.text.toString())) {
                toast("投诉问题描述不能为空").show()
            } else if (adapter!!.filepaths!!.size - 1 != 0) {
                // Number of real photos; for example, 3 entries in filepaths give length 2, so
                // indexes 0 and 1 are read and the trailing entry is skipped.
                val length = adapter!!.filepaths!!.size - 1
                var files: Array<File?>? = null
                if (length > 0) {
                    files = arrayOfNulls<File>(length)
                    for (i in 0 until length) {
                        val path = adapter!!.filepaths!![i]
                        val file = File(path)
                        // A path whose file no longer exists leaves a null slot, and that slot is
                        // still put under its key in the loop below.
                        if (file.exists()) {
                            files[i] = file
                        }
                    }

                }
                val params = HttpParams()
                //循环创建params，发送文件集合
                if (files != null) {
                    // Keys run file0, file1 and so on, in adapter order, which is newest photo
                    // first because onActivityResult inserts at the front.
                    for (i in 0 until length) {
                        try {
                            //file0  指key值，必须以开头，需要根据实际情况而定
                            params.put("file" + i, files[i])
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }

                    }
                }

                val memorial=application as ApplicationMemorial
                // The sign covers only accessId, suitTypeId, suitContent and regUserId; numberId
                // and the files are added to params without being included in this map.
                val map = HashMap<String, String>()
                map["accessId"] = "YOUR_ACCESS_ID"
                map["suitTypeId"] = typeId!!
                map["suitContent"] = description_et.text.toString()
                map["regUserId"] = memorial.user!!.regUserId!!
                val mdSign = ZDevMD5Utils.getMd5("YOUR_SIGN_KEY", map)
                params.put("accessId", "YOUR_ACCESS_ID")
                params.put("suitTypeId", typeId!!)
                params.put("suitContent", description_et.text.toString())
                params.put("regUserId", memorial.user!!.regUserId!!)
                params.put("numberId", memorial.user!!.mobileNo)
                params.put("sign", mdSign)
                // The same URL as the plain branch, so both submit paths end in the same
                // "/culture_api/suit/addSuitWork.htm" case of onSuccess.
                OkHttpUtil.postFile(this, "/culture_api/suit/addSuitWork.htm", params, this)
            } else {
                val memorial=application as ApplicationMemorial

                // The no-photo path sends the four fields without sign or numberId.
                OkHttpUtil.onRequestData(this, "/culture_api/suit/addSuitWork.htm", null,
                        mapOf("accessId" to "YOUR_ACCESS_ID",
                                "suitTypeId" to typeId!!,
                                "suitContent" to description_et.text.toString(),
                                "regUserId" to memorial.user!!.regUserId!!), this)
            }

        }
        tell_phone.setOnClickListener {
            val memorial=application as ApplicationMemorial
        }
    }

    override fun onJsonError(result: String, requestUrl: String) {

    }

    /**
     * A grant re-enters the permission chain: a camera grant moves on to the storage check, and a
     * storage grant reaches startCamera. A denial ends the flow without any message.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //判断动态权限
        if (requestCode == REQUEST_CAMERA_ACCESS_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkCameraPermission()
            }
        }
        if (requestCode == REQUEST_WRITE_EXTRNAL_ACCESS_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkWriteStoragePermission()
            }
        }
    }

    /**
     * Removes by grid position, which equals the index in filepaths because the grid shows that
     * list directly.
     */
    private fun CreateDialog(position: Int) {
        val build = AlertDialog.Builder(this)
        build.setIcon(android.R.drawable.btn_star)
                .setTitle("是否移除")
                .setPositiveButton("确定") { dialog, which ->
                    //将图片从集合中移除
                    adapter!!.filepaths!!.removeAt(position)
                    //设置更新界面
                    adapter!!.notifyDataSetChanged()
                }
                .setNegativeButton("取消", null)
                .show()
    }

    //拨打电话
    fun callPhone(phoneNumber: String){
        // Dials only after the user confirms; ACTION_DIAL opens the dialer with the number filled
        // in and does not place the call itself.
        AlertUtil.alertNotify(this, "提示", "是否拨打: " + phoneNumber, object : InterOnPositive {
            override fun notifyPositive() {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + phoneNumber))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }

            override fun writeSthPositive(contentValue: String) {
            }
        })
    }

    /*
    *
    * 选择照片拍照的PopuWindows
    * */
    private var dialog: AlertDialog? = null


    private fun showPopoPhone() {
        // The dialog is shown before its window content is replaced, because an AlertDialog builds
        // its own content during show() and would overwrite an earlier setContentView.
        dialog = AlertDialog.Builder(this).create()
        dialog!!.show()
        val window = dialog!!.window
        val dialogView = layoutInflater.inflate(R.layout.pop_pone, null)
        window!!.setContentView(dialogView)//自己写的布局
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // 清除该标志，使输入法可以正常弹出
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        val btn_xc = window.findViewById(R.id.pic_btn_xc) as Button
        val btn_pz = window.findViewById(R.id.pic_btn_pz) as Button
        val btn_cancel = window.findViewById(R.id.chooseOK_btn) as Button
        //取消
        btn_cancel.setOnClickListener { dialog!!.dismiss() }
        //拍照
        btn_pz.setOnClickListener {
            // Dismisses first, then starts the permission chain that ends in startCamera.
            dialog!!.dismiss()
            //打开系统照相机
            checkCameraPermission()
        }
        //相册
        btn_xc.setOnClickListener {
            dialog!!.dismiss()
            //打开系统相册
            val openAlbumIntent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // The gallery returns the picked image as a content URI in the result's data, which is
            // what routes it to the first branch of onActivityResult.
            startActivityForResult(openAlbumIntent, IMAGE_CODE)
        }
    }

    /**
     * 调取手机照相机
     */
    private fun startCamera() {
        // Creates a temp file, passes it as EXTRA_OUTPUT so the camera app writes the full-size
        // photo there, and starts the capture with CAPTURE_CODE.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 判断是否有相机
        if (intent.resolveActivity(packageManager) != null) {
            try {
                mTmpFile = FileUtils.createTmpFile(this)
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // A failed createTmpFile leaves mTmpFile null, which shows the error toast instead of
            // launching the camera.
            if (mTmpFile != null && mTmpFile!!.exists()) {
                // 7.0 适配
                val currentapiVersion = android.os.Build.VERSION.SDK_INT
                Log.e("currentapiVersion", "currentapiVersion====>$currentapiVersion")
                // Below API 24 a file URI is passed directly. From 24 on, handing a file URI to
                // another app throws, so a MediaStore row pointing at the temp file's path is
                // inserted, and its content URI is passed instead.
                if (currentapiVersion < 24) {
                    // 从文件中创建uri
                    val uri = Uri.fromFile(mTmpFile!!)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CAPTURE_CODE)
                } else {
                    //兼容android7.0 使用共享文件的形式
                    val contentValues = ContentValues(1)
                    contentValues.put(MediaStore.Images.Media.DATA, mTmpFile!!.absolutePath)
                    val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    startActivityForResult(intent, CAPTURE_CODE)

                }
            } else {
                Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "找不到相机", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Request code 0, distinct from the storage code 1, so onRequestPermissionsResult can tell the
     * two requests apart.
     */
    private var REQUEST_CAMERA_ACCESS_PERMISSION = 0

    /**
     * 检查拍照权限
     */
    private fun checkCameraPermission() {
        // First step of the camera, storage, startCamera chain; below API 23 both checks pass
        // straight through, since permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_ACCESS_PERMISSION)
        } else {
            checkWriteStoragePermission()
        }

    }

    /**
     * 检查写文件权限
     */
    private fun checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat
                        .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            REQUEST_WRITE_EXTRNAL_ACCESS_PERMISSION)
        } else {
            startCamera()
        }
    }

    companion object {
        /**
         * Request code passed to startActivityForResult when the camera is launched.
         */
        protected val CAPTURE_CODE = 1
        /**
         * 写存储权限的请求码
         */
        private val REQUEST_WRITE_EXTRNAL_ACCESS_PERMISSION = 1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result code of 0 is RESULT_CANCELED, so a cancelled pick or capture adds nothing.
        if (resultCode == 0)
            return
        if (data != null && data.data != null) {
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            // Resolves the picked URI to a file path through the MediaStore DATA column, because
            // decoding and upload both work on paths.
            val cursor = contentResolver.query(data!!.data!!, filePathColumn, null, null, null)
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            img_path = cursor.getString(columnIndex)
            cursor.close()
            if (!ZDevStringUtils.isEmpty(img_path)) {
                // 获得图片的宽高
                val options = BitmapFactory.Options()
                // The first decode pass only fills outWidth and outHeight, without allocating
                // pixels.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(img_path, options)
                // 无法解析图片时宽度为0
                if (options.outWidth != 0) {
                    options.inSampleSize = calculateInSampleSize(options, 500, ((500 / options.outWidth).toDouble() * options.outHeight).toInt())
                }
                // 设置为false,解析Bitmap对象加入到内存中
                options.inJustDecodeBounds = false
                baoxiuBitmap = BitmapFactory.decodeFile(img_path, options)
                // When BitmapUtils.readPictureDegree returns a nonzero value, the bitmap is
                // replaced by BitmapUtils.rotateBitmap's result.
                val degree = BitmapUtils.readPictureDegree(img_path)
                if (degree != 0) {
                    baoxiuBitmap = BitmapUtils.rotateBitmap(baoxiuBitmap, degree)
                }
            }

        } else {
            val options = BitmapFactory.Options()
            // 设置为ture只获取图片大小
            options.inJustDecodeBounds = true
            // Reads the file the camera app wrote to mTmpFile; with inJustDecodeBounds set, this
            // pass fills only the size fields.
            baoxiuBitmap = BitmapFactory.decodeFile(mTmpFile!!.absolutePath, options)
            // 返回为空
            if (options.outWidth != 0) {
                val width = options.outWidth
                // 计算缩放比
                options.inSampleSize = calculateInSampleSize(options, 500, 500 / width * options.outHeight)
            }
            // 设置为false,解析Bitmap对象加入到内存中
            options.inJustDecodeBounds = false
            baoxiuBitmap = BitmapFactory.decodeFile(mTmpFile!!.absolutePath, options)

            val degree = BitmapUtils.readPictureDegree(mTmpFile!!.absolutePath)
            if (degree != 0) {
                baoxiuBitmap = BitmapUtils.rotateBitmap(baoxiuBitmap, degree)
            }
            // The camera branch records the temp file path, so both branches leave a file path in
            // img_path.
            img_path = mTmpFile!!.absolutePath

        }

        // Only the path enters the adapter; addFirst keeps the trailing non-photo entry last, and
        // a failed decode adds nothing.
        if (baoxiuBitmap != null) {
            val name = System.currentTimeMillis().toString() + ".jpg"
            val photo = adapter!!.filepaths
            photo!!.addFirst(img_path)
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 计算需要缩放的大小
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 源图片的高度和宽度
        val height = options.outHeight
        // Returns the decode subsampling factor, staying at 1 when the source already fits within
        // the requested width and height.
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        // Math.round means a ratio such as 1.4 yields 1, so small overshoots are decoded at full
        // size.
        return inSampleSize
    }
}
