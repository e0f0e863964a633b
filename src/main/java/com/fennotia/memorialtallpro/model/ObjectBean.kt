/*
 * Generic wrapper pairing a nullable payload of type T with a nullable header.
 */
package com.fennotia.memorialtallpro.model

class ObjectBean<T>(var data: T? = null, var header: BBKHeader? = null) {}
