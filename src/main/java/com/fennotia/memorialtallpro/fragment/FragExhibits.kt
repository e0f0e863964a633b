/*
 * Declares a fragment that takes part in the base fragment's setup and in the HTTP callbacks but
 * does nothing in any of them.
 */
package com.fennotia.memorialtallpro.fragment

import com.lzy.okgo.model.Response
import com.fennotia.memorialtallpro.iter.HttpCallBackInter

class FragExhibits : BaseFragment(), HttpCallBackInter {
    override fun initData() {

    }

    override fun onSuccess(result: String, requestUrl: String) {
    }

    override fun onError(response: Response<String>?) {
    }

    override fun onJsonError(result: String, requestUrl: String) {
    }

}
