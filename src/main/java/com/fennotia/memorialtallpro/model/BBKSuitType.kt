/*
 * Carries the header and a nullable list of suit types, each an id and name pair.
 */
package com.fennotia.memorialtallpro.model

class BBKSuitType{
    var header:BBKHeader?=null
    var data: List<Data>?= null
    inner class Data{
        //              "suitTypeId": "396BFDE530E544A991C57A547AE9FE9A",
        var suitTypeId:String?=null
        //              "suitTypeName": "服务态度"
        var suitTypeName:String?=null
    }
}
