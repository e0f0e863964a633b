/*
 * Login or registration response holder: the shared header plus nullable user data.
 */
package com.fennotia.memorialtallpro.model

/**
 * 登录/注册时后台验证信息对象
 */
class BBKLoginTotal {

    var header: BBKHeader? = null
    var data: BBKLoginUser? = null
}
