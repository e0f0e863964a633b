// Stand-in for ShareSDK (cn.sharesdk.tencent.qq): the QQ platform's name.
package cn.sharesdk.tencent.qq

object QQ {
    const val NAME = "QQ"
}
