// Stand-in for the Alipay SDK (com.alipay.sdk.app): billing; every payment answers "not paid" (6001, cancelled).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(activity: Activity?) {
    fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
            mapOf("resultStatus" to "6001", "memo" to "用户中途取消", "result" to "")
}
