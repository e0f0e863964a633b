/*
 * Robolectric tests for the scan tab, the QR scanner and the door screen. scan() draws the given
 * text as a QR code with ZXing, saves it as a PNG in the cache directory and points the
 * stub.scan.image property at it. It then builds the scanner through its lifecycle, advances the
 * main looper 500 ms and checks that the text was toasted. noImage clears the property after each
 * test. decode() reads the app's own QR bitmap back with ZXing, and the scanner tests check which
 * dialog or screen each kind of scanned content leads to.
 */
package com.fennotia.memorialtallpro

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.OpenDoorActivity
import com.fennotia.memorialtallpro.activity.OrderCommitActivity
import com.fennotia.memorialtallpro.activity.StoreAndRestaurantDetailActivity
import com.fennotia.memorialtallpro.activity.VenuePersonActivity
import com.fennotia.memorialtallpro.activity.ZxingScanActivity
import com.fennotia.memorialtallpro.fragment.QrCodeScan
import com.fennotia.memorialtallpro.model.ShoppingCartInfoVO
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeWriter
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Issue 19: the scan tab with my QR code, scanning a code and opening what it names, the door screen. */
class ScanTest : AppTest() {
    /** The scanner [scan] opened last, to take it through the screen's lifecycle. */
    private lateinit var scanning: ActivityController<ZxingScanActivity>

    /**
     * Runs after every test, so a later scan or any other test never sees the previous image path.
     */
    @After fun noImage() {
        System.clearProperty("stub.scan.image")
    }

    /** Puts [text] as a QR code in front of the camera stand-in, opens the scanner as the scan entries do and lets it spot. */
    private fun scan(text: String): ZxingScanActivity {
        // The UTF-8 hint lets Chinese text in the JSON codes be encoded intact.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, mapOf(EncodeHintType.CHARACTER_SET to "utf-8"))
        // Pixels are in row-major order, as createBitmap expects: index 301 maps to x = 1, y = 1.
        val pixels = IntArray(300 * 300) { if (matrix.get(it % 300, it / 300)) Color.BLACK else Color.WHITE }
        val image = File(app.cacheDir, "code.png")
        image.outputStream().use { Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        System.setProperty("stub.scan.image", image.path)
        // setup() takes the activity through create, start, resume and visible; the controller is
        // kept so a test can later cycle its lifecycle.
        scanning = Robolectric.buildActivity(ZxingScanActivity::class.java).setup()
        val scanner = scanning.get()
        // Advances the main looper's clock so that delayed work posted within 500 ms runs before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // showedToast needs an exact match of the scanned text.
        assertTrue(ShadowToast.showedToast(text))
        return scanner
    }

    private fun decode(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // MultiFormatReader throws NotFoundException if the bitmap holds no readable code.
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /**
     * Fails with a NullPointerException if no dialog has been shown yet.
     */
    private fun dialogView(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test fun scanTabShowsMyQrCodeAndOpensTheScannerOnceTheCameraIsAllowed() {
        logIn()
        val main = open(MainActivity::class.java)
        tap(views<BaseTabItem>(main.window.decorView)[2])
        // Tab 2 holds the QrCodeScan fragment; its first ImageView is the code image, filled in
        // asynchronously, hence the wait.
        val page = main.supportFragmentManager.fragments.filterIsInstance<QrCodeScan>().single().view!!
        val code = views<ImageView>(page).first()
        waitFor { code.drawable is BitmapDrawable }
        assertEquals("测试", decode((code.drawable as BitmapDrawable).bitmap))
        val shown = (code.drawable as BitmapDrawable).bitmap
        assertEquals(Color.BLACK, (0 until shown.width).map { shown.getPixel(it, it) }.first { it != Color.WHITE }) // a finder square's corner

        // The 扫一扫 label's parent is the view that takes the tap.
        val scanButton = views<TextView>(page).single { it.text == "扫一扫" }.parent as View
        tap(scanButton)
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).lastRequestedPermission.requestedPermissions.single())
        // Denying the camera only shows a toast; a second tap asks again, and allowing it opens
        // the scanner.
        answerPermissions(main, false)
        assertEquals("需要相机权限", ShadowToast.getTextOfLatestToast())
        tap(scanButton)
        answerPermissions(main, true)
        assertEquals(ZxingScanActivity::class.java.name, startedBy(main).component!!.className)
    }

    @Test fun scannedProductCodeOpensItsCartDialog() {
        logIn()
        // The code content is the commodity's scanUrl as stored on the server.
        val scanner = scan(server.store().find("commodities", "commodityId", "7001")!!.get("scanUrl").asString)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = dialogView()
        assertEquals("纪念馆书签", dialog.findViewById<TextView>(R.id.cart_goods_name)!!.text.toString())
        assertEquals("¥ 12.5", dialog.findViewById<TextView>(R.id.cart_goods_price)!!.text.toString())
        // At count 1 the minus button refuses with a toast; plus raises the count to 2.
        tap(dialog.findViewById(R.id.shopping_list_item_reduce)!!)
        assertEquals("数量不能小于1", ShadowToast.getTextOfLatestToast())
        tap(dialog.findViewById(R.id.shopping_list_item_add)!!)
        assertEquals("2", dialog.findViewById<EditText>(R.id.shopping_list_item_num)!!.text.toString())
        // Buying now hands over 2 × 12.5 = 25.0 and a single shop entry with commodity 7001 × 2.
        val order = opens(scanner, dialog.findViewById(R.id.dialog_buyNow)!!, OrderCommitActivity::class.java)
        assertEquals(25.0f, order.getFloatExtra("sum", 0f))
        val shop = (order.getSerializableExtra("goodsList") as List<*>).single() as ShoppingCartInfoVO
        assertEquals("601", shop.shopId)
        assertEquals(listOf("7001" to 2), shop.commodities.map { it.commodityId to it.commodityCount })
        // back from the order screen the camera scans again, and the new dialog starts at 1
        val first = ShadowDialog.getLatestDialog()
        // The full cycle stands for leaving the scanner and coming back, after which the camera
        // scans again and opens a new dialog object, compared by identity.
        scanning.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        waitFor { ShadowDialog.getLatestDialog() !== first }
        // The new dialog's count starts at 1 again, so buying gives 1 × 12.5.
        assertEquals("1", dialogView().findViewById<EditText>(R.id.shopping_list_item_num)!!.text.toString())
        assertEquals(12.5f, opens(scanner, dialogView().findViewById(R.id.dialog_buyNow)!!, OrderCommitActivity::class.java).getFloatExtra("sum", 0f))
    }

    @Test fun scannedDrinkCodeOpensTheSpecificationChooserThenItsShop() {
        logIn()
        // Type 3 opens the specification chooser; its minus button refuses at 1.
        val scanner = scan("{\"type\":3,\"commodityId\":\"7002\"}")
        waitFor { ShadowDialog.getLatestDialog() != null }
        val dialog = dialogView()
        tap(dialog.findViewById(R.id.dialog_minus)!!)
        assertEquals("数量不得小于1", ShadowToast.getTextOfLatestToast())
        // A count beyond the Int range is typed; confirming still opens the shop with the
        // commodity, shop id and flag 1.
        dialog.findViewById<EditText>(R.id.dialog_count)!!.setText("99999999999")
        val shop = opens(scanner, dialog.findViewById(R.id.dialog_size_confim)!!, StoreAndRestaurantDetailActivity::class.java)
        assertEquals("7002", (shop.getSerializableExtra("mallData") as StoreAndRestaurantData).commodityId)
        assertEquals("602", shop.getStringExtra("shopId"))
        assertEquals(1, shop.getIntExtra("flag", 0))
    }

    @Test fun scannedLinkAndVenueCodesOpenTheBrowserAndTheVenuePage() {
        // A link starts a chooser wrapping an intent whose data is the scanned URL.
        val link = startedBy(scan("http://127.0.0.1/venue/1"))
        assertEquals(Intent.ACTION_CHOOSER, link.action)
        assertEquals("http://127.0.0.1/venue/1", (link.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.data.toString())
        // Type 1 opens the venue page titled with the JSON's name.
        val scanner = scan("{\"type\":1,\"name\":\"纪念馆\",\"title\":\"简介\",\"content\":\"<p>开放时间 9:00</p>\"}")
        val venue = follow(scanner, VenuePersonActivity::class.java)
        assertEquals("纪念馆", venue.findViewById<TextView>(R.id.title_text)!!.text.toString())
        // a plain code, or JSON without a type, only shows its text
        for (code in listOf("NO.20300107", "{\"name\":\"纪念馆\"}")) assertNull(shadowOf(scan(code)).nextStartedActivity)
    }

    @Test fun scannedProductCodeAsksALoggedOutUserToLogIn() {
        // With no logIn, a type 2 code leads to a login prompt whose positive button opens
        // LoginActivity.
        val scanner = scan("{\"type\":2,\"commodityId\":\"7001\"}")
        var alert: android.app.AlertDialog? = null
        waitFor { alert = ShadowAlertDialog.getLatestAlertDialog(); alert != null }
        assertTrue(texts(alert!!.window!!.decorView).contains("用户需登录！！"))
        alert!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, startedBy(scanner).component!!.className)
    }

    @Test fun openDoorScreenShowsItsTitle() {
        logIn()
        // Only the title text is checked.
        assertEquals("芝麻开门", open(OpenDoorActivity::class.java).findViewById<TextView>(R.id.title_text)!!.text.toString())
    }
}
