/*
 * Serializable classification entry; as a data class, its equals, hashCode and copy use all eight
 * properties.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * Every parameter has a default, so it can be built with no arguments.
 */
data class ClassifyBean(var classId: String? = null
                        , var className: String? = null
                        , var imgUrl: String? = null
                        , var parentId: String? = null
                        , var sort: Int? = 0
                        ,var accessId :Int?=0
                        ,var typeMall: String? =null
                        ,var type /*自定义类型*/: Int? = 0) : Serializable {


}
