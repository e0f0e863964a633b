// Stand-in for Anko (org.jetbrains.anko.appcompat.v7): Toolbar properties.
package org.jetbrains.anko.appcompat.v7

import android.support.v7.widget.Toolbar
import org.jetbrains.anko.noGetter

var Toolbar.navigationIconResource: Int
    get() = noGetter()
    set(value) = setNavigationIcon(value)
