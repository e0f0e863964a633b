/*
 * Callback pair for a confirming action, which either passes entered text or only signals
 * confirmation.
 */
package com.fennotia.memorialtallpro.iter

interface InterOnPositive {
    fun writeSthPositive(contentValue:String)
    fun notifyPositive()
}
