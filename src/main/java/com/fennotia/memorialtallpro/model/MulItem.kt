/*
 * Tags any payload with an item type so that a multi-type list adapter can choose each row's
 * layout from getItemType.
 */
package com.fennotia.memorialtallpro.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

/***
 * 用一个字段将模块的层级进行划分
 */
class MulItem<T>(private val itemType: Int, var t: T?) : MultiItemEntity,Serializable {
    override fun getItemType(): Int {
        return itemType
    }

    /**
     * Span sizes overlap item types: TEXT_SPAN_SIZE and FOOTER both equal 3.
     */
    companion object {
        const val HEADER = 1 //下标头
        const val CONTENT = 2 //下标信息
        const val FOOTER = 3 //设置页脚
        const val IMG_TEXT_SPAN_SIZE = 4 // 右边占位数
        const val TEXT_SPAN_SIZE = 3 //左边占位数
        const val IMG_TEXT_SPAN_SIZE_MIN= 2
        const val IMG_SPAN_SIZE = 1
    }
}
