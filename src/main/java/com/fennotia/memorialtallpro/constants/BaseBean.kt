/*
 * Abstract base requiring each subclass to report an integer view type.
 */
package com.fennotia.memorialtallpro.constants

abstract  class BaseBean {
abstract fun getViewType():Int
}
