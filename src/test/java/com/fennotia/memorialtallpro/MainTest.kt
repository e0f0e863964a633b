/*
 * Robolectric tests of the main screen: the header icons on each bottom tab, the mine page, the
 * settings screen and the about screen. mainAt opens MainActivity and taps a bottom tab by its
 * position among the BaseTabItem views. The header icons then change target with the tab shown
 * and, on tab 3, with the selected channel. The logged-out tests check that the same entries lead
 * to login, directly or through a confirming dialog. The update tests change the server's
 * "appVersions" list and reload "/seed-main.json" afterwards, so later tests see the seeded
 * versions again.
 */
package com.fennotia.memorialtallpro

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.AboutActivity
import com.fennotia.memorialtallpro.activity.ActPublicActivity
import com.fennotia.memorialtallpro.activity.CommonAddressActivity
import com.fennotia.memorialtallpro.activity.DraftsActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.MyCollectionActivity
import com.fennotia.memorialtallpro.activity.MyOrderActivity
import com.fennotia.memorialtallpro.activity.SearchActivity
import com.fennotia.memorialtallpro.activity.ShoppingCartActivity
import com.fennotia.memorialtallpro.activity.SystemSetActivity
import com.fennotia.memorialtallpro.activity.UserInfoActivity
import com.fennotia.memorialtallpro.activity.WriteForumActivity
import com.fennotia.memorialtallpro.activity.ZxingScanActivity
import com.fennotia.memorialtallpro.constants.Constants
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.iter.FileDownloadManager
import com.fennotia.memorialtallpro.view.CircleImageView
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 12: the main screen's header, the mine page, settings and about. */
class MainTest : AppTest() {
    /**
     * The index is the tab item's position in the window. The tests use positions 1, 3 and 4.
     */
    private fun mainAt(tab: Int): MainActivity {
        val main = open(MainActivity::class.java)
        tap(views<BaseTabItem>(main.window.decorView)[tab])
        return main
    }

    @Test fun headerOpensCartSearchSettingsShareAndDiscoverScreens() {
        logIn()
        // On tab 1 the two header icons open the cart and the search screen.
        val main = mainAt(1)
        val right1 = main.findViewById<ImageView>(R.id.header_img_right1)!!
        val right2 = main.findViewById<ImageView>(R.id.header_img_right2)!!
        opens(main, right1, ShoppingCartActivity::class.java)
        opens(main, right2, SearchActivity::class.java)
        // On tab 4 the first icon opens the settings and the second starts a share.
        tap(views<BaseTabItem>(main.window.decorView)[4])
        opens(main, right1, SystemSetActivity::class.java)
        // The log is cleared first, so single() sees only the share started by this tap.
        ShadowLog.clear()
        tap(right2)
        assertTrue(ShadowLog.getLogsForTag("OnekeyShare").single().msg.contains("我是分享文本"))

        // On tab 3 the first icon's target depends on the selected channel tab. Idling the main
        // looper runs the work posted by select() before the icon is checked.
        tap(views<BaseTabItem>(main.window.decorView)[3])
        val channels = main.findViewById<TabLayout>(R.id.tl_tab)!!
        channels.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, right1.visibility)
        opens(main, right1, ActPublicActivity::class.java)
        channels.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        // The second channel's icon opens the forum editor with flag 0. The help entry on the mine
        // page uses flag 3.
        assertEquals(0, opens(main, right1, WriteForumActivity::class.java).getIntExtra("flag", -1))
        val drafts = main.findViewById<TextView>(R.id.title_tv_right)!!
        assertEquals("草稿箱", drafts.text.toString())
        opens(main, drafts, DraftsActivity::class.java)
    }

    @Test fun headerSendsLoggedOutUserToLogin() {
        val main = mainAt(1)
        startedBy(main) // the start itself asks a logged-out user to log in
        // While logged out, the header icons and the drafts label open the login screen.
        opens(main, main.findViewById(R.id.header_img_right1)!!, LoginActivity::class.java)
        tap(views<BaseTabItem>(main.window.decorView)[3])
        main.findViewById<TabLayout>(R.id.tl_tab)!!.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        opens(main, main.findViewById(R.id.header_img_right1)!!, LoginActivity::class.java)
        opens(main, main.findViewById(R.id.title_tv_right)!!, LoginActivity::class.java)
    }

    @Test fun minePageShowsTheUserAndOpensEachEntry() {
        val user = logIn()
        // the avatar's address, downloaded before: its image is in the app's image cache
        val avatar = File(Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH + "Cache", "37.png.cach").apply { parentFile.mkdirs() }
        // A 37-pixel bitmap is written under the cache name the avatar address maps to, so a width
        // of 37 later proves the cached image was used.
        avatar.outputStream().use { Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The avatar address is stored in the local database under the user's id, and the mine
        // page reads it from there.
        BookSqliteDatabase.getInstance(app).insertAndUpdateAvatarUrl(user.regUserId!!.toLong(), server.baseUrl() + "/upload/avatar/37.png")
        val main = mainAt(4)
        val header = main.findViewById<View>(R.id.mine_linerLogin)!!
        // The header shows the user's name, level and id, with the points in a separate view.
        assertEquals(listOf("纪念馆访客", "普通会员", "100"), texts(header))
        assertEquals("20", main.findViewById<TextView>(R.id.integral)!!.text.toString())
        assertEquals(37, (main.findViewById<CircleImageView>(R.id.mine_avt)!!.drawable as BitmapDrawable).bitmap.width)
        avatar.delete() // the settings count the cache

        opens(main, header, UserInfoActivity::class.java)
        opens(main, main.findViewById(R.id.my_mrv_address)!!, CommonAddressActivity::class.java)
        opens(main, main.findViewById(R.id.my_mrv_collection)!!, MyCollectionActivity::class.java)
        assertEquals(3, opens(main, main.findViewById(R.id.my_mrv_help)!!, WriteForumActivity::class.java).getIntExtra("flag", -1))
        opens(main, main.findViewById(R.id.tv_my_allOrder)!!, MyOrderActivity::class.java)
        // Each order shortcut opens MyOrderActivity at its own page, given by "pagePosition": 1, 2
        // and 4.
        listOf(R.id.tv_my_toBePay to 1, R.id.tv_my_toBeUse to 2, R.id.tv_my_returned_afterSale to 4).forEach { (id, page) ->
            assertEquals(page, opens(main, main.findViewById(id)!!, MyOrderActivity::class.java).getIntExtra("pagePosition", -1))
        }
        tap(main.findViewById(R.id.my_mrv_about)!!)
        val about = follow(main, AboutActivity::class.java)
        val shown = texts(about.window.decorView)
        assertTrue(shown.contains("关于我们"))
        assertTrue(shown.any { it.contains("联系我们CONTACT US") })

        tap(main.findViewById(R.id.my_mrv_contact)!!)
        val numbers = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)!!
        // The dialog's list is measured and laid out by hand so that its rows exist as children to
        // read and click.
        numbers.measure(0, 0)
        numbers.layout(0, 0, 600, 400)
        assertEquals(listOf("10000000000", "0000-0000000:"), texts(numbers))
        // Clicking the first number starts the dialer with ACTION_DIAL and a "tel:" URI, and
        // places no call.
        numbers.getChildAt(0).performClick()
        val dial = startedBy(main)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:10000000000", dial.data.toString())
    }

    @Test fun myCellRowAsksForCameraThenStorageThenOpensTheScanner() {
        logIn()
        val main = mainAt(4)
        val row = main.findViewById<View>(R.id.my_cell_info)!!
        tap(row)
        // The camera is asked for first, and a refusal ends with a toast and nothing started.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        answerPermissions(main, false)
        assertEquals("需要相机权限", ShadowToast.getTextOfLatestToast())
        tap(row)
        answerPermissions(main, true)
        // Only after the camera is granted does the storage request follow. Granting both starts
        // the scanner.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        answerPermissions(main, true)
        assertEquals(ZxingScanActivity::class.java.name, startedBy(main).component!!.className)
    }

    @Test fun minePageAsksALoggedOutUserToLogIn() {
        val main = mainAt(4)
        startedBy(main)
        assertEquals(listOf("用户未登录", "点击登录"), texts(main.findViewById(R.id.mine_linerLogin)!!))
        // Each entry shows the same confirming dialog, whose positive button starts the login
        // screen.
        for (id in listOf(R.id.my_mrv_address, R.id.my_mrv_help, R.id.tv_my_allOrder)) {
            tap(main.findViewById(id)!!)
            val alert = ShadowAlertDialog.getLatestAlertDialog()
            assertTrue(texts(alert.window!!.decorView).contains("用户未登录,是否前往登录？"))
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(LoginActivity::class.java.name, startedBy(main).component!!.className)
        }
    }

    @Test fun settingsSwitchesAreKeptAcrossStarts() {
        // This first screen is built by hand so it can be paused, stopped and destroyed. The
        // switch states must then come from saved settings, not from the screen in memory.
        val first = Robolectric.buildActivity(SystemSetActivity::class.java).setup()
        val switches = listOf(R.id.readset_switchBtn_1, R.id.readset_switchBtn_2, R.id.readset_switchBtn_3)
        // All three switches are on by default. Only the second is turned off.
        assertEquals(listOf(true, true, true), switches.map { first.get().findViewById<Switch>(it)!!.isChecked })
        first.get().findViewById<Switch>(R.id.readset_switchBtn_2)!!.performClick()
        first.pause().stop().destroy()
        val again = open(SystemSetActivity::class.java)
        assertEquals(listOf(true, false, true), switches.map { again.findViewById<Switch>(it)!!.isChecked })
    }

    @Test fun settingsShowCacheSizeAndClearIt() {
        // 3072 bytes is 3072 / 1024 = 3.00 KB, which is the size the clear-cache row must show.
        val cached = File(app.cacheDir, "pages.bin").apply { writeBytes(ByteArray(3072)) }
        val set = open(SystemSetActivity::class.java)
        val row = set.findViewById<View>(R.id.userinfo_mrv_clearcach)!!
        waitFor { texts(row).contains("3.00KB") }
        tap(row)
        // Clearing deletes the file and resets the shown size to "0B".
        waitFor { texts(row).contains("0B") }
        assertFalse(cached.exists())
    }

    @Test fun settingsUpdateCheckFindsTheServersNewVersionAndDownloadsIt() {
        // The storage permission is granted first, so the update check runs without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val set = open(SystemSetActivity::class.java)
        assertTrue(texts(set.findViewById(R.id.userinfo_mrv_update)!!).contains("V1.0"))
        tap(set.findViewById(R.id.userinfo_mrv_update)!!)
        var alert: AlertDialog? = null
        waitFor { alert = ShadowAlertDialog.getLatestAlertDialog(); alert != null }
        // The server's newest version is v1.1. Its notes follow the version line in the dialog.
        assertEquals("检测到最新版本 v1.1\n扫码购物；设置页可清理缓存", shadowOf(alert).message.toString())
        alert!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The download id is kept in the default shared preferences, and it leads to the request
        // queued with the download manager.
        val id = PreferenceManager.getDefaultSharedPreferences(app).getLong("extra_download_id", -1)
        val request = shadowOf(FileDownloadManager.instance!!.downloadManager).getRequest(id)
        assertEquals(server.baseUrl() + "/apk/memorial-1.1.apk", shadowOf(request).uri.toString())
    }

    @Test fun settingsUpdateCheckNeedsStorageAndTellsWhenUpToDate() {
        val set = open(SystemSetActivity::class.java)
        tap(set.findViewById(R.id.userinfo_mrv_update)!!)
        // Without storage permission, the first tap only asks for it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(set).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val versions = server.store().all("appVersions")
        // Dropping the newest version makes the installed one current, which gives the "已是最新版本"
        // toast. An empty list gives "版本检测失败".
        versions.removeAt(versions.lastIndex)
        try {
            tap(set.findViewById(R.id.userinfo_mrv_update)!!)
            waitFor { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
            versions.clear()
            tap(set.findViewById(R.id.userinfo_mrv_update)!!)
            waitFor { ShadowToast.getTextOfLatestToast() == "版本检测失败" }
        } finally {
            // The versions are restored from the seed file even when an assertion fails, so later
            // tests see the seeded versions.
            versions.clear()
            server.store().load("/seed-main.json")
        }
    }
}
