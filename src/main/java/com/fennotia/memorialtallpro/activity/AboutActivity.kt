/*
 * Builds an about screen entirely in code with Anko: a vertical column holding an action bar, then
 * a scrollable text block with the company profile and contact details. After the views exist,
 * only swiping from the left edge is enabled to close the page.
 */
package com.fennotia.memorialtallpro.activity

import android.annotation.SuppressLint
import android.os.Bundle
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import com.fennotia.memorialtallpro.swipeback.SwipeBackLayout
import com.fennotia.memorialtallpro.view.ActionBar
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class AboutActivity : SwipeBackActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        verticalLayout {
            // The bar view is added first, so it stays at the top above the scrolling text.
            addView(ActionBar.setActionBar(this@AboutActivity, R.drawable.icon_back_white_48, "关于我们"))
            nestedScrollView {
                textView{
                    textColorResource = R.color.s212121
                    textSize = 14F
                    // Line height becomes 1.3 times the normal height plus 1px, so a 20px line
                    // grows to 27px.
                    setLineSpacing(1F, 1.3F)
                    // Leading spaces indent each paragraph, and each newline starts a new one.
                    text="        星辰网络技术有限公司成立于2010年，专注于研究大数据挖掘、人工智能相关技术的应用的高新技术企业。涉及人工智能核心技术、大数据挖掘、云计算、智慧城市解决方案及相关软硬件研发和集成。\n" +
                            "        星辰借助自身强大的研发实力和精神，通过近3年的研发拥有自主研发的软件著作权30多项、软件产品认定3项、自主研发专利技术申请2项，在大数据挖掘及应用方面远远领先于同行业，而且2016年11月获得高新技术企业的认定。\n" +
                            "        星辰联合创始人几乎都是于2000年左右人才引进上海，核心研发团队均供职于IBM、微软、华为、阿尔卡特等国内外知名企业，先后担任重要的管理和研发岗位。公司并于2010年参与了中国上海世博会未来馆的建设，向全世界展望了未来智能科技和未来城市的健康梦想。\n" +
                            "        星辰目前主营包含大数据引擎、星辰云享物业云平台、星辰未来酒店云平台、送物机器人等自主研发的产品，同时还开展智慧教育、智慧公安、电子政务国产化、智慧交通、智慧医院、智能家居、智慧养老等系统集成和大数据分析以及移动互联网应用等业务。\n" +
                            "        ”没有做不到，只有想不到“，星辰一直按照这个信念和口号严格要求自己。\n" +
                            "        联系我们CONTACT US\n" +
                            "    000-00000000\n" +
                            "    service@mail.example\n" +
                            "        公司地址ADDRESS\n" +
                            "    示例市示例区示例路1号示例科技园1号楼1层"
                }

            }.lparams{
                width= wrapContent
                height= wrapContent
                // dip converts 10dp to pixels by screen density, so it is 30px at density 3.
                margin =dip(10)
            }
        }


        initData()
    }

    /**
     * 开启左侧边缘滑动返回
     */
    @SuppressLint("SetTextI18n")
    private fun initData() {
        // Other edges do not trigger swipe back.
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT)
    }

    /**
     * 关闭当前页面
     */
    private fun back() {
        // Closing the activity returns to the screen below it on the back stack.
        finish()
    }

}
