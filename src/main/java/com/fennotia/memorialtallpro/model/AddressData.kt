/*
 * Holds one address as mutable properties with zero or null defaults; BaseObservable allows use
 * with data binding, and Serializable allows Java serialization.
 */
package com.fennotia.memorialtallpro.model

import android.databinding.BaseObservable
import java.io.Serializable

class AddressData(var regUserId:Long?=0,var addressId:String?=null,var receivingUserName:String?=null,var provinces:String?=null,var phone:String?=null,var street:String?= null,var createDate:String?=null,var updateDate:String?=null,var status:Int=0):BaseObservable(), Serializable
