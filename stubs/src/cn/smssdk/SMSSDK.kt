// Stand-in for SMSSDK (cn.smssdk): the SMS gateway; the code "sent" is written to the log (tag SMSSDK) and checked on submit.
package cn.smssdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.Random

object SMSSDK {
    const val RESULT_COMPLETE = -1
    const val RESULT_ERROR = 0
    const val EVENT_GET_VERIFICATION_CODE = 2
    const val EVENT_SUBMIT_VERIFICATION_CODE = 3

    private val handlers = ArrayList<EventHandler>()
    private val codes = HashMap<String, String>()
    private val random = Random()

    fun registerEventHandler(handler: EventHandler) {
        handlers.add(handler)
    }

    fun unregisterEventHandler(handler: EventHandler) {
        handlers.remove(handler)
    }

    fun getVerificationCode(country: String, phone: String) {
        val code = (1000 + random.nextInt(9000)).toString()
        codes["$country $phone"] = code
        Log.i("SMSSDK", "verification code for +$country $phone: $code")
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false)
    }

    fun submitVerificationCode(country: String, phone: String, code: String) {
        if (code.isNotEmpty() && codes["$country $phone"] == code) {
            codes.remove("$country $phone")
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, hashMapOf("country" to country, "phone" to phone))
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, Throwable("验证码错误"))
        }
    }

    private fun report(event: Int, result: Int, data: Any) {
        // Handlers run on the main thread here, while the real SMSSDK calls afterEvent off the UI
        // thread.
        Handler(Looper.getMainLooper()).post { handlers.toList().forEach { it.afterEvent(event, result, data) } }
    }
}

abstract class EventHandler {
    abstract fun afterEvent(event: Int, result: Int, data: Any?)
}
