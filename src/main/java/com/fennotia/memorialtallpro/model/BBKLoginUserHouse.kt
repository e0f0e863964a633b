package com.fennotia.memorialtallpro.model

/**
 * One house entry linked to a user; userStateId defaults to 0 when absent, while every string
 * field defaults to null.
 */
class BBKLoginUserHouse{
    //        "buildingName": "住宅楼",

var buildingName : String? = null
    //        "numberId": "",
var numberId : String? = null
    //        "regUserId": "222",
var regUserId : String? = null
    //        "buildingId": "06E5B141B68E401F9E8D4D3BACAB9B08",
var buildingId : String? = null
    //        "phone": "",
var phone : String? = null
    //        "userStateId": 2,
var userStateId : Int = 0
    //        "userTypeName": "租户",
var userTypeName : String? = null
    //        "unitName": "",
var unitName : String? = null
    //        "cellId": "1",
var cellId : String? = null
    //        "numberName": "测试",
var numberName : String? = null
    //        "userStateName": "等待小区确认",
var userStateName : String? = null
    //        "cellName": "AA小区",
var cellName : String? = null
    //        "userTypeId": "2"
var userTypeId : String? = null
}
