/*
 * Models a house-family response: a header plus a nullable list of Data entries. Each entry ties a
 * registered user to a cell, building, unit and number by id and name, along with the user's type
 * and state. Every property is a mutable nullable var with no logic, so any value never set stays
 * null and readers must null-check it.
 */
package com.fennotia.memorialtallpro.model

class BBKMyHouseFamily{
    var header:BBKHeader?=null
    var data:List<Data>? = null
    /**
     * Declared inner, so each Data instance holds a reference to an enclosing BBKMyHouseFamily and
     * can only be created through one.
     */
    inner class Data{
        //                "cellName": "住宅楼",
        var cellName:String?=null
        //                "cellId": "5b604c41d6034baa9b3f40760501f546",
        var cellId:String?=null
        //                "userStateId": 2,
        var userStateId:String?=null
        //                "unitName": "1号楼",
        var unitName:String?=null
        //                "userTypeName": "租户",
        var userTypeName:String?=null
        //                "regUserId": "229",
        var regUserId:String?=null
        //                "numberName": "301",
        var numberName:String?=null
        //                "buildingId": "06E5B141B68E401F9E8D4D3BACAB9B08",
        var buildingId:String?=null
        //                "numberId": "456fb6a92cd046539759d339731d0343",
        var numberId:String?=null
        //                "buildingName": "1号楼",
        var buildingName:String?=null
        var mobileNo:String?=null
        var phone:String?=null
        //                "userStateName": "等待小区确认",
        var userStateName:String?=null
        var regUserName:String?=null
        //                "userTypeId": "2"
        var userTypeId:String?=null
    }
}
