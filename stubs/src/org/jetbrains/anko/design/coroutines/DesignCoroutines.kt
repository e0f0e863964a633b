// Stand-in for Anko (org.jetbrains.anko.design.coroutines): TabLayout listener whose handler runs as a coroutine on the UI dispatcher.
@file:Suppress("ClassName", "DEPRECATION")

package org.jetbrains.anko.design.coroutines

import android.support.design.widget.TabLayout
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

fun TabLayout.onTabSelectedListener(init: __TabLayout_OnTabSelectedListener.() -> Unit) =
    addOnTabSelectedListener(__TabLayout_OnTabSelectedListener().apply(init))

class __TabLayout_OnTabSelectedListener : TabLayout.OnTabSelectedListener {
    private var selected: (suspend CoroutineScope.(TabLayout.Tab?) -> Unit)? = null

    fun onTabSelected(listener: suspend CoroutineScope.(tab: TabLayout.Tab?) -> Unit) {
        selected = listener
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        val handler = selected ?: return
        launch(UI) { handler(tab) }
    }

    // Unselect and reselect events are dropped in this stub, whereas Anko's listener lets handlers
    // be registered for both.
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
