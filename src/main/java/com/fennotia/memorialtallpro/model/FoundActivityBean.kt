/*
 * Wraps a list of activity entries with a response header.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class FoundActivityBean(var data:List<FoundActivityData>,var header:BBKHeader):Serializable
