// Stand-in for com.wisdomhotel.aps: reads the result map of an Alipay auth call ("result" holds key=value pairs joined by &).
package com.wisdomhotel.aps

class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {
    val resultCode = rawResult["result"]?.split("&")?.firstOrNull { it.startsWith("result_code=") }
            ?.substringAfter("=")?.let { if (removeBrackets) it.removeSurrounding("\"") else it }
}
