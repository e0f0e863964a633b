package com.fennotia.memorialtallpro.model

import java.io.Serializable

/**
 *商品数据实体类
 */
class GoodsDetailBean(var data: Data,val header: BBKHeader):Serializable {

    class Data(
        var pageCount: Int, //总页面数
        var pageSize: Int, //一页几条
        var pageNumber: Int, //第几页
        //数据列表
        var commodityList: List<GoodsDetailData>): Serializable {


    }

    /**
     * deposit and quantity have no defaults, so every construction must supply both; fields after
     * brand are client-only and never come from the server.
     */
    class GoodsDetailData(
        var name:String? =null, // 超优惠 ,
        var remark:String? =null, // 酒店同款，五星酒店都在用 , 描述
        var price:Double = 0.0,  //销售价
        var spec:String? =null, // 130g （若无规格就是小字描述） ,
        var hotelId: Long=1,//酒店ID
        var deposit:Int,
        var cartId: Long?=0,//表ID
        var commodityName: String? =null, // 闲鱼 ,
        var quantity: Int, // 2 数量
        var commodityId:Long=0, //商品ID
        var brand:String? =null, //品牌
        //-----------------------上面为服务器字段----------------下面为自定义字段--------
        //针对个人中心购物车页面商品列表
        var checked:Boolean=false,//是否选中
        var picture: String? =null, //参考图url
        var editEd:Boolean=false
    ): Serializable

}
