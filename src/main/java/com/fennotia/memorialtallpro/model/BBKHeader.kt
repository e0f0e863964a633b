package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 * 网络请求中公用的Header头部分
 */
open class BBKHeader(var state: String? = null, var msg: String? = null) : Serializable
