/*
 * Serializable channel entry; its nullable Int fields default to 0 and the name to null.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class ChannelItem (var channelId:Int?=0
                   ,var channelName:String?=null
                   ,var orderId:Int?=0
                   ,var selected:Int?=0):Serializable{

}
