/*
 * String status codes: SUCCESS is "0000" and each FALSE_ value holds its own numeric text.
 */
package com.fennotia.memorialtallpro.constants

object HttpResponsCode {
    // 成功
    val SUCCESS = "0000"

    // 失败，错误
    val FALSE_500 = "500"

    // 失败，参数错误
    val FALSE_300 = "300"

    // 失败，客户身份参数不对
    val FALSE_100 = "100"

    // 失败，请求内容为空
    val FALSE_400 = "400"
}
