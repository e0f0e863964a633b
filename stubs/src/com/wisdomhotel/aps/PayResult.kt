// Stand-in for com.wisdomhotel.aps: reads the result map of an Alipay pay call.
package com.wisdomhotel.aps

class PayResult(rawResult: Map<*, *>) {
    val resultStatus = rawResult["resultStatus"] as String?
    val result = rawResult["result"] as String?
    val memo = rawResult["memo"] as String?
}
