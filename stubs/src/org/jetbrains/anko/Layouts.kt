// Stand-in for Anko (org.jetbrains.anko): view DSL, layout params helpers and view properties.
@file:Suppress("ClassName", "UNCHECKED_CAST")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

@PublishedApi internal val ViewManager.ankoCtx: Context
    get() = when (this) {
        is ViewGroup -> context
        is AnkoContext<*> -> ctx
        else -> throw IllegalArgumentException("$this is not a view parent")
    }

/** Inside a parent: builds the view, runs [init], then adds it to the parent. */
@PublishedApi internal inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(ankoCtx)
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
    return view
}

/** On a Context: builds the view and returns it. */
@PublishedApi internal inline fun <T : View> Context.ankoView(factory: (Context) -> T, init: T.() -> Unit): T = factory(this).apply(init)

/** On an Activity: builds the view and makes it the content view. */
@PublishedApi internal inline fun <T : View> Activity.ankoView(factory: (Context) -> T, init: T.() -> Unit): T =
    factory(this).apply(init).also { setContentView(it) }

@PublishedApi internal fun noGetter(): Nothing = throw UnsupportedOperationException("Property has no getter")

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }

    // The app calls these inside lparams blocks without importing them.
    fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
    fun RelativeLayout.LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)
    fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
    fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
    fun RelativeLayout.LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    inline fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                                    init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun RelativeLayout.LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun RelativeLayout.LayoutParams.rightOf(id: Int) = addRule(RelativeLayout.RIGHT_OF, id)
/**
 * A view with no id passes View.NO_ID to addRule in this stub, while Anko's view-based rule
 * helpers throw for such a view.
 */
fun RelativeLayout.LayoutParams.rightOf(view: View) = rightOf(view.id)
/**
 * A view with no id gives View.NO_ID here without a check, unlike Anko, which throws for it.
 */
fun RelativeLayout.LayoutParams.leftOf(view: View) = addRule(RelativeLayout.LEFT_OF, view.id)
fun RelativeLayout.LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
fun RelativeLayout.LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun RelativeLayout.LayoutParams.alignParentEnd() = addRule(RelativeLayout.ALIGN_PARENT_END)
fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout = ankoView({ _RelativeLayout(it) }, init)
inline fun Context.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout = ankoView({ _RelativeLayout(it) }, init)
inline fun Activity.relativeLayout(init: _RelativeLayout.() -> Unit): _RelativeLayout = ankoView({ _RelativeLayout(it) }, init)

@PublishedApi internal fun verticalLinearLayout(ctx: Context) = _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView(::verticalLinearLayout, init)
inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView(::verticalLinearLayout, init)
inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView({ _LinearLayout(it) }, init)
inline fun Context.frameLayout(init: FrameLayout.() -> Unit): FrameLayout = ankoView({ FrameLayout(it) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, init)
/**
 * The text is set before init runs in this stub, so init can overwrite it; Anko calls init first
 * and then sets the text.
 */
inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    ankoView({ TextView(it).apply { this.text = text } }, init)
inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, init)
inline fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, init)
inline fun ViewManager.datePicker(init: DatePicker.() -> Unit = {}): DatePicker = ankoView({ DatePicker(it) }, init)

/** Inflates [layoutId] with the parent's layout params, runs [init] and adds the view to the parent. */
inline fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T =
    ankoView({ LayoutInflater.from(it).inflate(layoutId, this as? ViewGroup, false) as T }, init)

/**
 * Reading textColor returns currentTextColor in this stub, while Anko's textColor has no getter
 * and throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(ContextCompat.getColor(context, value))
var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)
var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)
var View.padding: Int
    get() = noGetter()
    set(value) = setPadding(value, value, value, value)
var ViewGroup.MarginLayoutParams.margin: Int
    get() = noGetter()
    set(value) = setMargins(value, value, value, value)
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = noGetter()
    set(value) { leftMargin = value; rightMargin = value }
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = noGetter()
    set(value) { topMargin = value; bottomMargin = value }

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)
fun AnkoContext<*>.dip(value: Int): Int = ctx.dip(value)

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

/** Root of a component's views: [view] is the one view added to it; with setContentView it also becomes the activity's content. */
class AnkoContext<out T> private constructor(val ctx: Context, val owner: T, private val setContentView: Boolean) : ViewManager {
    private var root: View? = null
    val view: View get() = root ?: throw IllegalStateException("View was not set previously")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        // A null view is accepted in this stub and leaves view unset, while Anko's AnkoContext
        // returns early on null.
        check(root == null) { "View is already set: $root" }
        root = view
        // ctx must itself be an Activity in this stub, while Anko unwraps ContextWrapper layers
        // until it reaches one.
        if (setContentView) (ctx as Activity).setContentView(view)
    }

    override fun updateViewLayout(view: View?, params: ViewGroup.LayoutParams?) = throw UnsupportedOperationException()
    override fun removeView(view: View?) = throw UnsupportedOperationException()

    companion object {
        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false) = AnkoContext(ctx, owner, setContentView)
    }
}

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View = createView(AnkoContext.create(activity, activity, true))
