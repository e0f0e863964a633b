// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): the share sheet; no platform app is installed, so nothing is shared.
package cn.sharesdk.onekeyshare

import android.content.Context
import android.util.Log

class OnekeyShare {
    private val params = LinkedHashMap<String, String>()

    fun disableSSOWhenAuthorize() {}

    fun setTitle(title: String) {
        params["title"] = title
    }

    fun setTitleUrl(url: String) {
        params["titleUrl"] = url
    }

    fun setText(text: String) {
        params["text"] = text
    }

    fun setImagePath(path: String) {
        params["imagePath"] = path
    }

    fun setUrl(url: String) {
        params["url"] = url
    }

    fun setComment(comment: String) {
        params["comment"] = comment
    }

    fun show(context: Context) {
        Log.i("OnekeyShare", "share sheet closed, nothing shared: $params")
    }
}
