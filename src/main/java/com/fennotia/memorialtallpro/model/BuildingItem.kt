/*
 * Describes a selectable building; id defaults to 0 and isSelected to false.
 */
package com.fennotia.memorialtallpro.model

/**
 * 楼座信息
 */
class BuildingItem {
    var isSelected: Boolean = false
    var buildingName: String? = null
    var buildingId: Long = 0
    var url: String? = null
}
