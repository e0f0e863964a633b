package com.fennotia.memorialtallpro.activity

import kotlin.jvm.internal.Ref
import org.jetbrains.anko.sdk25.coroutines.__TextWatcher

/**
 * Writes the typed quantity into the shared counter so the caller sees each edit.
 */
internal class ChooseSpecificationTextWatcher(private val countBuy: Ref.IntRef) : (__TextWatcher) -> Unit {
    override fun invoke(textWatcher: __TextWatcher) {
        // An empty or null field counts as 1; non-numeric or overflowing text keeps the last count.
        textWatcher.onTextChanged { charSequence, _, _, _ -> countBuy.element = if (charSequence != null && charSequence.isNotEmpty()) charSequence.toString().toIntOrNull() ?: countBuy.element else 1 }
    }

}
