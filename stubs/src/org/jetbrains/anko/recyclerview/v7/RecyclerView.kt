// Stand-in for Anko (org.jetbrains.anko.recyclerview.v7): RecyclerView in the view DSL.
package org.jetbrains.anko.recyclerview.v7

import android.support.v7.widget.RecyclerView
import android.view.ViewManager
import org.jetbrains.anko.ankoView

inline fun ViewManager.recyclerView(init: RecyclerView.() -> Unit): RecyclerView = ankoView({ RecyclerView(it) }, init)
