package com.fennotia.memorialtallpro.model

/**
 * A service item of the discover page: picture, title, time and address.
 */
class ServiceInfoVO(var url: String? = null, var title: String? = null, var createTime: String? = null, var address: String? = null)
