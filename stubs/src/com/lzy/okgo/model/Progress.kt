// Stand-in for OkGo 3.x (com.lzy.okgo.model.Progress): state of an upload task.
package com.lzy.okgo.model

import java.io.Serializable

class Progress internal constructor(val tag: String) {
    @Volatile var currentSize = 0L
    @Volatile var speed = 0L
    var extra1: Serializable? = null
}
