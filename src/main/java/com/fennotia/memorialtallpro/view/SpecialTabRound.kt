/*
 * Bottom-tab item that inflates its own layout with an icon, a title and an unread-message badge.
 * It swaps the icon and title color whenever the tab bar calls setChecked. Supply the two
 * drawables and the title with initialize, and set the colors, before the first setChecked,
 * because setChecked only reads whatever the fields hold at that moment.
 */
package com.fennotia.memorialtallpro.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.fennotia.memorialtallpro.R
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.internal.RoundMessageView
import com.property.mbnt.pager_bottom_tab.pagerbottomtabstrip.item.BaseTabItem
import kotlin.jvm.JvmOverloads

@SuppressLint("ViewConstructor")
class SpecialTabRound @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTabItem(context, attrs, defStyleAttr) {

    // 选中的icon
    @DrawableRes
    private var mCheckedDrawable: Int = 0

    // 未选中的icon
    @DrawableRes
    private var mDefaultDrawable: Int = 0

    // 默认颜色
    @ColorInt
    private var mDefaultTextColor: Int = 0x56000000
    // 选中颜色
    @ColorInt
    private var mCheckedTextColor: Int = 0x56000000

    // icon
    private val mIcon: ImageView

    // 描述
    private val mTitle: TextView

    // 未读消息数
    private val mMessages: RoundMessageView


    init {
        // Passing this with attach set to true puts the inflated children inside the item, which
        // lets the findViewById calls below find them. The non-null vals have to be assigned here.
        LayoutInflater.from(context).inflate(R.layout.special_tab_round, this, true)
        mIcon = findViewById(R.id.icon)
        mTitle = findViewById(R.id.title)
        mMessages = findViewById(R.id.messages)
    }

    /**
     * 设置标题和图标
     */
    fun initialize(
        @DrawableRes drawableRes: Int,
        @DrawableRes checkedDrawableRes: Int,
        title: String
    ) {
        mDefaultDrawable = drawableRes
        mCheckedDrawable = checkedDrawableRes
        mTitle.text = title
    }

    /**
     * 选中状态
     */
    override fun setChecked(checked: Boolean) {
        if (checked) {
            mIcon.setImageResource(mCheckedDrawable)
            mTitle.setTextColor(mCheckedTextColor)
        } else {
            mIcon.setImageResource(mDefaultDrawable)
            mTitle.setTextColor(mDefaultTextColor)
        }
    }

   /**
    * The badge count goes straight to the message view.
    */
   override fun setMessageNumber(number: Int) {
        mMessages.setMessageNumber(number)
    }

    ///	如果为true 则显示小红点(未知消息)
    // 如果为false,则不显示小红点(已读)
    override fun setHasMessage(hasMessage: Boolean) {
        mMessages.setHasMessage(hasMessage)
    }

    /**
     * Reads back the title set by initialize as a plain String.
     */
    override fun getTitle(): String {
        return mTitle.text.toString()
    }

    /**
     * The color is only stored here. It takes effect on the next setChecked call, not immediately.
     */
    fun setTextDefaultColor(@ColorInt color: Int) {
        mDefaultTextColor = color
    }

    fun setTextCheckedColor(@ColorInt color: Int) {
       mCheckedTextColor = color
    }
}
