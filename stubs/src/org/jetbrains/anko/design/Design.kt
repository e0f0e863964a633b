// Stand-in for Anko (org.jetbrains.anko.design): design-library views.
package org.jetbrains.anko.design

import android.support.design.widget.FloatingActionButton
import android.view.ViewManager
import org.jetbrains.anko.ankoView

inline fun ViewManager.floatingActionButton(init: FloatingActionButton.() -> Unit): FloatingActionButton =
    ankoView({ FloatingActionButton(it) }, init)
