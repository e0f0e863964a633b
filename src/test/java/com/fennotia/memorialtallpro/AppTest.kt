package com.fennotia.memorialtallpro

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.fennotia.memorialtallpro.application.ApplicationMemorial
import com.fennotia.memorialtallpro.model.BBKLoginTotal
import com.fennotia.memorialtallpro.model.BBKLoginUser
import com.fennotia.memorialtallpro.util.ZDevBeanUtils
import com.fennotia.memorialtallpro.util.ZDevMD5Utils
import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.server.StandInServer

/** Base of the tests: the server stand-in on a free loopback port, and ways to drive the app as a user. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        lateinit var server: StandInServer

        @BeforeClass @JvmStatic fun startServer() {
            server = StandInServer.start(0)
            System.setProperty("memorial.server", server.baseUrl())
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    val app: ApplicationMemorial get() = RuntimeEnvironment.getApplication() as ApplicationMemorial

    /** Logs [mobile] in as LoginActivity does on success: the server's login reply, kept by the app. */
    fun logIn(mobile: String = "13800138000", password: String = "123456"): BBKLoginUser {
        val form = FormBody.Builder().add("mobileNo", mobile).add("password", ZDevMD5Utils.getMD5(password)!!).build()
        val reply = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/culture_api/regUser/login.htm").post(form).build())
            .execute().body()!!.string()
        val user = ZDevBeanUtils.json2Bean(reply, BBKLoginTotal::class.java).data!!
        app.loginInfo(user)
        return user
    }

    /** Runs [block] with the app pointed at a loopback port where no server listens, so its requests fail. */
    fun offline(block: () -> Unit) {
        System.setProperty("memorial.server", "http://127.0.0.1:1")
        try { block() } finally { System.setProperty("memorial.server", server.baseUrl()) }
    }

    /** Runs the main looper until [done] holds: replies come back on okhttp's threads. */
    fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent()).setup().get()

    /** Waits until no request of the app is in flight and the main looper has handled its replies. */
    fun settle() {
        val client = ReflectionHelpers.getField<OkHttpClient>(OkGo.getInstance(), "client")
        waitFor { client.dispatcher().runningCallsCount() == 0 }
        waitFor { true }
    }

    /** Taps [view] and lets the click's coroutine run. */
    fun tap(view: View) {
        check(view.performClick()) { "nothing listens to $view" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits for [from] to start [cls] (a picker it started for a result may still be listed) and opens it with the intent [from] sent. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        waitFor { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }
        return open(cls, shadowOf(from).nextStartedActivity)
    }

    /** Taps the home page's quick entry [name] on [main]. */
    fun tapHomeEntry(main: Activity, name: String) {
        val entries = main.findViewById<ViewGroup>(R.id.banner_recycler)!!
        tap((0 until entries.childCount).map { entries.getChildAt(it) }.first { name in texts(it) })
    }

    /** The views of type [T] under [view], in layout order. */
    inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()

    fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())

    /** The texts a user sees under [view]. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits for [from] to start a screen and gives the intent it sent. */
    fun startedBy(from: Activity): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Taps [view] and checks that [from] starts [cls]; gives the intent. */
    fun opens(from: Activity, view: View, cls: Class<*>): Intent {
        tap(view)
        return startedBy(from).also { assertEquals(cls.name, it.component!!.className) }
    }

    /** Answers [activity]'s last permission request as a user would: grant or deny all it asked. */
    fun answerPermissions(activity: Activity, granted: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false) // the system's dispatch ends the request first
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
        shadowOf(Looper.getMainLooper()).idle()
    }
}
