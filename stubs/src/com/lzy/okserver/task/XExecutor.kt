// Stand-in for OkServer 2.x (com.lzy.okserver.task.XExecutor): the upload thread pool, higher priority first.
package com.lzy.okserver.task

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class XExecutor : ThreadPoolExecutor(3, 3, 60L, TimeUnit.SECONDS, PriorityBlockingQueue()) {
    init {
        allowCoreThreadTimeOut(true)
    }

    interface OnAllTaskEndListener {
        fun onAllTaskEnd()
    }
}
