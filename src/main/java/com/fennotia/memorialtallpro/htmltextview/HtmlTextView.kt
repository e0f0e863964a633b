package com.fennotia.memorialtallpro.htmltextview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet

/** A TextView that shows HTML, with tappable links and, given an image getter, its pictures. */
class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setHtml(html: String, imageGetter: Html.ImageGetter? = null) {
        @Suppress("DEPRECATION")
        text = Html.fromHtml(html, imageGetter, null)
        movementMethod = LinkMovementMethod.getInstance()
    }
}
