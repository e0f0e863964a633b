// Stand-in for Baidu map SDK (com.baidu.mapapi.model): a coordinate pair.
package com.baidu.mapapi.model

class LatLng(val latitude: Double, val longitude: Double)
