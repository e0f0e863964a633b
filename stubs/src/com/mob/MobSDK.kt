// Stand-in for MobSDK (com.mob): SDK start; there is no Mob service to register with.
package com.mob

import android.content.Context

object MobSDK {
    fun init(context: Context) {}
}
