package com.fennotia.memorialtallpro.model

/*type== 0 /正常参观浏览,  1== 人物点赞 ，2纪念品收藏 ，3展馆与展品*/
class CollectionData(var type:Int, var title:String?=null, var intro:String?=null, var _id:Int?=0,var imgUrlFull:String?=null
                     , var collectDate:Long?=0,var price:Double?=0.0
                      ) {

}
