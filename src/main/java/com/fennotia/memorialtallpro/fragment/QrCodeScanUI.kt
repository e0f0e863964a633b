/*
 * Builds a Fragment's screen in code with Anko's layout DSL: a white card holding a 200dp
 * generated image and a refresh row, then a row of two icon-and-label columns, all on a coloured
 * background. During layout, a CreateZxingAsyncTask is given the owning QrCodeScan and the image
 * view. Tapping the refresh icon starts a new task on that same view with a different string. The
 * second column sends control back to the owner through checkCameraPermission. Each cast of
 * ui.owner assumes the hosting fragment is a QrCodeScan.
 */
package com.fennotia.memorialtallpro.fragment

import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.util.IdiUtils

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Implements AnkoComponent so a Fragment can build this layout through createView, with the
 * fragment as the AnkoContext owner.
 */
class QrCodeScanUI:AnkoComponent<Fragment>{

    /**
     * ui.apply returns the context itself, and .view then yields the outer verticalLayout, the
     * first view added to it.
     */
    override fun createView(ui: AnkoContext<Fragment>): View = ui.apply {
        // Task that renders the QR code into the image view; replaced on each refresh
        var asyncTask: CreateZxingAsyncTask? = null
        verticalLayout {
            backgroundResource = R.color.dBlue

            verticalLayout {
                backgroundResource = R.color.white
                // The ImageView is kept in zxing_create so the refresh click handler, built later
                // in another branch of the tree, can target the same view.
                val zxing_create = imageView {
                    id = IdiUtils.generateViewId()
                    // This runs inside the imageView builder, so this refers to the new ImageView.
                    // The cast throws ClassCastException if the owner is any other Fragment type.
                    asyncTask = CreateZxingAsyncTask(ui.owner as QrCodeScan, this)
                    asyncTask?.execute("测试")
                }.lparams {
                    width = dip(200)
                    height = dip(200)
                    topMargin = dip(40)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    id = IdiUtils.generateViewId()
                    imageView {
                        id = IdiUtils.generateViewId()
                        imageResource = R.drawable.icon_update_p
                        onClick {
                            // Each click creates a new task object and passes it zxing_create, the
                            // view captured above, so the refreshed result goes into the same
                            // 200dp image.
                            asyncTask = CreateZxingAsyncTask(ui.owner as QrCodeScan, zxing_create)
                            asyncTask?.execute("测试11111")
                        }
                    }.lparams {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    textView{
                        textSize = 14f
                        text = "每分钟自动刷新"
                    }.lparams {
                        gravity = Gravity.CENTER_VERTICAL
                        leftMargin = dip(5)
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                    topMargin = dip(30)
                    bottomMargin = dip(30)
                }
            }.lparams {
                // The card stretches to the parent's width minus 40dp on each side, and its height
                // follows its content.
                width = matchParent
                height = wrapContent
                leftMargin = dip(40)
                topMargin = dip(60)
                rightMargin = dip(40)
            }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                verticalLayout {
                        imageView {
                            imageResource = R.drawable.icon_zxing
                        }.lparams {
                            width = dip(40)
                            height = dip(40)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    textView{
                        textSize = 14f
                        textColorResource = R.color.white
                        text = "识别码"
                    }.lparams {
                        width  = wrapContent
                        height = wrapContent
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(5)
                    }
                }.lparams {
                    // Only the left column has a right margin, which gives the 40dp gap between
                    // the two columns.
                    rightMargin = dip(40)
                }

                verticalLayout {
                    imageView {
                        imageResource = R.drawable.icon_zxing_scan
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                    textView{
                        textSize = 14f
                        textColorResource = R.color.white
                        text = "扫一扫"
                    }.lparams {
                        width  = wrapContent
                        height = wrapContent
                        gravity = Gravity.CENTER_HORIZONTAL
                        topMargin = dip(5)
                    }
                    // The listener is set on the whole column, so tapping either the icon or the
                    // label calls checkCameraPermission on the owner.
                    onClick {
                        (ui.owner as QrCodeScan).checkCameraPermission()
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                // The row wraps its two columns and is centred under the card, 40dp below it.
                gravity = Gravity.CENTER_HORIZONTAL
                topMargin = dip(40)
            }
        }
    }.view
}
