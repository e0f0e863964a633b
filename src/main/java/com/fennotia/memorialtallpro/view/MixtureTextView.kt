package com.fennotia.memorialtallpro.view

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/** The venue introduction text on the home page header. */
class MixtureTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
