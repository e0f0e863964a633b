/*
 * Gathers the app's fixed values in one place: platform ids and keys, integer request codes,
 * fragment flags, settings-switch keys, a local cache directory and the server endpoint paths.
 * Callers read members directly. `const val` members are inlined into the calling code at compile
 * time. Plain `val` members are read through the object, so the first such read initializes it.
 * Server bases in HttpUrl are built at runtime from the memorial.server system property. The other
 * paths there are relative and carry no host of their own.
 */
package com.fennotia.memorialtallpro.constants

import com.fennotia.memorialtallpro.util.FileUtils

/**
 * A Kotlin object, so there is one instance per class loader and its initializer runs once. It
 * runs on the first read of a non-const member such as LOCAL_SDCARD_IMAGCACHE_FILE_PATH or
 * fragmentAddSecondPageAction, and that is when FileUtils.getRootFilePath() is called. If that
 * call throws, the JVM fails every later non-const read of Constants too. The nested objects are
 * separate classes, so reading Constants.HttpUrl or Constants.Flags does not trigger this
 * initializer.
 */
object Constants{

    // appId
    const val APP_ID = "YOUR_WECHAT_APP_ID"

    // cellId
    const val cellId = "1152585479927300"

    // accessId
    const val accessId = "YOUR_ACCESS_ID"
    // accessKey
    const val accessKey = "YOUR_ACCESS_KEY"

    /**
     * Request codes are plain Ints matched by value when results come back, so each must differ
     * from all the others. The ones here are 100, 200, 300 and 400, and the REQUEST_CODE_CODE
     * group below is 101 to 104, so none overlap. A new code must take an unused number or two
     * results become indistinguishable.
     */
    const val BAIDU_READ_PHONE_STATE  = 100

    const val BAIDU_LOCATION_STATE  = 200

    const val REQUEST_WRITE_EXTERNAL_ACCESS_PERMISSION  = 300

    /**
     * Named in camelCase unlike its neighbours, but still a compile-time constant with value 400,
     * distinct from the other codes.
     */
    const val requestPermissionCode  = 400

    /**
     * The four REQUEST_CODE_CODE values follow their suffix, e.g. REQUEST_CODE_CODE_3 is 103. They
     * fall between 100 and 200 without touching either permission code.
     */
    const val REQUEST_CODE_CODE_1  = 101

    const val REQUEST_CODE_CODE_2  = 102

    const val REQUEST_CODE_CODE_3  = 103

    const val REQUEST_CODE_CODE_4  = 104

    /**
     * Built once, during Constants initialization. String.format puts the root from
     * FileUtils.getRootFilePath() in front of "/memorialTallPro/", so a root of "/storage/x" gives
     * "/storage/x/memorialTallPro/", always ending in a slash so file names can be appended. Later
     * changes to the root are not picked up. If the root were null, %s would write the text null
     * into the path.
     */
    val LOCAL_SDCARD_IMAGCACHE_FILE_PATH = String.format("%s/memorialTallPro/", FileUtils.getRootFilePath())

    // 罗列fragment的基本标志
    object Flags {
        // Six distinct Int flags running 11 to 16, where FRAGMENT_FLAGS_n is 10 + n. None equals a
        // request code above, and a new flag should take a value outside the used ones.
        const val FRAGMENT_FLAGS_1 = 11
        const val FRAGMENT_FLAGS_2 = 12
        const val FRAGMENT_FLAGS_3 = 13
        const val FRAGMENT_FLAGS_4 = 14
        const val FRAGMENT_FLAGS_5 = 15
        // Last of the run; the next unused value in sequence would be 17.
        const val FRAGMENT_FLAGS_6 = 16
    }


    /**
     * Declared as String? although it is set to a literal equal to its own name, so Kotlin callers
     * must use ?., ?: or !! where a non-null String is required. As a plain val rather than const,
     * reading it goes through Constants and triggers the object's initialization.
     */
    val fragmentAddSecondPageAction: String? = "fragmentAddSecondPageAction"

    // 系统设置页面的开关 的key
    object SysSetKey {
        /**
         * Three distinct keys, switch_1 to switch_3, one per settings switch. Anything saved or
         * looked up under a key is found again only while the string stays identical, so renaming
         * a key loses what was stored under the old text.
         */
        const val SYSTEM_SET_SWITCH_BUTTON_1 = "switch_1"
        const val SYSTEM_SET_SWITCH_BUTTON_2 = "switch_2"
        const val SYSTEM_SET_SWITCH_BUTTON_3 = "switch_3"
    }

    /**
     * URL_UPDATE, BASE_URL_1, BASE_URL_2 and BASE_URL are custom getters, so they re-read the
     * memorial.server system property on every access and follow changes made at runtime. With the
     * property set to S, URL_UPDATE returns S + "/culture_api/appVersion/findNewestVersion.htm",
     * BASE_URL_1 returns S + "/", and BASE_URL_2 and BASE_URL both return S unchanged. When the
     * property is unset, URL_UPDATE returns an empty string and the three bases each return a
     * different fixed fallback. Every other member is a const relative path beginning with
     * "/culture_api/" or "/maxus_ops/".
     */
    object HttpUrl {

        /**
         * 更新地址
         */
        val URL_UPDATE get() = System.getProperty("memorial.server")?.plus("/culture_api/appVersion/findNewestVersion.htm") ?: ""

        /**
         * 主页面轮播图
         */
        const val URL_SHOW = "/maxus_ops/login/appGoods.do"
        /**
         * 获取主界面 分类图片
         */
        const val URL_MAIN_CLASSIFY = "/maxus_ops/login/goodsTypeIcon.do"

        // 基本的地址
        val BASE_URL_1 get() = System.getProperty("memorial.server")?.plus("/") ?: "https://203.0.113.2/"

        // 基本的地址
        val BASE_URL_2 get() = System.getProperty("memorial.server", "http://203.0.113.1:8081")

        // 基本的地址
        val BASE_URL get() = System.getProperty("memorial.server", "http://203.0.113.1:8090")

        /**
         * Holds the same path as HTTP_URL_REQUEST_SIGN_ACT_USER_LIST just below. They are
         * independent constants, so editing one leaves the other still pointing at
         * findCellActivityUserByPage.htm.
         */
        const val HTTP_URL_ACTIVITY_USER_LIST = "/culture_api/activityInfo/findCellActivityUserByPage.htm"

        const val HTTP_URL_REQUEST_SIGN_ACT_USER_LIST = "/culture_api/activityInfo/findCellActivityUserByPage.htm"

        // 上传签到接口
        const val HTTP_URL_UPLOAD_SIGN_ACT_PUBLIC = "/culture_api/activityInfo/addCancelInActivity.htm"


        // 上传活动图片到服务器接口
        const val HTTP_URL_UPLOAD_IMAGE_OF_ACT_PUBLIC = "/culture_api/activityInfo/uploadImg.htm"


        // 发布活动接口
        const val HTTP_URL_UPLOAD_ACT_PUBLIC = "/culture_api/activityInfo/addActivity.htm"

        // 获取活动详情接口
        const val HTTP_URL_ACTIVITY_DETAIL = "/culture_api/activityInfo/findActivityInfoById.htm"

        // 第三方登录接口
        const val URL_REQUEST_POST_THIRD_LOGIN = "/culture_api/regUser/thirdLogin.htm"

        // 获取添加户型的接口
        const val HTTP_URL_POST_FIND_ALL_BUILDING = "/culture_api/params/findHouseListByCity.htm"


        // 获取添加楼号的接口
        const val HTTP_URL_POST_FIND_ALL_CELL = "/culture_api/params/findBuildingListByCity.htm"

        // 分页获取用户房屋的接口
        const val HTTP_URL_POST_FIND_RH_USER_HOUSE_BY_PAGE = "/culture_api/regUser/findRhUserHouseByPage.htm"

        // 绑定其他房屋的接口
        const val HTTP_URL_POST_BIND_OTHER_HOUSE = "/culture_api/regUser/bindOtherHouseForApp.htm"


        // 获取所有的市的接口
        const val HTTP_URL_POST_FIND_ALL_CITY = "/culture_api/params/findAllCity.htm"

        // 获取小区活动列表的接口
        const val HTTP_URL_POST_FIND_ACTIVITY_LIST = "/culture_api/activityInfo/findCellActivityByPageApp.htm"

        // 获取新闻子列表的接口
        const val HTTP_URL_POST_FIND_ACTIVITY_DETAIL_LIST = "/culture_api/news/findNewsInfoChildByPageApp.htm"

        // 获取所有的报修类型的接口
        const val HTTP_URL_POST_FIND_ALL_REPAIR_TYPE = "/culture_api/repair/findAllRepairType.htm"

        // 上传报修内容
        const val HTTP_URL_POST_ADD_REPAIR_WORK = "/culture_api/repair/addRepairWork.htm"

        // 发布论坛帖子接口
        const val URL_UPLOAD_BBS_INFO_2 = "/culture_api/topic/addTopicInfo.htm"

        /**
         * 首页部分
         */
        const val URL_PROPERTY_BANNER = "/culture_api/ad/findAdInfoListApp.htm"

        // 获取论坛帖子列表的接口
        const val HTTP_URL_POST_FORUM = "/culture_api/topic/findTopicInfoByPageForApp.htm"

        /**
         * 论坛点赞
         */
        const val URL_REQUEST_GET_BBS_APPRECIATE = "/culture_api/topic/addTopicHeart.htm"

        /**
         * 论坛取消点赞
         */
        const val URL_REQUEST_GET_BBS_CANCEL_APPRECIATE = "/culture_api/topic/delTopicHeart.htm"

        /**
         * 删除论坛帖子
         */
        const val URL_REQUEST_GET_DELETE_BBS = "/culture_api/topic/delTopicInfo.htm"

        /**
         * 获取楼栋信息的接口
         */
        const val URL_REQUEST_GET_BUILDING_INFO = "/culture_api/menu/building.htm"

        /**
         *  获取图片列表
         */
        const val URL_PROPERTY_IMAGE_VENUE = "/culture_api/imgInfo/findImgInfoByPageApp.htm"

        /**
         * 获取荣誉列表
         */
        const val URL_PROPERTY_VENUE_HONOR_lIST = "/culture_api/honorInfo/findHonorInfoByPageApp.htm"


        /**
         * 获取小区介绍信息
         */
        const val URL_PROPERTY_INTRO_VENUE = "/culture_api/venues/findCellInfoApp.htm"

        /**
         * 发布论坛内容
         */
        const val URL_REQUEST_UPLOAD_COMMENT_INFO = "/culture_api/topic/addTopicInfoApp.htm"

        /**
         * 获取所有房间类型的列表。
         */
        const val URL_REQUEST_GET_ROOM_TYPE_LIST = "/culture_api/menu/roomTypeList.htm"

        /**
         * 获取房间号列表的列表。
         */
        const val URL_REQUEST_GET_ROOM_LIST = "/culture_api/menu/roomList.htm"

        /**
         * 获取房间详情
         */
        const val URL_REQUEST_GET_ROOM_INFO = "/culture_api/menu/roomInfo.htm"

        /**
         * 获取房间订单列表。
         */
        const val URL_REQUEST_GET_ROOM_ORDER_LIST = "/culture_api/menu/roomOrderList.htm"

        /**
         * 获取房间订单详情。
         */
        const val URL_REQUEST_GET_ROOM_ORDER_INFO_BY_ID = "/culture_api/menu/findOrderInfoById.htm"

        /**
         * 重新支付
         */
        const val URL_REQUEST_GET_ORDER_REPAY = "/culture_api/menu/orderRepay.htm"

        /**
         * 取消房间订单。
         */
        const val URL_REQUEST_GET_ROOM_ORDER_CANCEL = "/culture_api/menu/cancelOrder.htm"

        /**
         * 删除房间订单。
         */
        const val URL_REQUEST_GET_ROOM_ORDER_DELETE = "/culture_api/menu/delRoomOrder.htm"

        /**
         * 删除房间订单。
         */
        const val URL_REQUEST_GET_DELETE_ROOM_ORDER = "/culture_api/menu/delRoomOrder.htm"


        /**
         * 修改用户信息
         */
        const val URL_REQUEST_POST_UPDATE_USER_INFO = "/culture_api/regUser/modiAllUserInfo.htm"

        /***
         * 积分商品列表
         */
        const val URL_REQUEST_INTEGRAL_USE_LIST = "/culture_api/commodity/findScoreCommodityForApp.htm"

        /**
         * 找回密码
         */
        const val URL_REQUEST_POST_GET_BACK_PASSWORD = "/culture_api/regUser/findPassword.htm"

        /**
         * 获取个人信息
         */
        const val URL_REQUEST_POST_USER_INFO = "/culture_api/regUser/findRegUserInfoByUserId.htm"

        /**
         * 获取订单列表
         */
        const val URL_REQUEST_ORDER_LIST = "/culture_api/shoppingcartorder/findShoppingCartOrderByRegUserId.htm"

        /**
         * 订单详情
         */
        const val URL_REQUEST_ORDER_DETAIL = "/culture_api/"

        /**
         * 商品订单详情
         */
        const val URL_REQUEST_GOODS_ORDER_DETAIL = "/culture_api/"

        /**
         * 订单支付
         */
        const val URL_REQUEST_TO_PAY_FOR = "/culture_api/shoppingcartorder/payMoneyForOrder.htm"

        /**
         * 支付宝退款请求
         */
        const val URL_REQUEST_ORDER_Alipay_REFUND_INFO = "/culture_api/shoppingcartorder/tradeRefound.htm"

        /**
         * 微信退款请求
         */
        const val URL_REQUEST_ORDER_WX_REFUND_INFO = "/culture_api/shoppingcartorder/tradeRefoundWeixin.htm"

        /**
         * 删除订单
         */
        const val URL_DO_ORDER_DELETE = "/culture_api/shoppingcartorder/delorder.htm"

        /**
         * 商城 获取商品分类的信息
         */
        const val URL_MALL_CLASSIFY = "/culture_api/commodity/findCommodityType.htm"

        /**
         * 商城 获取小区的商品分类列表
         */
        const val URL_REQUEST_POST_MALL_CLASSIFY_LIST = "/culture_api/commodity/findCommodityClassByCellId.htm"

        /**
         * 购物车 获取已经在购物车里面的信息
         */
        const val URL_REQUEST_GET_CART_GOODS_LIST = "/culture_api/shoppingCart/findCommodityFromCartByRegUserId.htm"

        /**
         * 登录
         */
        const val URL_REQUEST_POST_HAS_LOGINED = "/culture_api/regUser/login.htm"

        /**
         * 退出登录
         */
        const val URL_REQUEST_POST_UNLOGIN = "/culture_api/regUser/changeSigniStatus.htm"

        /**
         * 修改密码
         */
        const val URL_REQUEST_POST_MODIFY_PASSWORD = "/culture_api/regUser/modiUserPassword.htm"

        /**
         * 上传头像
         */
        const val URL_REQUEST_POST_UPLOAD_AVATAR = "/culture_api/regUser/changeUserPhoto.htm"

        /**
         * 登录
         */
        const val URL_REQUEST_POST_LOGIN = "/culture_api/regUser/login.htm"


        /**
         * 添加商品到购物车
         */
        const val URL_REQUEST_GET_ADD_GOODS_TO_CART = "/culture_api/shoppingCart/addCommodityIntoCart.htm"

        /**
         * 编辑购物车商品数量
         */
        const val URL_REQUEST_GET_EDIT_CART_GOODS_NO = "/culture_api/shoppingCart/editCommodityCountById.htm"

        /**
         * 删除购物车商品
         */
        const val URL_REQUEST_GET_DELETE_CART_GOODS = "/culture_api/shoppingCart/delCommodityFromCartById.htm"

        /**
         * 首页精美推荐
         */
        const val URL_REQUEST_POST_REC_GOODS_LIST = "/culture_api/recommend/querRecommendForApp.htm"

        /**
         * 注册
         */
        const val URL_REQUEST_POST_REGISTER = "/culture_api/regUser/regUser.htm"

        /**
         * 获取验证码
         */
        const val URL_REQUEST_POST_GET_VERIFICATION = "/culture_api/regUser/createRegCode.htm"

        /**
         * 我的收藏
         */
        const val URL_REQUEST_POST_MY_COLLECTION = "/culture_api/collection/collectionList.htm"

        /**
         * 添加或取消收藏
         */
        const val URL_REQUEST_POST_ADD_COLLECTION = "/culture_api/collection/addOrRemoveCollection.htm"

        /**
         * 提交订单
         */
        const val URL_REQUEST_COMMIT_ORDER = "/culture_api/shoppingcartorder/addorder.htm"

        /**
         * 删除或取消商品订单
         */
        const val URL_REQUEST_DELETE_OR_CANCEL_GOODS_ORDER = "/culture_api/shoppingcartorder/cancelOrderByTransactionCode.htm"

        /**
         * 获取店铺类型下的商品分类
         */
        const val URL_REQUEST_POST_CLASSIFY_GOODS_LIST = "/culture_api/commodity/getCommodityClassByShopTypeId.htm"

        /**
         * 取消收藏
         */
        const val URL_REQUEST_POST_CANCEL_COLLECTION = "/culture_api/collection/removeCollection.htm"

        /**
         * 获取常用联系地址列表
         */
        const val URL_REQUEST_POST_COMMON_ADDRESS = "/culture_api/order/findReceivingAddressList.htm"

        /**
         * 删除常用联系地址列表
         */
        const val URL_REQUEST_POST_DELETE_COMMON_ADDRESS = "/culture_api/order/delReceivingAddress.htm"

        /**
         * 设置默认联系地址
         */
        const val URL_REQUEST_POST_SET_DEFAUT_COMMON_ADDRESS = "/culture_api/order/changeAddressStatus.htm"

        /**
         * 添加常用联系地址
         */
        const val URL_REQUEST_POST_ADD_COMMON_ADDRESS = "/culture_api/order/addReceivingAddress.htm"

        /**
         * 修改常用联系地址
         */
        const val URL_REQUEST_POST_MODIFY_COMMON_ADDRESS = "/culture_api/order/modiReceivingAddress.htm"

        /**
         * 根据分类获取商品列表
         */
        const val URL_REQUEST_POST_GOODS_LIST_BY_CLASSIFY_ID = "/culture_api/storeApp/findCommodityByClassId.htm"

        /**
         * 服务反馈列表
         */
        const val URL_REQUEST_GET_FEEDBACK_LIST = "/culture_api/feedBack/findFeedBackList.htm"

        /**
         * 添加服务反馈
         */
        const val URL_REQUEST_POST_FEEDBACK_ADD = "/culture_api/feedBack/addFeedBack.htm"

        /**
         * 删除服务反馈
         */
        const val URL_REQUEST_POST_FEEDBACK_DELETE = "/culture_api/feedBack/delFeedBack.htm"

        /**
         * 获取餐馆列表
         */
        const val URL_REQUEST_POST_RESTAURANT_LIST = "/culture_api/shop/findShopInfoAll.htm"
        /**
         * The suit constants are relative paths like the rest, so a base from BASE_URL, BASE_URL_1
         * or BASE_URL_2 has to come before them to form a full address.
         */
        const val HTTP_URL_FIND_ALL_SUIT_LIST = "/culture_api/suit/findSuitWorkByPage.htm"
        const val HTTP_URL_FIND_ALL_SUIT_TYPE = "/culture_api/suit/findAllSuitType.htm"
        /**
         * Despite TYPE in its name, this points at addSuitWork.htm under the suit path, not at a
         * type endpoint like HTTP_URL_FIND_ALL_SUIT_TYPE.
         */
        const val HTTP_URL_ADD_SUIT_TYPE = "/culture_api/suit/addSuitWork.htm"

        /**
         * 获取所有生活类型
         */
        const val URL_findLifeTypeAll = "/culture_api/shop/findLifeTypeAll.htm"


        /**
         * 获取餐馆商品分类
         */
        const val URL_REQUEST_POST_RESTAURANT_DETAIL_CLASSIFY = "/culture_api/storeApp/getShopCommodityClassByShopId.htm"

        /**
         * 获取餐馆商品列表
         */
        const val URL_REQUEST_POST_RESTAURANT_DETAIL_LIST = "/culture_api/storeApp/findCommodityByShopClassId.htm"

        /**
         * 获取餐馆商品规格
         */
        const val URL_REQUEST_POST_RESTAURANT_DETAIL_SPECIFICATIONS = "/culture_api/"

        /**
         * 获取餐馆商品详情
         */
        const val URL_REQUEST_POST_GOODS_OR_FOOD_DETAIL = "/culture_api/storeApp/findCommodityDetailById.htm"

        /**
         * 获取餐馆商品详情评论列表
         */
        const val URL_REQUEST_POST_GOODS_OR_FOOD_DETAIL_COMMENT = "/culture_api/commodity/findCommodityCommentByPage.htm"

        /**
         * 发表商品评论
         */
        const val URL_REQUEST_POST_GOODS_OR_FOOD_WRITE_COMMENT ="/culture_api/commodity/addCommodityCommentByCommodityId.htm"

        // 回复论坛帖子的接口
        const val URL_REQUEST_UPLOAD_REPLY_COMMENT = "/culture_api/topic/addTopicReply.htm"

        /*
         * 服务页面
         */
        const val HTTP_URL_POST_FIND_NEWS = "/culture_api/news/findNewsInfoByPageApp.htm"
        /**
         * Unlike the paths around it, this recommendation list sits under venues and not under
         * commodity or recommend, so it is a different endpoint from
         * URL_REQUEST_POST_REC_GOODS_LIST.
         */
        const val HTTP_URL_POST_FIND_FIRST_PAGER_REC_LIST = "/culture_api/venues/findCommodityRecommendationApp.htm"
        const val HTTP_URL_POST_FIND_NEAR_SPECIAL = "/culture_api/serviceInfo/findServiceInfoByPageApp.htm"
        const val HTTP_URL_POST_FIND_VIDEO_LIST = "/culture_api/imgInfo/findVideoInfoByPageApp.htm"
        /**
         * The lowercase t in POSt is part of the identifier and must be written exactly so at
         * every use.
         */
        const val HTTP_URL_POSt_FIND_CELL_INFO_PAGE = "/culture_api/venues/findCellInfoByPage.htm"
        /**
         * Searches commodities by name through a paged storeApp endpoint, distinct from the
         * class-based listing in URL_REQUEST_POST_GOODS_LIST_BY_CLASSIFY_ID.
         */
        const val HTTP_URL_SEARCH = "/culture_api/storeApp/findCommodityPageByName.htm"
        /**
         * Points at modiUserNameAndLastCardNum.htm, a different path from
         * URL_REQUEST_POST_UPDATE_USER_INFO (modiAllUserInfo.htm), so the two are not
         * interchangeable despite their similar names.
         */
        const val HTTP_URL_POST_MODI_ALL_USER_INFO = "/culture_api/regUser/modiUserNameAndLastCardNum.htm"
    }

}
