/*
 * Gets a location fix from the AMap location SDK and writes a place name into a supplied TextView.
 * locationAmap stores the target view and tag, builds a new client for sign-in purpose with high
 * accuracy, a one-second interval and address lookup, starts it, and then registers this object as
 * its listener. onLocationChanged picks the city or the area-of-interest name, shuts the client
 * down and sets the text, while failures are only logged. getAppManager hands out one shared
 * instance, so each call overwrites its tag, view and client.
 */
package com.fennotia.memorialtallpro.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import java.text.SimpleDateFormat
import java.util.Date

class LocationAmapUtil : AMapLocationListener {
    //声明locationClient对象
    private var locationClient: AMapLocationClient? = null
    var cityLoc: String? = "定位中..."
    var tag: String? = "main"
    var title_text: TextView? = null

    @SuppressLint("SimpleDateFormat")
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            // Only error code 0 counts as success; other codes are logged below and the client is
            // not stopped, so it keeps trying at the set interval.
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.locationType//获取当前定位结果来源
                amapLocation.latitude//获取纬度
                amapLocation.longitude//获取经度
                amapLocation.accuracy//获取精度信息

                //网络定位结果
                amapLocation.address//地址
                amapLocation.country//国家信息
                amapLocation.province//省信息
                // A tag of exactly "main" gives the city; any other tag gives the area-of-interest
                // name.
                cityLoc = if (tag == "main") {
                    amapLocation.city//城市信息
                } else {
                    amapLocation.aoiName
                }
                amapLocation.district//城区信息
                amapLocation.street//街道信息
                amapLocation.streetNum//街道门牌号信息
                amapLocation.cityCode//城市编码
                amapLocation.adCode//地区编码
                amapLocation.buildingId//获取当前室内定位的建筑物Id
                amapLocation.floor//获取当前室内定位的楼层
                amapLocation.gpsAccuracyStatus//获取GPS的当前状态
                //获取定位时间
                val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val date = Date(amapLocation.time)
                df.format(date)
                // Stopping and destroying the client on the first good fix makes this one-shot
                // despite the interval, so another fix needs another locationAmap call.
                locationClient!!.stopLocation()//停止定位
                locationClient!!.onDestroy()//销毁定位客户端
                title_text!!.text = cityLoc
            } else {
                //定位失败
                Log.e(
                    "AmapError", "location Error, ErrCode:"
                            + amapLocation.errorCode + ", errInfo:"
                            + amapLocation.errorInfo
                )
            }
        }
    }

    fun locationAmap(context: Context, title_text: TextView, tag: String) {
        this.title_text = title_text
        this.tag = tag
        //初始化定位
        locationClient = AMapLocationClient(context)

        //设置定位参数
        val mOption = AMapLocationClientOption()
        //签到场景定位
        mOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn)
        //设置定位模式为高精度模式
        mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置定位间隔,单位毫秒
        mOption.interval = 1000
        mOption.isMockEnable = true
        //设置网络请求超时时间
        mOption.httpTimeOut = 20000
        //设置是否返回地址信息
        mOption.isNeedAddress = true

        //给定位客户端对象设置定位参数
        if (null != locationClient) {
            locationClient!!.setLocationOption(mOption)
            locationClient!!.stopLocation()
            locationClient!!.startLocation()
        }

        //设置定位监听
        locationClient!!.setLocationListener(this)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: LocationAmapUtil? = null

        /**
         * Creates the shared instance lazily; the lock stops two first callers from each building
         * one.
         */
        @Synchronized
        fun getAppManager(): LocationAmapUtil {
            if (instance == null) {
                instance = LocationAmapUtil()
            }
            return instance as LocationAmapUtil
        }
    }
}
