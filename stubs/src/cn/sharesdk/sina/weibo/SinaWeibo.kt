// Stand-in for ShareSDK (cn.sharesdk.sina.weibo): the Weibo platform's name.
package cn.sharesdk.sina.weibo

object SinaWeibo {
    const val NAME = "SinaWeibo"
}
