/*
 * Receives the outcome of an OkGo string request: the body and URL on success or JSON error,
 * otherwise the raw response.
 */
package com.fennotia.memorialtallpro.iter

import com.lzy.okgo.model.Response

interface HttpCallBackInter {
    fun onSuccess(result: String, requestUrl: String)
    fun onJsonError(result: String, requestUrl: String)
    fun onError(response: Response<String>?)
}
