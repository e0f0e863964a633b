// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): the camera scanner view; reads the image file named by stub.scan.image.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import java.io.File

abstract class QRCodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface Delegate {
        fun onScanQRCodeSuccess(result: String)
        fun onScanQRCodeOpenCameraError()
    }

    private var delegate: Delegate? = null
    private val spotHandler = Handler(Looper.getMainLooper())
    private val spot = Runnable {
        val bitmap = System.getProperty("stub.scan.image")?.let { File(it) }?.takeIf { it.canRead() }
                ?.inputStream()?.use { BitmapFactory.decodeStream(it) }
        if (bitmap == null) delegate?.onScanQRCodeOpenCameraError()
        else decode(bitmap)?.let { delegate?.onScanQRCodeSuccess(it) }
    }

    protected abstract fun decode(bitmap: Bitmap): String?

    fun setDelegate(delegate: Delegate) {
        this.delegate = delegate
    }

    /**
     * Empty here, whereas BGAQRCode opens the camera; the spot posted by startSpotDelay reads the
     * image file instead.
     */
    fun startCamera() {}

    fun showScanRect() {}

    fun startSpotDelay(delay: Int) {
        spotHandler.removeCallbacks(spot)
        spotHandler.postDelayed(spot, delay.toLong())
    }

    fun stopCamera() {
        spotHandler.removeCallbacks(spot)
    }

    fun onDestroy() {
        stopCamera()
        delegate = null
    }
}
