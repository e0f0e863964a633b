/*
 * Robolectric tests that drive the account screens through their views. They type into fields, tap
 * buttons and follow the activities each screen starts. Then they check toasts, app.user, the
 * saved "user" preference and the records in server.store(). Helpers wrap view lookup, typing, SMS
 * code entry and the password form. nextStarted waits for the next activity a screen starts. Most
 * tests check both what the screen shows and what was stored, so renamed ids, toast texts or
 * record fields show up here.
 */
package com.fennotia.memorialtallpro

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.fennotia.memorialtallpro.activity.IdentityActivity
import com.fennotia.memorialtallpro.activity.LoginActivity
import com.fennotia.memorialtallpro.activity.MainActivity
import com.fennotia.memorialtallpro.activity.MyCellActivity
import com.fennotia.memorialtallpro.activity.RegisterActivity
import com.fennotia.memorialtallpro.activity.RegisterActivity1
import com.fennotia.memorialtallpro.activity.SystemSetActivity
import com.fennotia.memorialtallpro.activity.UserInfoActivity
import com.fennotia.memorialtallpro.activity.VerificationActivity
import com.fennotia.memorialtallpro.db.BookSqliteDatabase
import com.fennotia.memorialtallpro.model.BBKLoginUser
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

/** Account jobs: log in, register, passwords, phone, profile, house, log out. */
class AccountTest : AppTest() {
    /**
     * The non-null lookup makes a missing id fail the test at the lookup itself.
     */
    private inline fun <reified T : View> Activity.at(id: Int): T = findViewById<T>(id)!!

    private fun type(activity: Activity, id: Int, text: String) = activity.at<EditText>(id).setText(text)

    /**
     * Waits instead of asserting once, for toasts that may appear only after the tap has returned.
     */
    private fun toastShown(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    /**
     * The !! fails the test when no user record has that mobile number.
     */
    private fun user(mobile: String): JsonObject = server.store().find("users", "mobileNo", mobile)!!

    private fun hashOf(mobile: String) = user(mobile).get("passwordHash").asString

    /** Asks for an SMS code for [phone] on [screen] and types the code the SMS service logged. */
    private fun typeSmsCode(screen: VerificationActivity, phone: String) {
        type(screen, R.id.et_input_phone, phone)
        tap(screen.at<View>(R.id.tv_get_verification))
        // Takes the last SMSSDK log line naming the phone, so earlier requests for the same number
        // are ignored. The code is that message's final four characters.
        val sent = ShadowLog.getLogsForTag("SMSSDK").last { it.msg.contains(phone) }
        type(screen, R.id.et_input_verification, sent.msg.takeLast(4))
    }

    /** Types the passwords on RegisterActivity1 and submits them. */
    private fun submitPasswords(screen: RegisterActivity1, new: String, confirm: String = new, old: String = "") {
        // Every field is set, including the old password with its empty default, so text from an
        // earlier submit on the same screen is replaced.
        type(screen, R.id.et_old_pwd, old)
        type(screen, R.id.et_new_pwd, new)
        type(screen, R.id.et_confim_pwd, confirm)
        tap(screen.at<View>(R.id.change_password_submit))
    }

    private fun nextStarted(from: Activity): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so each call consumes
        // one started activity. The lambda keeps it for the return.
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test fun logInWithPhoneAndPassword() {
        val login = follow(open(MainActivity::class.java), LoginActivity::class.java)
        type(login, R.id.et_input_code, "13800138000")
        type(login, R.id.et_input_pwd, "123456")
        tap(login.at<View>(R.id.loginIng))
        // The intent's component names the activity that opens after a successful login.
        assertEquals(MainActivity::class.java.name, nextStarted(login).component!!.className)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertTrue(login.isFinishing)
        assertEquals("100", app.user!!.regUserId)
        // kept for the next start
        val kept = app.getSharedPreferences("user", 0).getString("user", null)!!
        assertEquals("100", ZDevBeanUtils.json2Bean(kept, BBKLoginUser::class.java).regUserId)
    }

    @Test fun logInRefusals() {
        val login = open(LoginActivity::class.java)
        val button = login.at<View>(R.id.loginIng)
        tap(button)
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        // A refusal before any request leaves the button visible and the progress bar hidden.
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(View.GONE, login.at<View>(R.id.progressBar).visibility)
        type(login, R.id.et_input_code, "13800138000")
        tap(button)
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast())
        type(login, R.id.et_input_pwd, "654321")
        tap(button)
        // The wrong-password toast is awaited. The password field is cleared and no user is set.
        toastShown("登录用户不存在或密码错误，请重新输入")
        assertEquals("", login.at<EditText>(R.id.et_input_pwd).text.toString())
        assertEquals(View.VISIBLE, button.visibility)
        assertNull(app.user)
    }

    @Test fun thirdPartySignInFailsAndLoginStays() {
        val login = open(LoginActivity::class.java)
        val platforms = login.at<RecyclerView>(R.id.recycler_third_login)
        // The platforms appear in this order, and positions 0 to 2 are tapped below.
        assertEquals(listOf("微信", "QQ", "新浪微博"), texts(platforms))
        (0..2).forEach { tap(platforms.findViewHolderForAdapterPosition(it)!!.itemView) }
        // the sign-in stand-in reports failure; the code only logs it
        assertEquals(3, ShadowLog.getLogsForTag("LoginActivity").count { it.throwable.message!!.endsWith("not installed") })
        // With every sign-in failing, no activity was started at all.
        assertNull(shadowOf(login).nextStartedActivity)
        assertNull(app.user)
    }

    @Test fun registerWithSmsCodeThenPassword() {
        val login = open(LoginActivity::class.java)
        tap(login.at<View>(R.id.register))
        val verify = follow(login, VerificationActivity::class.java)
        assertEquals("注册", verify.at<TextView>(R.id.title_text).text.toString())
        typeSmsCode(verify, "13700000001")
        tap(verify.at<View>(R.id.tv_verification))
        val passwords = follow(verify, RegisterActivity1::class.java)
        // confirm defaults to new, so matching passwords are submitted.
        submitPasswords(passwords, "abc123")
        // Finishing is awaited before the result code is read, since the form closes only after
        // the registration is accepted.
        waitFor { passwords.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(passwords).resultCode)
        // The stored hash must equal ZDevMD5Utils.getMD5 of the typed password.
        assertEquals(ZDevMD5Utils.getMD5("abc123"), hashOf("13700000001"))
        // receiveResult hands the form's OK result back to the verification screen, which then
        // finishes too.
        shadowOf(verify).receiveResult(passwords.intent, Activity.RESULT_OK, null)
        assertTrue(verify.isFinishing)
    }

    @Test fun verificationRefusals() {
        val verify = open(VerificationActivity::class.java, Intent().putExtra("flags", 1))
        tap(verify.at<View>(R.id.tv_get_verification))
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast())
        // Five digits are refused as an invalid number, so no code is requested.
        type(verify, R.id.et_input_phone, "12345")
        tap(verify.at<View>(R.id.tv_get_verification))
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast())
        tap(verify.at<View>(R.id.tv_verification))
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // A real code is sent first, so "0000" is checked against an issued code rather than
        // against none.
        typeSmsCode(verify, "13700000003")
        type(verify, R.id.et_input_verification, "0000")
        tap(verify.at<View>(R.id.tv_verification))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // Neither refusal opened the password form.
        assertNull(shadowOf(verify).nextStartedActivity)
    }

    @Test fun passwordFormRefusals() {
        // Opens the password form directly, with the mode flag and phone number as extras,
        // skipping verification.
        fun form(flags: Int, phone: String) = open(RegisterActivity1::class.java, Intent().putExtra("flags", flags).putExtra("phoneNo", phone))
        val register = form(1, "13800138000")
        // The mismatch is caught on the screen before any request, so the toast is read at once.
        submitPasswords(register, "abc123", "abc124")
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, register.at<View>(R.id.change_password_submit).visibility)
        submitPasswords(register, "abc123")
        // 13800138000 already has an account, so registering it again is refused.
        toastShown("用户已注册")
        submitPasswords(form(2, "13700000009"), "abc123")
        toastShown("手机号不存在")
        // The third form works on the logged-in user, so its phone extra is left empty.
        logIn("13900139002")
        val change = form(3, "")
        submitPasswords(change, "abc123")
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast())
        // Unlike the empty-field check above, the wrong old password is only reported after a
        // wait.
        submitPasswords(change, "abc123", old = "000000")
        toastShown("原密码错误")
        assertEquals(View.VISIBLE, change.at<View>(R.id.change_password_submit).visibility)
        // None of the refused submits changed this user's stored hash.
        assertEquals(ZDevMD5Utils.getMD5("123456"), hashOf("13900139002"))
    }

    @Test fun resetForgottenPassword() {
        val login = open(LoginActivity::class.java)
        tap(login.at<View>(R.id.login_getBack_password))
        val verify = follow(login, VerificationActivity::class.java)
        assertEquals("找回密码", verify.at<TextView>(R.id.title_text).text.toString())
        // The same verify-then-form path as registration, with the recovery titles.
        typeSmsCode(verify, "13900139001")
        tap(verify.at<View>(R.id.tv_verification))
        val passwords = follow(verify, RegisterActivity1::class.java)
        assertEquals("重置密码", passwords.at<TextView>(R.id.title_text).text.toString())
        submitPasswords(passwords, "654321")
        waitFor { passwords.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(passwords).resultCode)
        // Logging in with the new password shows the stored hash was replaced.
        assertEquals("101", logIn("13900139001", "654321").regUserId)
    }

    @Test fun changePasswordFromSettings() {
        logIn("13900139002")
        val settings = open(SystemSetActivity::class.java)
        tap(settings.at<View>(R.id.userInfo_mrv_changePwd))
        val form = follow(settings, RegisterActivity1::class.java)
        assertEquals("修改密码", form.at<TextView>(R.id.title_text).text.toString())
        submitPasswords(form, "654321", old = "123456")
        // After a change from settings, the form opens LoginActivity and app.user is cleared.
        assertEquals(LoginActivity::class.java.name, nextStarted(form).component!!.className)
        assertNull(app.user)
        assertEquals(ZDevMD5Utils.getMD5("654321"), hashOf("13900139002"))
    }

    @Test fun logOutFromSettings() {
        logIn()
        val settings = open(SystemSetActivity::class.java)
        val logOut = settings.at<View>(R.id.unLogin)
        tap(logOut)
        val login = nextStarted(settings)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the existing task, so no screen of the old session stays
        // behind the login.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(app.user)
        // The saved login is removed as well, so the next start has no user.
        assertNull(app.getSharedPreferences("user", 0).getString("user", null))
        waitFor { logOut.visibility == View.GONE }
        // The server record for the logged-out user gets signStatus "0".
        assertEquals("0", user("13800138000").get("signStatus").asString)
    }

    @Test fun changePhoneNumber() {
        logIn("13900139003")
        val info = open(UserInfoActivity::class.java)
        tap(info.at<View>(R.id.userinfo_mrv_phone))
        val verify = follow(info, VerificationActivity::class.java)
        // The phone-change section is visible when verification is opened from the profile.
        assertEquals(View.VISIBLE, verify.at<View>(R.id.changephone_tl).visibility)
        typeSmsCode(verify, "13600000003")
        tap(verify.at<View>(R.id.tv_verification))
        assertTrue(verify.isFinishing)
        // The verification screen's result code and data are passed to the profile screen by hand
        // with receiveResult.
        shadowOf(info).receiveResult(verify.intent, shadowOf(verify).resultCode, shadowOf(verify).resultIntent)
        toastShown("修改成功")
        // The number is shown masked: the first three and last two digits around six stars, as in
        // 136******03 for 13600000003.
        waitFor { "136******03" in texts(info.at<View>(R.id.userinfo_mrv_phone)) }
        // The record under the new number keeps the user's id, 103.
        assertEquals("103", user("13600000003").get("regUserId").asString)
    }

    @Test fun editProfileAndUploadAvatar() {
        val me = logIn()
        user("13800138000").addProperty("birthday", "") // unset birthday, sent as empty text
        val info = open(UserInfoActivity::class.java)
        val nickname = info.at<View>(R.id.userinfo_mrv_nickname)
        // The nickname cell is filled after the profile loads, so it is awaited.
        waitFor { "纪念馆访客" in texts(nickname) }
        // The empty birthday shows the not-set placeholder.
        assertTrue("未设置" in texts(info.at<View>(R.id.userinfo_mrv_birth)))
        tap(nickname)
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        // Confirming the nickname dialog with no text is refused on the spot.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast())
        tap(nickname)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.id2)!!.setText("老张")
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
        toastShown("修改成功")
        waitFor { "老张" in texts(nickname) }
        assertEquals("老张", user("13800138000").get("nickName").asString)
        // the sex marked when the dialog opens is the one confirmed
        tap(info.at<View>(R.id.userinfo_mrv_sex))
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.dtc_tv_ensure)!!)
        waitFor { user("13800138000").get("sex").asString == "女" }
        // the city picked is saved and shown
        tap(info.at<View>(R.id.userInfo_mrv_address))
        // The first ListView in the city dialog holds the provinces. Clicking item 0 and
        // confirming saves 北京.
        val provinces = views<ListView>(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView)[0]
        provinces.performItemClick(null, 0, 0)
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        waitFor { "北京" in texts(info.at<View>(R.id.userInfo_mrv_address)) }
        assertEquals("北京", user("13800138000").get("cityName").asString)

        // One 8x8 PNG in a new temporary folder, whose path goes into the stub.gallery.dir system
        // property for the avatar flow below.
        val gallery = Files.createTempDirectory("gallery").toFile()
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", File(gallery, "me.png"))
        System.setProperty("stub.gallery.dir", gallery.path)
        try {
            // Camera and storage permissions are granted before the avatar tap.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            tap(info.at<View>(R.id.userinfo_rl_avatar))
            waitFor { app.user!!.photoFull != null }
            // The avatar URL on app.user and on the server record must match, and keep the .png
            // ending.
            assertEquals(user("13800138000").get("photoFull").asString, app.user!!.photoFull)
            assertTrue(app.user!!.photoFull!!.endsWith(".png"))
            // Writing null as this user's avatar URL in the local database reads back as null.
            BookSqliteDatabase.getInstance(app).insertAndUpdateAvatarUrl(me.regUserId!!.toLong(), null)
            assertNull(BookSqliteDatabase.getInstance(app).queryAvatarUrl(me.regUserId!!.toLong()))
        } finally {
            // The property and folder are removed even when an assertion fails, so later tests see
            // neither.
            System.clearProperty("stub.gallery.dir")
            gallery.deleteRecursively()
        }
    }

    @Test fun otherRegisterScreen() {
        val screen = open(RegisterActivity::class.java, Intent().putExtra("flags", 1))
        type(screen, R.id.et_input_phone, "13700000002")
        tap(screen.at<View>(R.id.tv_get_verification))
        waitFor { server.store().find("regCodes", "mobileNo", "13700000002") != null }
        // This screen's code is read from the regCodes record in the store instead of the SMS log.
        type(screen, R.id.et_input_verification, server.store().find("regCodes", "mobileNo", "13700000002")!!.get("code").asString)
        type(screen, R.id.et_new_pwd, "abc123")
        type(screen, R.id.et_confim_pwd, "abc124")
        tap(screen.at<View>(R.id.tv_register))
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast())
        type(screen, R.id.et_confim_pwd, "abc123")
        tap(screen.at<View>(R.id.tv_register))
        // The new user record is awaited before its hash is checked.
        waitFor { server.store().find("users", "mobileNo", "13700000002") != null }
        assertEquals(ZDevMD5Utils.getMD5("abc123"), hashOf("13700000002"))
    }

    @Test fun bindHouseFromTheHomeEntryThenConfirmIdentity() {
        logIn()
        val main = open(MainActivity::class.java)
        tapHomeEntry(main, "我的小区")
        val cell = follow(main, MyCellActivity::class.java)
        // Kotlin list destructuring goes up to component5, which exactly covers the five spinners.
        val (city, community, building, unit, number) =
                listOf(R.id.spin_one, R.id.spin_two, R.id.spin_three, R.id.spin_four, R.id.spin_five).map { cell.at<Spinner>(it) }
        // Two entries in the last spinner mean the selections from city down have loaded.
        waitFor { number.adapter?.count == 2 }
        assertEquals("上海", city.selectedItem)
        assertEquals("纪念馆社区", community.selectedItem)
        assertEquals("1号楼", building.selectedItem)
        // The second unit reloads the numbers, with 201 first.
        unit.setSelection(1)
        waitFor { number.selectedItem == "201" }
        tap(cell.at<View>(R.id.nextbn))
        val identity = follow(cell, IdentityActivity::class.java)
        type(identity, R.id.et_name, "张三")
        // Item 2 of the type spinner is saved as userTypeName 租户, as the assertion below shows.
        identity.at<Spinner>(R.id.spinner_type).setSelection(2)
        type(identity, R.id.identity_text, "123X")
        tap(identity.at<View>(R.id.submit_bn))
        toastShown("绑定成功")
        val me = user("13800138000")
        // single() fails unless exactly one house is bound.
        val house = me.getAsJsonArray("rhUserHouseList").single().asJsonObject
        assertEquals(listOf("纪念馆社区", "1号楼", "2单元", "201", "租户"),
                listOf("cellName", "buildingName", "unitName", "numberName", "userTypeName").map { house.get(it).asString })
        assertEquals("张三", me.get("regUserName").asString)
        assertEquals("123X", me.get("idCardLast4").asString)
    }

    @Test fun houseSpinnersFollowAFirstCellWithoutBuildingsAndAnotherCity() {
        val cells = server.store().all("cells")
        // Each copy keeps the first cell's other fields and takes a new id, name and city id.
        fun cell(id: String, name: String, cityId: String) = cells[0].deepCopy().apply { addProperty("cellId", id); addProperty("cellName", name); addProperty("cityId", cityId) }
        val added = listOf(cell("1152585479927390", "新村", "310100"), cell("1152585479927391", "东城小区", "110100"), cell("1152585479927392", "西城小区", "110100"))
        // Inserted at index 0, so the added cells come before the existing ones.
        cells.addAll(0, added)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        try {
            val screen = open(MyCellActivity::class.java)
            val (city, community, number) = listOf(R.id.spin_one, R.id.spin_two, R.id.spin_five).map { screen.at<Spinner>(it) }
            // Waits for four communities before choosing the second one.
            waitFor { community.adapter?.count == 4 }
            community.setSelection(1)
            waitFor { number.adapter?.count == 2 }
            city.setSelection(1)
            // The second city holds only the two cells with city id 110100, and the first of them
            // is selected.
            waitFor { community.adapter.count == 2 }
            assertEquals("东城小区", community.selectedItem)
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
            // The property is cleared and the added cells removed, so other tests see the store
            // unchanged.
            cells.removeAll(added)
        }
    }

    @Test fun houseWithoutNumberIsRefused() {
        logIn()
        val cell = open(MyCellActivity::class.java)
        val community = cell.at<Spinner>(R.id.spin_two)
        val number = cell.at<Spinner>(R.id.spin_five)
        waitFor { number.adapter?.count == 2 }
        // The third community has no house numbers, so the number spinner empties.
        community.setSelection(2)
        waitFor { number.adapter.count == 0 }
        tap(cell.at<View>(R.id.nextbn))
        // With no number chosen, Next is refused on the screen and nothing is started.
        assertEquals("请选择门牌号", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cell).nextStartedActivity)
    }
}
