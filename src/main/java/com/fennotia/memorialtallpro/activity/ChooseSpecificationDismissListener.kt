/*
 * Coroutine click handler that dismisses the specification dialog; the !! throws if the dialog is
 * null.
 */
package com.fennotia.memorialtallpro.activity

import android.app.Dialog
import android.view.View
import kotlinx.coroutines.experimental.CoroutineScope

internal class ChooseSpecificationDismissListener(private val dialogChooseSpecification: Dialog?) {
    suspend fun CoroutineScope.invoke(it: View?) {
        dialogChooseSpecification!!.dismiss()
    }

}
