// Stand-in for OkGo 3.x (com.lzy.okgo.convert.Converter, StringConvert): turns an okhttp reply into a value.
package com.lzy.okgo.convert

interface Converter<T> {
    fun convertResponse(response: okhttp3.Response): T
}

class StringConvert : Converter<String> {
    override fun convertResponse(response: okhttp3.Response) = response.body()?.string().orEmpty()
}
