// Stand-in for OkServer 2.x (com.lzy.okserver.OkUpload): the upload queue.
package com.lzy.okserver

import com.lzy.okgo.request.PostRequest
import com.lzy.okserver.task.XExecutor
import com.lzy.okserver.upload.UploadTask

class OkUpload private constructor() {
    val threadPool = XExecutor()
    val taskMap = LinkedHashMap<String, UploadTask<*>>()
    private val endListeners = ArrayList<XExecutor.OnAllTaskEndListener>()

    fun addOnAllTaskEndListener(listener: XExecutor.OnAllTaskEndListener) {
        endListeners.add(listener)
    }

    fun removeOnAllTaskEndListener(listener: XExecutor.OnAllTaskEndListener) {
        endListeners.remove(listener)
    }

    fun removeTask(tag: String) {
        taskMap.remove(tag)?.remove()
    }

    fun removeAll() = taskMap.keys.toList().forEach { removeTask(it) }

    internal fun taskEnded() {
        if (taskMap.values.none { it.running }) endListeners.toList().forEach { it.onAllTaskEnd() }
    }

    companion object {
        private val instance = OkUpload()
        fun getInstance() = instance

        /**
         * A tag already in taskMap gets a new task in this stub, unlike OkUpload, which returns
         * the existing task for that tag.
         */
        fun <T> request(tag: String, request: PostRequest<T>): UploadTask<T> {
            val task = UploadTask(tag, request)
            instance.taskMap[tag] = task
            return task
        }
    }
}
