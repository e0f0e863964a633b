// Stand-in for ShareSDK (cn.sharesdk.wechat.friends): the WeChat platform's name.
package cn.sharesdk.wechat.friends

object Wechat {
    const val NAME = "Wechat"
}
