/*
 * Models a paged order list response: a header plus GoodsData, whose CommodityRecordingList holds
 * GoodsOrderData orders, each with hotel, room, contact phone, total amount and a list of Snacks
 * line items. Every class here is Serializable, and every field is a mutable var with a default,
 * so objects can be built empty and filled in field by field.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class GoodsOrderBean:Serializable {
    var data: GoodsData? = null
    var header: BBKHeader? = null
    class GoodsData:Serializable{
        var pageSize = 0 //一页几条
        var pageCount = 0 //总页面数
        var pageNumber = 0 //第几页
        /**
         * Starts as an empty list rather than null, though the type still allows null.
         */
        var CommodityRecordingList: MutableList<GoodsOrderData>? = ArrayList()
    }

    class GoodsOrderData :Serializable{
        var orderId = 0 //订单id
        var orderStatus:Int? = 0 //订单状态（0:待接单,1:准备中,2:开始派送,3:待评价,4：订单关闭,5:已完成,
//                                                  6:待接单 7：已接单 8：商品制作 9：商品配送 -1：订单取消 -2：订单拒绝）

        var out_trade_no:String? = null // 订单编号
        var hotelId = 0 //酒店ID
        var hotelName:String? = null  // 酒店名称
        var hotelPicture:String? = null  // 图片
        var roomNo:String? = null //房号

        var total_amount:Double? =0.0 //总价
        var snacks :List<Snacks>? = ArrayList()//选择餐食列表
        var createDate:String? = null //订单下单时间
        var receivedPhone:String? = null
    }

    class Snacks:Serializable{
        var deliveryDate:String? = null // 配送时间 (2021-04-19 14:30)
        var commodityId = 0  // 商品id
        var commodityName:String? = null // 商品名称
        var commodityPicture:String? = null // 商品海报
        var quantity = 0 // 数量
        var recordsId:Long = 0
        var status = 0
        var price:Double? = 0.0
    }
}
