/*
 * Supplies data-binding adapters that format profile values for rows and text views and load
 * images into ImageViews. The rightText adapter picks its formatting from the row's left label
 * text: phone numbers are masked, birthdays reformatted as yyyy-MM-dd, other values shown as they
 * are, and missing values shown as the unset label. The URL adapters pass the address to
 * LoadImageUtil with a placeholder drawable. The bitmap adapter builds a video frame off the main
 * thread.
 */
package com.fennotia.memorialtallpro.constants

import android.annotation.SuppressLint
import android.databinding.BindingAdapter
import android.databinding.DataBindingComponent
import android.widget.ImageView
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.BitmapUtils
import com.fennotia.memorialtallpro.util.LoadImageUtil
import com.fennotia.memorialtallpro.view.MyRelativeView
import java.text.SimpleDateFormat
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class MyComponent : DataBindingComponent {
    /**
     * Each call returns a new component instance.
     */
    override fun getMyComponent(): MyComponent {
        return MyComponent()
    }

    @BindingAdapter("rightText")
    @SuppressLint("SimpleDateFormat")
    fun MyRelativeView.setRightText(rightText: Any?) {
        val str = tvLeft?.text?.toString()!!
        // The branch is chosen by comparing the left label's text with localized string resources,
        // so it follows the device language.
        when (str) {
            context.getString(R.string.phone) -> {
                // Both null and the empty string show the unset label, as on the birthday row;
                // other labels treat only null as unset.
                if (rightText == null || rightText == "") {
                    setTvRight("未设置")
                } else {
                    // Long numbers get their middle digits masked
                    if (rightText.toString().length > 9) {
                        // For "13812345678", substring(3, 9) is "123456", so the row shows
                        // "138******78".
                        setTvRight(rightText.toString().replace(rightText.toString().substring(3, 9), "******"))
                    } else {
                        setTvRight(rightText.toString())
                    }
                }
            }
            context.getString(R.string.birthday) -> {
                if (rightText != null && rightText != "") {
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    // Parsing and formatting again gives a uniform date, for example "2020-1-5
                    // 10:00" becomes "2020-01-05", because parse ignores text after the date.
                    val bt = format.format(format.parse(rightText.toString()))
                    setTvRight(bt)
                } else {
                    setTvRight("未设置")
                }
            }
            else -> {
                if (rightText != null) {
                    setTvRight(rightText.toString())
                } else {
                    setTvRight("未设置")
                }
            }
        }
    }

    @BindingAdapter("textPhoneValue")
    fun TextView.setTextValue(text: String) {
        when (text) {
            "" -> {
                this.text = "未设置"
            }
            else -> {
                // Uses the same masking rule as the phone row of rightText.
                if (text.length > 9) this.text = text.replace(text.substring(3, 9), "******") else this.text = text
            }
        }
    }

    @BindingAdapter("imageUrl")
    fun ImageView.setImageUrl(imageUrl: String?) {
        imageUrl?.let { LoadImageUtil.loadImage(context, this, it, R.drawable.min_logo, R.drawable.min_logo) }
    }

    @BindingAdapter("imgUrl")
    fun ImageView.setImgUrl(imgUrl: String?) {
        imgUrl?.let { LoadImageUtil.loadImage(context, this, it, R.drawable.icon_noimg, R.drawable.icon_noimg) }
    }
    @BindingAdapter("imageBitmap")
    fun ImageView.setImageBit(imageBitmap: String?) {
        doAsync {
            val bitmap = BitmapUtils.getNetVideoBitmap(imageBitmap!!)
            // The bitmap is set on the main thread, and only if the ImageView is still reachable.
            uiThread { it.setImageBitmap(bitmap) }
        }

    }

}
