// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode): unit helper.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.util.TypedValue

object BGAQRCodeUtil {
    fun dp2px(context: Context, dpValue: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.resources.displayMetrics).toInt()
}
