// Stand-in for MobSDK (com.mob): the Application base that starts the SDK.
package com.mob

import android.app.Application

open class MobApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        MobSDK.init(this)
    }
}
