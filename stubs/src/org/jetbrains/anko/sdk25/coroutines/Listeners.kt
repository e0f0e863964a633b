// Stand-in for Anko (org.jetbrains.anko.sdk25.coroutines): listeners whose handlers run as coroutines on the UI dispatcher.
@file:Suppress("ClassName", "DEPRECATION")

package org.jetbrains.anko.sdk25.coroutines

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import kotlinx.coroutines.experimental.CoroutineScope
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) =
    setOnClickListener { v -> launch(UI) { handler(v) } }

/** The handler gets a copy of the event, since the view recycles the original once dispatch returns. */
fun View.onTouch(returnValue: Boolean = false, handler: suspend CoroutineScope.(v: View, event: MotionEvent) -> Unit) =
    setOnTouchListener { v, event ->
        val copy = MotionEvent.obtain(event)
        // Anko's onTouch passes the original event to the handler rather than a copy.
        launch(UI) { handler(v, copy) }
        returnValue
    }

fun View.onFocusChange(handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit) =
    setOnFocusChangeListener { v, hasFocus -> launch(UI) { handler(v, hasFocus) } }

fun CompoundButton.onCheckedChange(handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { buttonView, isChecked -> launch(UI) { handler(buttonView, isChecked) } }

fun RadioGroup.onCheckedChange(handler: suspend CoroutineScope.(group: RadioGroup?, checkedId: Int) -> Unit) =
    setOnCheckedChangeListener { group, checkedId -> launch(UI) { handler(group, checkedId) } }

fun TextView.onEditorAction(returnValue: Boolean = false,
                            handler: suspend CoroutineScope.(v: TextView?, actionId: Int, event: KeyEvent?) -> Unit) =
    setOnEditorActionListener { v, actionId, event ->
        launch(UI) { handler(v, actionId, event) }
        returnValue
    }

fun TextView.textChangedListener(init: __TextWatcher.() -> Unit) = addTextChangedListener(__TextWatcher().apply(init))

class __TextWatcher : TextWatcher {
    private var textChanged: (suspend CoroutineScope.(CharSequence?, Int, Int, Int) -> Unit)? = null
    private var afterChanged: (suspend CoroutineScope.(Editable?) -> Unit)? = null

    fun onTextChanged(listener: suspend CoroutineScope.(s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        textChanged = listener
    }

    fun afterTextChanged(listener: suspend CoroutineScope.(s: Editable?) -> Unit) {
        afterChanged = listener
    }

    // This stub does nothing here, while Anko's __TextWatcher also accepts a beforeTextChanged
    // handler and launches it.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val handler = textChanged ?: return
        launch(UI) { handler(s, start, before, count) }
    }

    override fun afterTextChanged(s: Editable?) {
        val handler = afterChanged ?: return
        launch(UI) { handler(s) }
    }
}
