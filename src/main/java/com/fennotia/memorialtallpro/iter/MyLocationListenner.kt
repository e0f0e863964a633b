/*
 * Location listener that ends locating after the first non-null fix by stopping the client and
 * unregistering itself.
 */
package com.fennotia.memorialtallpro.iter

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient

/**
 * 定位SDK监听函数
 */
class MyLocationListenner(val mLocClient: LocationClient) : BDAbstractLocationListener() {
    override fun onReceiveLocation(location: BDLocation?) {
        // Null callbacks are skipped, so the client keeps running until a real location arrives.
        if (location == null)return
        mLocClient.stop()
        mLocClient.unRegisterLocationListener(this)
    }
}
