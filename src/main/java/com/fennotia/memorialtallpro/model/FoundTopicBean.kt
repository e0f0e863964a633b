/*
 * Wraps one FoundTopicData page together with a BBKHeader in a serializable object.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class FoundTopicBean(var data: FoundTopicData, var header: BBKHeader) : Serializable {
}
