/*
 * Holds one list item's fields as an observable, serializable data class, so equals, hashCode and
 * copy cover all eleven constructor properties.
 */
package com.fennotia.memorialtallpro.model

import android.databinding.BaseObservable
import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor also exists.
 */
data class FoundGraphicTextListData(
        var starttimeStamp: Int = 0,
        var imgFull: String? = null,
        var newsId: String? = null,
        var starttime: String? = null,
        var accessId: String? = null,
        var userId: String? = null,

        var title: String? = null,
        var content: String? = null,
        var description: String? = null,
        var typeId:Int=0,
        var cellId: String? = null

) : BaseObservable(), Serializable
{



}
