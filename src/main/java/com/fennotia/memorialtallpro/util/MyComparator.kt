/*
 * Orders objects by their toString text with the default-locale Collator, using language sort
 * rules rather than raw char codes.
 */
package com.fennotia.memorialtallpro.util

import java.text.Collator
import java.util.Comparator

class MyComparator : Comparator<Any> {
    private val collator: Collator = Collator.getInstance()
    override fun compare(o1: Any, o2: Any): Int {
        return collator.getCollationKey(o1.toString()).compareTo(collator.getCollationKey(o2.toString()))
    }

}
