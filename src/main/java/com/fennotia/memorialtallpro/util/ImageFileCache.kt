/*
 * Keeps downloaded bitmaps as JPEG files in a cache directory on external storage, one file per
 * url, named after the url's last path segment plus a fixed suffix. saveBitmap writes the files
 * and getImage reads them back. Each successful read resets the file's modification time, so the
 * timestamp works as a last-used mark. Creating the cache runs the trim step once: if the suffixed
 * files exceed the size limit or free space is below the threshold, files are sorted oldest first
 * and the suffixed ones among the oldest slice are deleted.
 */
package com.fennotia.memorialtallpro.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.StatFs
import android.util.Log

import com.fennotia.memorialtallpro.constants.Constants

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Arrays
import java.util.Comparator

/**
 * 图片本地文件缓存： 取出来的时候修改一次文件的更新时间，这样确保最新取出来的图片run整个回收流程的时候不被删掉
 * Description:图片本地文件缓存
 */
class ImageFileCache {

    /**
     * 获取缓存图片在本地的路径
     */
    private val directory: String
        get() = Constants.LOCAL_SDCARD_IMAGCACHE_FILE_PATH + CACHDIR

    /**
     * 获取SD目录
     */
    private val sdPath: String
        get() {
            var sdDir: File? = null
            val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED// 判断sd卡是否存在
            if (sdCardExist) {
                sdDir = Environment.getExternalStorageDirectory()// 获取根目录
            }
            return if (sdDir != null) {
                sdDir.toString()
            } else ""
        }

    /**
     * Trimming happens only here, so each new instance checks the directory once; later saves
     * never trigger it.
     */
    init {
        removeCache(this.directory)
    }

    /**
     * 获取从网络获得了之后缓存在SDCard的image bitmap
     *
     * @param url    图片的url
     * @return Bitmap
     */
    fun getImage(url: String?): Bitmap? {
        var bitmap: Bitmap? = null
        // errorHandle
        if (url == null || url == "") {
            return bitmap
        }
        // The path must match the one saveBitmap builds, since both go through
        // convertUrlToFileName.
        val path = this.directory + "/" + convertUrlToFileName(url)
        val file = File(path)
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(path)
            // A file that exists but fails to decode is deleted, so the next call misses and the
            // image can be fetched and saved again.
            if (bitmap == null) {
                file.delete()
            } else
            // 修改一次文件的更新时间，确保最新的图片的更新时间和下一次图片拿下来的更新时间得有先后差别即可以删除最旧的图片
                updateFileTime(path)
        }
        return bitmap
    }

    /**
     * 将网络加载的照片文件保存到sdcard的缓存位置
     *
     * @param bm     要保存的图片
     * @param url    可以是图片的url或者其它标识此图片的数据
     */
    fun saveBitmap(bm: Bitmap?, url: String) {
        if (bm == null) {
            return
        }
        // Saving is skipped when fewer than FREE_SD_SPACE_NEEDED_TO_CACHE whole megabytes are
        // free; for example, with 9 MB free, 10 > 9 is true and nothing is written.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            return
        }

        val filename = convertUrlToFileName(url)
        val dir = this.directory
        val file = File(dir)
        if (!file.exists())
            // Missing parent directories are created on the first save; if this fails, the later
            // file calls throw and the exception is only logged.
            file.mkdirs()
        val currentFile = File(dir + "/" + filename)
        try {
            currentFile.createNewFile()
            val fos = FileOutputStream(currentFile)
            // Every bitmap is stored as JPEG at quality 100 whatever its source format, so
            // transparency is not kept.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            Log.w("ImageFileCache", "FileNotFoundException")
        } catch (e: IOException) {
            Log.w("ImageFileCache", "IOException")
        }

    }

    /**
     * 计算存储目录下的文件大小，
     * 当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定
     * 那么删除40%最近最少使用的文件
     *
     * @param dirPath
     */
    private fun removeCache(dirPath: String) {
        // A missing or unreadable directory makes listFiles return null and ends the trim early.
        val files = File(dirPath).listFiles() ?: return
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            return
        }
        // 检查是否需要删除文件
        var dirSize = 0
        val indexList = ArrayList<Int>()

        // Only names containing the suffix count toward dirSize; other files in the directory are
        // left out of the total.
        for (i in files.indices) {
            // 查询出所有文件目录下的自己需要缓存的文件
            if (files[i].name.contains(WHOLESALE_CONV)) {
                indexList.add(i)
            }
        }

        for (index in indexList) {
            // 计算所有的缓存文件的总大小
            dirSize += files[index].length().toInt()
        }
        // The size limit is CACHE_SIZE * MB = 10 * 1048576 = 10485760 bytes; going over it, or
        // having less free space than the save threshold, starts deletion.
        if (dirSize > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
            // 删除旧的图片，删除的文件数为查询到的总自己需要模块文件个数的4成
            val removeFactor = ((0.4 * files.size).toInt() + 1).toInt()

            // 按日期排序
            Arrays.sort(files, FileLastModifSort())

            indexList.clear()
            for (i in 0 until minOf(removeFactor, files.size)) {
                // Within that oldest slice, files without the suffix are kept, so fewer than
                // removeFactor files may be deleted.
                if (files[i].name.contains(WHOLESALE_CONV)) {
                    indexList.add(i)
                }
            }

            for (index in indexList) {
                files[index].delete()
            }
        }
    }

    /**
     * 比较文件的最后修改日期的比较器
     */
    private class FileLastModifSort : Comparator<File> {
        /**
         * Compares the timestamps directly instead of subtracting them, so long values are never
         * narrowed to Int.
         */
        override fun compare(arg0: File, arg1: File): Int {
            return if (arg0.lastModified() > arg1.lastModified()) {
                1
            } else if (arg0.lastModified() == arg1.lastModified()) {
                0
            } else {
                -1
            }
        }
    }

    /**
     * 修改文件的最后修改时间
     *
     * @param path 文件的路径
     */
    private fun updateFileTime(path: String) {
        val file = File(path)
        val newModifiedTime = System.currentTimeMillis()
        // If setting the time fails, the file keeps its older timestamp and sorts earlier in
        // removeCache.
        file.setLastModified(newModifiedTime)
    }

    /**
     * 计算sdcard上的剩余空间
     */
    private fun freeSpaceOnSd(): Int {
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        // Free space is available blocks times block size, divided by MB and truncated; for
        // example, 2621440 blocks of 4096 bytes give 10240 MB. Doubles keep the product from
        // overflowing Int.
        return ((stat.availableBlocks.toDouble() * stat.blockSize.toDouble()).toDouble() / MB).toInt()
    }

    /**
     * 将url转成文件名
     * 统一处理本地image文件的后缀名
     *
     * @param url 图片的url
     * @return url最后一段加上缓存后缀
     */
    private fun convertUrlToFileName(url: String): String {
        val strs = url.split("/".toRegex(), 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        return strs[strs.size - 1] + WHOLESALE_CONV
    }

    companion object {
        /**
         * 缓存目录
         */
        private val CACHDIR = "Cache"
        /**
         * 缓存空间规定：
         * 单位MB
         */
        private val CACHE_SIZE = 10
        /**
         * 文件命名规则
         */
        private val WHOLESALE_CONV = ".cach"
        /**
         * 缓存目录在缓存时候的最小剩余空间： 单位MB
         */
        private val FREE_SD_SPACE_NEEDED_TO_CACHE = 10
        /**
         * 1MB所映射的byte数
         */
        private val MB = 1048576
    }
}
