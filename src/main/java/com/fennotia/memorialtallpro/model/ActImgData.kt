/*
 * Holds one image entry as three mutable, nullable strings without defaults.
 */
package com.fennotia.memorialtallpro.model

class ActImgData(var realName: String?, var size: String?, var storeName: String?)
