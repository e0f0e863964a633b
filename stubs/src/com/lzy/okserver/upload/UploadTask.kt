// Stand-in for OkServer 2.x (com.lzy.okserver.upload.UploadTask): one upload, sent on the pool, reported on the main thread.
package com.lzy.okserver.upload

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.runOnMain
import com.lzy.okserver.OkUpload
import okhttp3.Call
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import java.io.IOException
import java.io.Serializable

class UploadTask<T> internal constructor(tag: String, private val request: PostRequest<T>) : Runnable, Comparable<UploadTask<*>> {
    val progress = Progress(tag)
    private val listeners = ArrayList<UploadListener<T>>()
    private var priority = 0
    @Volatile private var call: Call? = null
    @Volatile private var removed = false
    internal var running = false

    fun priority(priority: Int) = apply { this.priority = priority }
    fun extra1(extra1: Serializable?) = apply { progress.extra1 = extra1 }
    /**
     * This stub stores nothing, unlike OkServer, where save writes the task's progress to its
     * database.
     */
    fun save() = this
    fun register(listener: UploadListener<T>) = apply { listeners.add(listener) }
    fun unRegister(tag: String) = apply { listeners.removeAll { it.tag == tag } }

    fun start() {
        if (running || removed) return
        running = true
        OkUpload.getInstance().threadPool.execute(this)
    }

    internal fun remove() {
        removed = true
        running = false
        call?.cancel()
        OkUpload.getInstance().threadPool.remove(this)
        listeners.toList().forEach { it.onRemove(progress) }
    }

    override fun compareTo(other: UploadTask<*>) = other.priority - priority

    override fun run() {
        report { it.onStart(progress) }
        try {
            val result = send()
            end { it.onFinish(result, progress) }
        } catch (e: Exception) {
            end { it.onError(progress) }
        }
    }

    private fun send(): T {
        var retries = OkGo.getInstance().retries
        while (true) {
            val c = OkGo.getInstance().client.newCall(request.request(counted(request.body())))
            call = c
            if (removed) c.cancel()
            try {
                return c.execute().use {
                    if (!it.isSuccessful) throw IOException("HTTP ${it.code()} ${it.message()}")
                    request.converter!!.convertResponse(it)
                }
            } catch (e: IOException) {
                if (c.isCanceled || retries-- <= 0) throw e
            }
        }
    }

    private fun counted(body: RequestBody) = object : RequestBody() {
        override fun contentType() = body.contentType()
        override fun contentLength() = body.contentLength()
        override fun writeTo(sink: BufferedSink) {
            val start = System.currentTimeMillis()
            var last = 0L
            progress.currentSize = 0
            val counting = Okio.buffer(object : ForwardingSink(sink) {
                override fun write(source: Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    progress.currentSize += byteCount
                    val now = System.currentTimeMillis()
                    progress.speed = progress.currentSize * 1000 / maxOf(1L, now - start)
                    if (now - last >= 100) {
                        last = now
                        report { it.onProgress(progress) }
                    }
                }
            })
            body.writeTo(counting)
            counting.flush()
            report { it.onProgress(progress) }
        }
    }

    private fun report(event: (UploadListener<T>) -> Unit) = runOnMain {
        if (!removed) listeners.toList().forEach(event)
    }

    private fun end(event: (UploadListener<T>) -> Unit) = runOnMain {
        if (!removed) {
            running = false
            listeners.toList().forEach(event)
            OkUpload.getInstance().taskEnded()
        }
    }
}
