/*
 * Holds bitmaps in memory at two levels keyed by url: a size-bounded LruCache with strong
 * references, and a small access-ordered map of soft references that receives whatever leaves the
 * first level. Both live in the companion object, so every instance shares them and each
 * construction replaces them with fresh empty ones. Lookups try the first level, then move a
 * still-live soft entry back into it. Additions go only to the first level.
 */
package com.fennotia.memorialtallpro.util

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.util.LruCache

import java.lang.ref.SoftReference
import java.util.LinkedHashMap

/**
 * 对缓存内存空间的大小设置为一个软引用来管理缓存
 */
class ImageMemoryCache// 获得Java的虚拟机为每一个进程分配的内存大小，
constructor(context: Context) {

    companion object {
// 开启一个硬引用缓存
        // 第一级缓存默认开启，用来快速拿到缓存的图片
        // 第二级缓存用软引用保存文件，当内存不足时，第二级缓存会被回收而第一级缓存仍然存在，用户再次读取第二级缓存
        private var mLruCache: LruCache<String, Bitmap>? = null
        /**
         * Filled only from entryRemoved, and drained by lookups and by clearCache.
         */
        internal var mSoftCache: LinkedHashMap<String, SoftReference<Bitmap>>? = null
        /**
         * 第二级缓存的容量 保存余下的图片在内存中，防止回收
         */
        val SOFT_CACHE_SIZE = 15
    }

    init {

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 缓存大小设置为当前虚拟机内存的1/4
        val maxSize = 1024 * 1024 * activityManager.memoryClass / 4

        mLruCache = object : LruCache<String, Bitmap>(maxSize) {
            private val cacheSize = maxSize

            override fun sizeOf(url: String, value: Bitmap): Int {
                // 获得byte数
                return if (value != null)
                    // Size is counted in bytes so it matches maxSize; a bitmap with 4000 row bytes
                    // and 500 rows counts 2000000.
                    value.rowBytes * value.height
                else
                    0
            }

            override// entryRemoved()当被缓存的图片被回收时会调用，将第一级中的图片加入第二级缓存
            // 当第一级缓存中没有图片时会去第二级缓存中找，并且通过软引用获取其图片
            fun entryRemoved(evicted: Boolean, url: String, oldBitmap: Bitmap, newBitmap: Bitmap?) {
                if (oldBitmap != null && url != null) {
                    mSoftCache!![url] = SoftReference<Bitmap>(oldBitmap)
                }
            }
        }

        // The third argument true makes the map follow access order, so removeEldestEntry drops
        // the least recently read entry once a sixteenth entry is added.
        mSoftCache = object : LinkedHashMap<String, SoftReference<Bitmap>>(SOFT_CACHE_SIZE, 0.75f, true) {
            private val serialVersionUID = 6040103833179403725L

            override fun removeEldestEntry(eldest: Map.Entry<String, SoftReference<Bitmap>>): Boolean {
                return size > SOFT_CACHE_SIZE
            }
        }
    }

    /**
     * 从该内存获取动态缓存的图片的bitmap
     *
     * @param url
     * @return
     */
    fun getBitmapFromCache(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // 先从第一级缓存中查找
        if (url != null) {
            if (mLruCache != null) {
                synchronized(mLruCache!!) {
                    bitmap = mLruCache!![url]
                    if (bitmap != null) {
                        // 直接从一级缓存返回图片，并在一级缓存中重新加入此条内容，此条内容变成了最新使用的
                        mLruCache!!.remove(url)
                        mLruCache!!.put(url, bitmap!!)
                        return bitmap
                    }
                }
            }
        } else
            return null

        // 如果第一级缓存中找不到图片，则从第二级缓存中找
        if (mSoftCache != null) {
            synchronized(mSoftCache!!) {
                // 通过软引用获取其图片
                val sr = mSoftCache!![url]
                if (sr != null) {
                    // get() returns null once the garbage collector has cleared the referent.
                    bitmap = sr.get()
                    if (bitmap != null) {
                        // 将第二级缓存中的内容重新加入到第一级缓存中
                        mLruCache!!.put(url, bitmap!!)
                        // 再将第二级中的此条数据移除掉
                        mSoftCache!!.remove(url)
                        return bitmap
                    } else {
                        // 如果软引用已经没有，则移除掉
                        mSoftCache!!.remove(url)
                    }
                }
            }
        }

        return null
    }

    /**
     * 添加到动态缓存
     */
    fun addBitmapToCache(url: String, bitmap: Bitmap?) {
        if (bitmap != null && mLruCache != null) {
            synchronized(mLruCache!!) {
                mLruCache!!.put(url, bitmap)
            }
        }
    }

    /**
     * 清除缓存，在OOM时调用
     *
     */
    fun clearCache() {
        // Only the soft map is emptied; bitmaps in the LruCache stay referenced.
        mSoftCache!!.clear()
    }
}
