package com.fennotia.memorialtallpro.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.AsyncTask
import android.widget.ImageView
import android.widget.Toast
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.fennotia.memorialtallpro.R
import java.lang.ref.WeakReference

/**
 * Builds a QR bitmap off the main thread and shows it in imageView when done.
 */
class CreateZxingAsyncTask(activity: QrCodeScan, imageView: ImageView) : AsyncTask<String, Void, Bitmap>() {
    @SuppressLint("StaticFieldLeak")
    val imgXing = imageView
    /**
     * Held weakly so a pending task does not keep the screen alive.
     */
    internal var weakReference: WeakReference<QrCodeScan>

    init {
        weakReference = WeakReference<QrCodeScan>(activity)
    }

    override fun doInBackground(vararg contents: String): Bitmap {
        val logo = BitmapFactory.decodeResource(weakReference.get()?.resources, R.mipmap.ic_launcher)
        println(contents[0])
        // Throws if the screen was collected before this runs, since getActivity() is forced
        // non-null. The modules are drawn black, as the encoder draws on white and the code sits on
        // a white card.
        return QRCodeEncoder.syncEncodeQRCode(contents[0], BGAQRCodeUtil.dp2px(weakReference.get()?.getActivity()!!, 150f), Color.BLACK, logo)

    }

    override fun onPostExecute(bitmap: Bitmap?) {
        super.onPostExecute(bitmap)
        if (bitmap != null) {
            imgXing.setImageBitmap(bitmap)
        } else {
            // Shown only when encoding returned null.
            Toast.makeText(weakReference.get()?.getActivity(), "生成中文二维码失败", Toast.LENGTH_SHORT).show()
        }
    }
}
