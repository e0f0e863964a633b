package com.fennotia.memorialtallpro.model

/**
 * Plain JSON-mapped holder: every field is a mutable property, strings default to null and
 * counters default to 0, so a missing key leaves those defaults in place.
 */
class BBKLoginUser{
    //	    "cityId": L11111111111111111111111111111111,
    var cityId:String?=null
    	//    "birthday": "1或者正整数、自然数1.",
    var birthday:String?=null
	//    "idCardLast4": "1或者正整数、自然数1.",
    var idCardLast4:String?=null
	//    "nickName": "1或者正整数、自然数1.",
    var nickName:String?=null
	//    "uniquecode": "",
    var uniquecode:String?=null
	//    "sex": "1或者正整数、自然数1.",
    var sex:String?=null
	//    "createTime": "2016-04-08 15:40:48",
    var createTime:String?=null
	//    "isVolunteer": 0,
    var isVolunteer:Int = 0
	//    "cityName": "控制台",
    var cityName:String?=null
	//    "address": "dat燃气大锅炉或者干什",
    var address:String?=null
	//    "lastLoginTime": "2016-05-17 17:33:36",
    var lastLoginTime:String?=null
	//    "loginCount": "1.0",
    var loginCount:String?=null
	//    "remainingIntegral": 32,
    var remainingIntegral:Int = 0
	//    "integral": 32,
    var integral:Int = 0
	//    "regUserId": "222",
    var regUserId:String?=null
	//    "photoFull": "http:\/\/localhost:8050\/iMes\/idmserver\/FilePath\/just.data",
    var photoFull:String?=null
	//    "community": "1.0",
    var community:String?=null
	//    "type": "1.0",
    var type:Int?=0
	//    "mobileNo": "1.0",
    var mobileNo:String?=null
    /**
     * No sample value is recorded for this field; it stays null unless the payload supplies it.
     */
    var accessId:String?=null
	//    "starttime": "2016-04-08 15:40:48",
    var starttime:String?=null
    var regUserName:String?=null
	//    "email": "1.0",
    var email:String?=null
	/**
	 * Null means the payload had no house list; an empty list means the user has no houses.
	 */
	var rhUserHouseList :List<BBKLoginUserHouse>? =null

}
