// Stand-in for Anko (org.jetbrains.anko.constraint.layout): ConstraintLayout in the view DSL.
@file:Suppress("ClassName")

package org.jetbrains.anko.constraint.layout

import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.wrapContent

const val matchConstraint: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: ConstraintLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = ConstraintLayout.LayoutParams(width, height).apply(init).apply { validate() }
        return this
    }
}

inline fun ViewManager.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout = ankoView({ _ConstraintLayout(it) }, init)
inline fun Context.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout = ankoView({ _ConstraintLayout(it) }, init)
inline fun Activity.constraintLayout(init: _ConstraintLayout.() -> Unit): _ConstraintLayout = ankoView({ _ConstraintLayout(it) }, init)
