/*
 * Models a suit-work response: a header, a single ResultsList, and a Data page that holds paging
 * counters and a list of ResultsList records, each of which may carry ImgList images. ResultsList
 * and ImgList are nested Serializable classes, while Data is an inner class that is not
 * Serializable.
 */
package com.fennotia.memorialtallpro.model

import java.io.Serializable

class BBKSuit{
    var header:BBKHeader?=null
    /**
     * A single record, separate from the list held in data.resultsList.
     */
    var resultsList:ResultsList?=null
    var data:Data?=null
    //        "resultsList": [
    class ResultsList:Serializable{
        //            "stateSort": 333333,
        var stateSort:String?=null
        //            "buildingName": "BB",
        var buildingName:String?=null
        var suitContent:String?=null
        //            "regUserName": "CC",
        var regUserName:String?=null
        //            "suitStateId": "3",
        var suitStateId:String?=null
        //            "mobileNo": "",
        var mobileNo:String?=null
        var suitWorkId:String?=null
        //            "typeId": "",
        var typeId:String?=null
        var suitStateName:String?=null
        //            "numberName": "55",
        var numberName:String?=null
        //            "cellName": "UU",
        var cellName:String?=null
        var suitTypeName:String?=null
        var starttime:String?=null
        var imgList:List<ImgList>? = null
    }

    /**
     * Inner, so a Data needs an enclosing BBKSuit; the paging counters are Strings even though the
     * sample values are numbers, so callers must parse them before doing arithmetic.
     */
    inner class Data{
        //        "data": {
        //            "curPageNO": 0,
        var curPageNO:String?=null
        //            "pageSize": 0,
        var pageSize:String?=null
        //            "totalRecord": 0,
        var totalRecord:String?=null
        //            "totalPage": 0
        var totalPage:String?=null
        var resultsList:List<ResultsList>? = null
    }

    class ImgList:Serializable{
        var imgId:String?=null
        var imgUrl:String?=null
        var imgUrlFull:String?=null
        var repairWorkId:String?=null
    }



}
