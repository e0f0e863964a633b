/*
 * General record whose optional string fields all default to null. It is Serializable and extends
 * the data-binding BaseObservable, so it can be passed between components and bound to views.
 */
package com.fennotia.memorialtallpro.model

import android.databinding.BaseObservable
import java.io.Serializable

class Data(
        var id: String? = null,
        var url: String? = null,
        var honorId:String? = null,
        var cellId:String? = null,
        var name:String? = null,
        var title: String? = null,
        var content: String? = null,
        var typeId:String? = null,
        var remark:String? = null,
        var scanUrl: String? = null
) : BaseObservable(),
        Serializable
