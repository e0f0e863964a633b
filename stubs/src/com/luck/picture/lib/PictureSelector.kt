// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the gallery; "picks" the images in the folder named by stub.gallery.dir.
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

class PictureSelector private constructor(private val activity: Activity) {
    /**
     * mimeType is ignored, so only image files come back, even when video or all types are asked
     * for.
     */
    fun openGallery(mimeType: Int) = PictureSelectionModel(activity)

    companion object {
        fun create(activity: Activity) = PictureSelector(activity)

        @Suppress("UNCHECKED_CAST")
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> =
                data?.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION) as? List<LocalMedia> ?: emptyList()
    }
}

/** Holds the picker settings; only the count, crop and compress settings change what is returned. */
class PictureSelectionModel internal constructor(private val activity: Activity) {
    private var maxSelectNum = 9
    private var selectionMode = PictureConfig.MULTIPLE
    private var enableCrop = false
    private var compress = false

    fun maxSelectNum(n: Int) = apply { maxSelectNum = n }
    fun selectionMode(mode: Int) = apply { selectionMode = mode }
    fun enableCrop(enable: Boolean) = apply { enableCrop = enable }
    fun compress(enable: Boolean) = apply { compress = enable }
    fun theme(styleId: Int) = this
    fun minSelectNum(n: Int) = this
    fun imageSpanCount(n: Int) = this
    fun previewImage(enable: Boolean) = this
    fun previewVideo(enable: Boolean) = this
    fun enablePreviewAudio(enable: Boolean) = this
    fun isCamera(enable: Boolean) = this
    fun imageFormat(suffix: String) = this
    fun isZoomAnim(enable: Boolean) = this
    fun sizeMultiplier(multiplier: Float) = this
    fun withAspectRatio(x: Int, y: Int) = this
    fun hideBottomControls(hide: Boolean) = this
    fun isGif(enable: Boolean) = this
    fun compressSavePath(path: String) = this
    fun freeStyleCropEnabled(enable: Boolean) = this
    fun circleDimmedLayer(enable: Boolean) = this
    fun showCropFrame(show: Boolean) = this
    fun showCropGrid(show: Boolean) = this
    fun openClickSound(enable: Boolean) = this
    fun selectionMedia(selected: List<LocalMedia>) = this
    fun previewEggs(enable: Boolean) = this
    fun cropCompressQuality(quality: Int) = this
    fun minimumCompressSize(kb: Int) = this
    fun synOrAsy(sync: Boolean) = this
    fun cropWH(width: Int, height: Int) = this
    fun rotateEnabled(enable: Boolean) = this
    fun scaleEnabled(enable: Boolean) = this
    fun videoQuality(quality: Int) = this
    fun videoMaxSecond(seconds: Int) = this
    fun videoMinSecond(seconds: Int) = this

    /**
     * Posts the pick to the activity's onActivityResult as Android would when the picker closes: RESULT_OK with the
     * images (no crop or compression is done: cutPath/compressPath name the picked file), RESULT_CANCELED when none.
     */
    fun forResult(requestCode: Int) {
        val count = if (selectionMode == PictureConfig.SINGLE) 1 else maxSelectNum
        val picked = System.getProperty("stub.gallery.dir")?.let { File(it).listFiles() }.orEmpty()
                .filter { it.isFile && it.extension.toLowerCase() in setOf("jpg", "jpeg", "png", "gif", "webp", "bmp") }
                .sortedBy { it.name }.take(count)
                .mapTo(ArrayList()) { file ->
                    LocalMedia(file.path).apply {
                        if (enableCrop) cutPath = path
                        if (compress) compressPath = path
                        isCompressed = compress
                    }
                }
        val data = if (picked.isEmpty()) null else Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked)
        val onResult = Activity::class.java.getDeclaredMethod("onActivityResult",
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java).apply { isAccessible = true }
        // The result reaches onActivityResult on a later main-loop turn. The activity is never
        // paused or resumed, as it would be around the library's picker screen.
        Handler(Looper.getMainLooper()).post {
            onResult.invoke(activity, requestCode, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        }
    }
}
