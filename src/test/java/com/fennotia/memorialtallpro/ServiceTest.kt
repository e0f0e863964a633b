package com.fennotia.memorialtallpro

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.Spinner
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.ComplaintActivity
import com.fennotia.memorialtallpro.activity.ComplaintListActivity
import com.fennotia.memorialtallpro.activity.FeedBackActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.Repair2Acivity
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.google.gson.JsonParser
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The device's media store: picture n of the gallery folder (-Dstub.gallery.dir) is content://media/external/images/media/n. */
class GalleryMediaStore : ContentProvider() {
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply {
                // Throws when the property is unset, when the folder cannot be listed, or when n
                // is 0 or larger than the file count, so an unplanned URI fails the test.
                addRow(arrayOf(File(System.getProperty("stub.gallery.dir")).listFiles()!!.sorted()[uri.lastPathSegment!!.toInt() - 1].path))
            }

    /**
     * The provider holds no data, so writes change nothing: insert gives null, and delete and
     * update report zero rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

class ServiceTest : AppTest() {
    @After fun leave() = leaveWriters()

    /**
     * Selects the adapter entry equal to item and returns only once the spinner shows it. The
     * first wait makes sure the adapter exists, and first throws if no entry matches.
     */
    private fun choose(spinner: Spinner, item: String) {
        waitFor { spinner.adapter != null }
        // Android's own selection: the listener hears of it after the spinner's layout, with the selected view
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == item })
            waitFor { spinner.selectedView?.let { texts(it) } == listOf(item) }
        } finally {
            // Cleared in finally so the setting cannot leak into later spinners or tests, even
            // when the wait fails.
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    @Test fun fileAComplaintWithAPhotoAndSeeItInMyList() {
        // The folder from galleryOf(1) is the one the provider reads. The property must stay set
        // until the pick result is delivered, and it is cleared in finally.
        System.setProperty("stub.gallery.dir", galleryOf(1).path)
        try {
            // Registers the provider under the media authority so the app's query for the picked
            // URI reaches it.
            Robolectric.setupContentProvider(GalleryMediaStore::class.java, "media")
            logIn()
            val complaint = open(ComplaintActivity::class.java)
            assertTrue("手机号码：13800138000" in texts(complaint.window.decorView))
            choose(complaint.findViewById<Spinner>(R.id.spinner_btn)!!, "环境卫生")
            complaint.findViewById<EditText>(R.id.description_et)!!.setText("楼道里堆满了杂物")
            val grid = complaint.findViewById<GridView>(R.id.wuye_repairs_gv)!!
            // Clicking the grid's first cell opens the dialog whose pic_btn_xc button starts the
            // gallery pick checked below.
            grid.performItemClick(grid.getChildAt(0), 0, 0)
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_xc)!!)
            val pick = shadowOf(complaint).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, pick.intent.action)
            // Delivers the pick as if the user chose picture 1, which the provider resolves to the
            // first file of the gallery folder.
            shadowOf(complaint).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/1")))
            assertEquals(2, grid.adapter.count)
            tap(complaint.at(R.id.commit_btn))
            val list = follow(complaint, ComplaintListActivity::class.java)
            val rows = list.findViewById<RecyclerView>(R.id.repairs_list)!!
            waitFor { rows.childCount == 1 }
            assertEquals(View.VISIBLE, list.at(R.id.tittle_back).visibility)
            assertTrue(texts(rows).containsAll(listOf("楼道里堆满了杂物", "待处理")))
            // The saved row proves that the category and exactly one image reached the server for
            // user 100.
            val work = server.store().find("suitWorks", "regUserId", "100")!!
            assertEquals("环境卫生", work.get("suitTypeName").asString)
            assertEquals(1, work.getAsJsonArray("imgList").size())
        } finally {
            System.clearProperty("stub.gallery.dir")
        }
    }

    @Test fun aComplaintNeedsADescriptionAndMyListMayBeEmpty() {
        logIn("13700137001")
        val complaint = open(ComplaintActivity::class.java)
        waitFor { complaint.findViewById<Spinner>(R.id.spinner_btn)!!.adapter != null }
        // No description was typed, so commit must be refused with a toast and must save nothing,
        // as the final store check confirms.
        tap(complaint.at(R.id.commit_btn))
        assertEquals("投诉问题描述不能为空", ShadowToast.getTextOfLatestToast())
        tap(complaint.at(R.id.title_iv_right))
        follow(complaint, ComplaintListActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() == "还没有您的报修单" }
        assertTrue(server.store().where("suitWorks", "regUserId", "1701").isEmpty())
    }

    @Test fun reportARepairForMyHouse() {
        // The house is added to user 100 before logIn, so the stored user already carries it when
        // the app signs in. AccountApi's login reply copies every stored field except the password
        // hash.
        val house = JsonParser.parseString("""{"numberId": "1780", "numberName": "201", "buildingName": "3号楼", "cellName": "纪念馆社区"}""")
        server.store().find("users", "regUserId", "100")!!.getAsJsonArray("rhUserHouseList").add(house)
        logIn()
        val repair = open(Repair2Acivity::class.java)
        choose(repair.findViewById<Spinner>(R.id.repair_type)!!, "门窗维修")
        // Commit without content is refused first; the second commit, after the content is filled
        // in, must succeed.
        tap(repair.at(R.id.repair_commit))
        assertEquals("报修内容不能为空", ShadowToast.getTextOfLatestToast())
        repair.findViewById<EditText>(R.id.repair_content)!!.setText("单元门的门锁坏了")
        tap(repair.at(R.id.repair_commit))
        waitFor { ShadowToast.getTextOfLatestToast() == "报修已提交" }
        assertTrue(repair.isFinishing)
        val work = server.store().find("repairWorks", "regUserId", "100")!!
        assertEquals("门窗维修", work.get("typeName").asString)
        assertEquals("单元门的门锁坏了", work.get("repairContent").asString)
        // Building and number come from the added house, not from anything typed, so this shows
        // the form used the bound house.
        assertEquals("3号楼 201", work.get("buildingName").asString + " " + work.get("numberName").asString)
    }

    @Test fun sendFeedback() {
        logIn()
        val main = open(MainActivity::class.java)
        // Index 4 is the fifth bottom tab; StartTest shows the tabs in order, the last being 我的.
        tap(views<BaseTabItem>(main.window.decorView)[4])
        tap(main.at(R.id.my_mrv_help))
        val writer = writerFrom(main)
        assertEquals("意见反馈", writer.findViewById<TextView>(R.id.title_text)!!.text.toString())
        assertEquals("提交", writer.findViewById<TextView>(R.id.writer_upload)!!.text.toString())
        writer.findViewById<EditText>(R.id.write_content)!!.setText("希望增加夜间开放时间")
        tap(writer.at(R.id.writer_upload))
        // showedToast checks every toast shown so far, not just the latest, so a later toast
        // cannot hide this one.
        waitFor { ShadowToast.showedToast("发布成功") }
        assertEquals("希望增加夜间开放时间", server.store().find("feedBacks", "regUserId", "100")!!.get("content").asString)
        val feedback = open(FeedBackActivity::class.java)
        tap(feedback.at(R.id.title_iv_right))
        assertEquals(3, shadowOf(feedback).nextStartedActivityForResult.intent.getIntExtra("flag", 0))
        feedback.writeSthPositive("楼道灯坏了")
        // Waits on the store rather than on a toast, since only the saved row shows that the
        // second post went out under user 100.
        waitFor { server.store().find("feedBacks", "content", "楼道灯坏了")?.get("regUserId")?.asString == "100" }
    }

    @Test fun aPhotoTakenWhileTheComplaintWasRebuiltIsAdded() {
        logIn()
        // Both permissions are granted up front so the camera path is not stopped by a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(GalleryMediaStore::class.java, "media")
        // Registers an activity for the capture intent so the app finds a camera to start.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        val screen = Robolectric.buildActivity(ComplaintActivity::class.java).setup()
        val grid = screen.get().findViewById<GridView>(R.id.wuye_repairs_gv)!!
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // The camera button makes the app create a JPEG_ file where the photo should go.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz)!!)
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: app.cacheDir
        // single fails unless exactly one JPEG_ file exists in the external pictures folder, or in
        // the cache folder when there is none. Writing a real 64x48 JPEG into it plays the
        // camera's part.
        ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", dir.listFiles()!!.single { it.name.startsWith("JPEG_") })
        // Rebuilds the activity before the result arrives, so the photo's file path must survive
        // into the new instance.
        screen.recreate()
        // Result for request code 1 with no data Intent, delivered to the rebuilt instance, as a
        // camera that wrote to the given file would return it.
        shadowOf(screen.get()).callOnActivityResult(1, Activity.RESULT_OK, null)
        assertEquals(2, screen.get().findViewById<GridView>(R.id.wuye_repairs_gv)!!.adapter.count)
    }
}
