/*
 * Serializable order detail model: the outer bean holds a header and an OrderInfo, whose
 * orderInfoList holds OederDetail items, each listing PersonVOList people. Every nested type is an
 * inner class, so its instances must be created from an enclosing instance and keep a reference to
 * it, which Java serialization also writes out.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class OderDetailBean :Serializable{
    inner class OederDetail : Serializable {
        inner class PersonVOList :Serializable{
            //身份证
            var cardNo:String? = null
            //身份证类型
            var cardType:String? = null
            //邮箱
            var email:String? = null
            //订单ID
            var orderId:String? = null
            //订单号
            var outTradeNo:String? = null
            //手机
            var personMobile:String? = null
            //姓名
            var personName:String? = null

        }
        //离店时间
        var endDate:String? = null
        //酒店ID
        var hotelId:Long? = null
        //酒店名称
        var hotelName:String? = null
        //订单明细号
        var orderInfoNo:String? = null
        //订单号
        var orderNo:String? = null
        var personList:List<PersonVOList>? = null
        //总价格
        var price:Double = 0.toDouble()
        //预定人列表
        var reserList:List<PersonVOList>? = null
        //房间ID
        var roomId:Long? = null
        //房间号
        var roomNo:String? = null
        //房间类型ID
        var roomTypeId:Long? = null
        //房间类型
        var roomTypeName:String? = null
        var startDate:String? = null
        var status:Int = 0
        /**
         * Starts at one room, while the other non-null numeric fields here start at zero.
         */
        var roomCount:Int = 1

    }
    inner class OrderInfo : Serializable {
        /**
         * Null, not empty, until assigned, so readers must handle the null case.
         */
        var orderInfoList:List<OederDetail>? = null
        //订单编号
        var orderNo:String? = null
        //订单状态
        var orderStatus:Int? = null
        //退款总价
        var refoundPrice:Double? = null
        //总价
        var amount:Double? = 0.0
    }
    var data:OrderInfo? = null
    var header:BBKHeader? = null

}
