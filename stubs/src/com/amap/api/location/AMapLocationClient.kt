// Stand-in for AMap location (com.amap.api.location): the device's fix comes from stub.location (latitude,longitude,province,city,district,address).
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private var listener: AMapLocationListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val report = Runnable { listener?.onLocationChanged(locate()) }

    /**
     * The option is ignored, so its mode, interval and address settings change nothing in this
     * stub.
     */
    fun setLocationOption(option: AMapLocationClientOption) {}

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    /** Reports one fix (or the no-fix failure) on the main thread. */
    fun startLocation() {
        // In its default continuous mode, AMap keeps reporting at the option's interval until
        // stopped, whereas this stub posts only once.
        handler.post(report)
    }

    fun stopLocation() {
        handler.removeCallbacks(report)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    private fun locate(): AMapLocation {
        val fix = System.getProperty("stub.location")?.split(",", limit = 6)
        val lat = fix?.getOrNull(0)?.trim()?.toDoubleOrNull()
        val lng = fix?.getOrNull(1)?.trim()?.toDoubleOrNull()
        if (fix == null || fix.size < 6 || lat == null || lng == null) {
            return AMapLocation().apply { errorCode = 13; errorInfo = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用" }
        }
        return AMapLocation().apply {
            errorInfo = "success"
            locationType = 1
            latitude = lat
            longitude = lng
            accuracy = 10f
            province = fix[2].trim()
            city = fix[3].trim()
            district = fix[4].trim()
            address = fix[5].trim()
            aoiName = address
            time = System.currentTimeMillis()
        }
    }
}

class AMapLocationClientOption {
    enum class AMapLocationPurpose { SignIn }

    enum class AMapLocationMode { Hight_Accuracy }

    var locationMode = AMapLocationMode.Hight_Accuracy
    var interval = 2000L
    var isMockEnable = false
    var httpTimeOut = 30000L
    var isNeedAddress = true

    fun setLocationPurpose(purpose: AMapLocationPurpose) {}
}

interface AMapLocationListener {
    fun onLocationChanged(amapLocation: AMapLocation?)
}

class AMapLocation {
    var errorCode = 0
    var errorInfo: String? = null
    var locationType = 0
    var latitude = 0.0
    var longitude = 0.0
    var accuracy = 0f
    var address: String? = null
    var country: String? = null
    var province: String? = null
    var city: String? = null
    var aoiName: String? = null
    var district: String? = null
    var street: String? = null
    var streetNum: String? = null
    var cityCode: String? = null
    var adCode: String? = null
    var buildingId: String? = null
    var floor: String? = null
    var gpsAccuracyStatus = 0
    var time = 0L
}
