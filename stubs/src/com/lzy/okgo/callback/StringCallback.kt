// Stand-in for OkGo 3.x (com.lzy.okgo.callback.StringCallback): reply as text, called on the main thread.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Response

abstract class StringCallback {
    abstract fun onSuccess(response: Response<String>?)
    open fun onError(response: Response<String>?) {}
}
