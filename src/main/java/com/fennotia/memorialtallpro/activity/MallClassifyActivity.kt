/*
 * Second-level mall list screen. It reads a ClassifyBean from the "classify" intent extra and
 * shows its class name as the title. When the bean's type is 1, it also adds a
 * GoodListFragmentTemp that receives the bean under the "channel" argument. The fragment callback
 * methods do nothing here.
 */
package com.fennotia.memorialtallpro.activity

import android.os.Bundle
import android.view.View
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.fragment.GoodListFragmentTemp
import com.fennotia.memorialtallpro.iter.InterOnFragCallBack
import com.fennotia.memorialtallpro.model.ClassifyBean
import com.fennotia.memorialtallpro.swipeback.SwipeBackActivity
import kotlinx.android.synthetic.main.activity_mall_classify.*
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.Serializable

/**
 * 商城二级详情列表
 */
class MallClassifyActivity : SwipeBackActivity(), InterOnFragCallBack {
    /**
     * Holds the raw extra. Any value that is not a ClassifyBean leaves the title unset and adds no
     * fragment.
     */
    private var seri: Serializable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mall_classify)
        initTitle()
        initData()
    }

    private fun initTitle() {
        tittle_back.setImageResource(R.drawable.icon_back_white_32)
        tittle_back.visibility = View.VISIBLE
        tittle_back.onClick { finish() }
        seri = intent.getSerializableExtra("classify")
        if (seri is ClassifyBean) {
            title_text.text = (seri as ClassifyBean).className
            val type = (seri as ClassifyBean).type
            // A null type, or any value other than 1 such as 2, leaves the screen with only the
            // title bar. A recreated screen already has its restored fragment.
            if (type != null && type == 1 && supportFragmentManager.findFragmentById(com.shuyu.gsyvideoplayer.R.id.content) == null) {
                changePage(seri as ClassifyBean)
            }
        }
    }

    private fun changePage(channelItem: ClassifyBean) {
        val f = GoodListFragmentTemp()
        val b = Bundle()
        // The fragment receives the bean only through this arguments Bundle.
        b.putSerializable("channel", channelItem)
        f.arguments = b
        supportFragmentManager.beginTransaction().add(com.shuyu.gsyvideoplayer.R.id.content, f).commit()
    }

    private fun initData() {

    }

    override fun callBack(view: View, position: Int, o: Any?) {

    }

    override fun callBackFirstPage() {

    }

    override fun titleCallBack(title: String, fragId: Int) {

    }
}
