// Stand-in for ShareSDK (cn.sharesdk.framework): third-party sign-in; no platform app is installed, so authorize reports an error.
package cn.sharesdk.framework

import android.os.Handler
import android.os.Looper

class Platform internal constructor(val name: String) {
    private var listener: PlatformActionListener? = null
    val db = PlatformDb(name)

    fun SSOSetting(disable: Boolean) {}

    fun setPlatformActionListener(listener: PlatformActionListener?) {
        this.listener = listener
    }

    fun authorize() {
        Handler(Looper.getMainLooper()).post {
            listener?.onError(this, ACTION_AUTHORIZING, IllegalStateException("$name client is not installed"))
        }
    }

    companion object {
        const val ACTION_AUTHORIZING = 1
    }
}

/** The signed-in account's data; empty, as no sign-in ever completes. */
class PlatformDb(val platformNname: String) {
    val userName = ""
    val userId = ""
    val userIcon = ""

    fun exportData() = "{}"
}

interface PlatformActionListener {
    fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?)
    fun onError(platform: Platform?, action: Int, t: Throwable?)
    fun onCancel(platform: Platform?, action: Int)
}

object ShareSDK {
    fun getPlatform(name: String) = Platform(name)
}
