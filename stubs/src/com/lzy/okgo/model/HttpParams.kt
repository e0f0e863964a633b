// Stand-in for OkGo 3.x (com.lzy.okgo.model.HttpParams): form fields and files of a request.
package com.lzy.okgo.model

import java.io.File

class HttpParams {
    internal val fields = LinkedHashMap<String, MutableList<String>>()
    internal val files = LinkedHashMap<String, MutableList<File>>()

    fun put(key: String, value: String?) {
        if (value != null) fields[key] = mutableListOf(value)
    }

    fun put(key: String, file: File?) {
        if (file != null) files[key] = mutableListOf(file)
    }
}
