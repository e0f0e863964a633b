/*
 * Pairs a nullable image entry list with a nullable header, neither defaulted.
 */
package com.fennotia.memorialtallpro.model

class ActImgBean(val data: List<ActImgData>?, val header: BBKHeader?)
