/*
 * Room-detail response: a header plus DetailData entries that extend FieldRoomData with equipment,
 * service and building lists. Every nested type is inner, so each instance holds a reference to
 * its outer object.
 */
package com.fennotia.memorialtallpro.model

import com.chad.library.adapter.base.entity.SectionEntity
import java.io.Serializable

class FieldRoomDetailData: Serializable {

    var header: BBKHeader? = null
    var data: List<DetailData>? = null

    inner class DetailData: FieldRoomData(), Serializable{

        var equipmentList: List<EquipmentList>? = null
        var serviceList: List<ServerList>? = null
        var buildingList: List<BuildingList>? = null
        inner class EquipmentList: Serializable{
            var equipmentName: String? = null
            var quantity: Int = 0
        }

        /**
         * Extends the adapter library's SectionEntity, so each entry is built either as a section
         * header (isHeader true, with header text) or as an item row.
         */
        inner class ServerList(isHeader: Boolean, header: String) : SectionEntity<Any>(isHeader, header) , Serializable{
            //服务id
            var serviceId: Long = 0L
            //名称
            var serviceName: String? = null
            //是否选中
            var isChecked: Boolean = false
            var status: Int = 0
        }

        inner class BuildingList: Serializable{
            var buildingId: Long = 0L
            var buildingName: String? = null
            var buildingAdress: String? = null
            var hotLine: String? = null
        }
    }

}
