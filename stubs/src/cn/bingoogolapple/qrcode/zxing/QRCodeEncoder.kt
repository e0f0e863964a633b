// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): QR code bitmaps, encoded with zxing core.
package cn.bingoogolapple.qrcode.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeEncoder {
    fun syncEncodeQRCode(content: String, size: Int, foregroundColor: Int, logo: Bitmap?): Bitmap {
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 0)
        // An encode failure throws out of this call, where BGAQRCode catches it and returns null.
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
        val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) foregroundColor else Color.WHITE }
        val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            val side = size / 5
            val left = (size - side) / 2
            Canvas(bitmap).drawBitmap(logo, null, Rect(left, left, left + side, left + side), null)
        }
        return bitmap
    }
}
