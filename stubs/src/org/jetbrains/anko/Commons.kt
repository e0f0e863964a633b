// Stand-in for Anko (org.jetbrains.anko): intents, toasts, alert dialogs and doAsync.
@file:Suppress("UNCHECKED_CAST")

package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewManager
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

/** Shows a short toast and returns it. */
fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

class AlertBuilder<out D : DialogInterface>(val ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    /**
     * Reading title or message returns the last value set here, while Anko's AlertBuilder has no
     * getter for either and throws when one is read.
     */
    var title: CharSequence = ""
        set(value) { field = value; builder.setTitle(value) }
    var message: CharSequence = ""
        set(value) { field = value; builder.setMessage(value) }

    fun setTitle(text: String) { title = text }
    fun setMessage(text: String) { message = text }
    internal fun setCustomView(view: View) { builder.setView(view) }

    fun positiveButton(buttonText: String, onClicked: (dialog: D) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog as D) }
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: D) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog as D) }
    }

    fun onCancelled(handler: (dialog: D) -> Unit) {
        builder.setOnCancelListener { handler(it as D) }
    }

    fun show(): D = builder.show() as D
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AlertBuilder<DialogInterface>(this).apply(init)

/** Builds the dialog's content with the view DSL. */
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) = setCustomView(AnkoContext.create(ctx, ctx).apply(dsl).view)

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private val asyncExecutor = Executors.newCachedThreadPool { task -> Thread(task, "anko-async").apply { isDaemon = true } }

/** Runs [task] on a background thread. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return asyncExecutor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (e: Throwable) {
            // Failures are only logged in this stub, and doAsync takes no exception handler,
            // unlike Anko's doAsync, which accepts one as an argument.
            Log.e("Anko", "doAsync task failed", e)
        }
    })
}

/** Posts [f] to the main thread with the receiver of doAsync; false if that receiver is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    // This stub always posts, even when called on the main thread, while Anko's uiThread runs f at
    // once there.
    Handler(Looper.getMainLooper()).post { f(receiver) }
    return true
}
