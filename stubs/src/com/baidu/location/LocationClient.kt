// Stand-in for Baidu location (com.baidu.location): the device's fix comes from stub.location (latitude,longitude,province,city,district,address).
package com.baidu.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {
    private var option = LocationClientOption()
    private val listeners = ArrayList<BDLocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    private val report = Runnable {
        val location = locate()
        listeners.toList().forEach { it.onReceiveLocation(location) }
    }

    fun setLocOption(option: LocationClientOption) {
        this.option = option
    }

    fun registerNotifyLocationListener(listener: BDLocationListener) {
        listeners.add(listener)
    }

    /**
     * Empty here, so the listener stays registered, whereas Baidu's client stops reporting to it.
     */
    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {}

    /** Reports one fix (or the no-fix failure, locType 62) on the main thread. */
    fun start() {
        // Baidu repeats the report every scanSpan milliseconds when scanSpan is 1000 or more,
        // while this stub ignores scanSpan and posts once.
        handler.post(report)
    }

    fun stop() {
        handler.removeCallbacks(report)
    }

    private fun locate(): BDLocation {
        val fix = System.getProperty("stub.location")?.split(",", limit = 6)
        val lat = fix?.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lng = fix?.getOrNull(1)?.trim()?.toDoubleOrNull()
        if (fix == null || fix.size < 6 || lat == null || lng == null) return BDLocation().apply { locType = 62 }
        return BDLocation().apply {
            locType = 61
            latitude = lat
            longitude = lng
            if (option.needAddress) city = fix[3].trim()
            if (option.needPoiList && fix[5].isNotBlank()) poiList = listOf(Poi(fix[5].trim()))
        }
    }
}

class LocationClientOption {
    internal var needAddress = false
    internal var needPoiList = false
    var isOpenGps = false
    var scanSpan = 0

    fun setIsNeedAddress(need: Boolean) {
        needAddress = need
    }

    fun setCoorType(type: String) {}

    fun setIsNeedLocationDescribe(need: Boolean) {}

    fun setIsNeedLocationPoiList(need: Boolean) {
        needPoiList = need
    }
}

class BDLocation {
    var locType = 0
    var latitude = 0.0
    var longitude = 0.0
    var city: String? = null
    var poiList: List<Poi> = emptyList()
}

class Poi(val name: String)

interface BDLocationListener {
    fun onReceiveLocation(location: BDLocation)
}

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation?)
}
