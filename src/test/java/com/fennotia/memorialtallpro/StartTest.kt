/*
 * Opens the launcher's guide and skips it to reach the main screen, then checks that screen with
 * no one logged in. A login screen is started, the header spinner lists the seeded cells, and each
 * bottom tab switches the pager to the page with the same index. The screen's texts are printed
 * and its picture is written.
 */
package com.fennotia.memorialtallpro

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Spinner
import com.fennotia.memorialtallpro.activity.GuideActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.view.NoTouchViewPager
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The start: the launcher's guide leads to the main screen (README: its texts are printed, its picture written). */
class StartTest : AppTest() {
    @Test fun launcherLeadsToMainScreenWithTabsAndCells() {
        val guide = open(GuideActivity::class.java)
        tap(guide.findViewById(R.id.jump)!!)
        val main = follow(guide, MainActivity::class.java)
        // nobody is logged in: the code sends the user to log in, and the main screen stays behind
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val cells = main.findViewById<Spinner>(R.id.title_text)!!
        waitFor { cells.adapter != null }
        assertEquals(listOf("纪念馆社区", "杨浦花园", "江湾新村"), (0 until cells.adapter.count).map { cells.adapter.getItem(it).toString() })
        val root = main.window.decorView
        // Collected before any tab is tapped, so the printed texts are those of the screen as
        // first shown.
        val shown = texts(root)
        val tabs = views<BaseTabItem>(root)
        assertEquals(listOf("首页", "商城", "扫一扫", "发现", "我的"), tabs.map { it.title })
        val pager = views<NoTouchViewPager>(root).single()
        tabs.forEachIndexed { i, tab -> tap(tab); assertEquals(i, pager.currentItem) }
        // Returns to the first tab before drawing, so the picture shows the home page.
        tap(tabs[0])
        println("Main screen: " + shown.joinToString(" | "))
        // Draws the decor view at its laid-out size into a bitmap and saves it as a PNG under
        // target.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/start.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
