/*
 * Gets one location from the Baidu location SDK and shows a nearby place name in a TextView.
 * locationBaidu builds a new client that asks for the address, a description and a POI list in
 * bd09ll coordinates, with GPS on and a three-second scan span. It then registers an anonymous
 * listener and starts the client. The first callback stops the client and writes the same chosen
 * name to the view and to cityLoc. Instances come only through getAppManager, which keeps a single
 * shared one.
 */
package com.fennotia.memorialtallpro.util

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.location.Poi
import com.baidu.mapapi.model.LatLng
import com.fennotia.memorialtallpro.iter.MyLocationListenner
import java.util.Stack

class LocationBaiDuUtil private constructor() {
    var cityLoc: String? = "定位中..."

    private lateinit var mLocClient: LocationClient

    fun locationBaidu(context: Context,title_text:TextView){
        mLocClient = LocationClient(context)
        val locationListener = MyLocationListenner(mLocClient)
        //设置定位参数
        val option = LocationClientOption()
        option.setIsNeedAddress(true)
        option.isOpenGps = true // 打开gps
        option.setCoorType("bd09ll") // 设置坐标类型
        option.scanSpan = 3000

        option.setIsNeedLocationDescribe(true)
        option.setIsNeedLocationPoiList(true)
        mLocClient.setLocOption(option);
        mLocClient.registerNotifyLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(location: BDLocation) {
                // Stopping on the first callback turns the repeating scan span into a single fix.
                mLocClient.stop();
                mLocClient.unRegisterLocationListener(locationListener);
                val latitude = location.latitude;
                val longitude = location.longitude;
                val latLng = LatLng(latitude, longitude);

                //这里就是获取到的当前用户所在位置，包括名称，经纬度等信息
                val poiList: List<Poi> = location.poiList ?: emptyList();
                for (poi in poiList) {
                    Log.d("location name", poi.name);
                }

                // With POIs [A, B, C] the result is B, with [A] it is A, and with no POIs it falls
                // back to location.city.
                if (poiList.size > 1) {
                    title_text.text = poiList[1].name
                    cityLoc = poiList[1].name
                } else if (poiList.size == 1) {
                    title_text.text = poiList[0].name
                    cityLoc = poiList[0].name
                } else {
                    title_text.text = location.city
                    cityLoc = location.city
                }
            }

        })
        mLocClient.start()

    }
    companion object {
        private var activityStack: Stack<Activity>? = null

        private var instance: LocationBaiDuUtil? = null

        @Synchronized
        fun getAppManager(): LocationBaiDuUtil {
            if (instance == null) {
                instance = LocationBaiDuUtil()
            }
            return instance as LocationBaiDuUtil
        }
    }
}
