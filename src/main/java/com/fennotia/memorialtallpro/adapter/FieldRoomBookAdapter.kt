/*
 * Section adapter that lists the ServerList entries of a room detail. Each item writes its
 * serviceName into serv_name. convertHead does nothing, so header rows inflated from
 * sectionHeadResId keep whatever their layout defines.
 */
package com.fennotia.memorialtallpro.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennotia.memorialtallpro.R
import com.fennotia.memorialtallpro.model.FieldRoomDetailData

/**
 * 简单实现SectionAdapter
 */
class FieldRoomBookAdapter(layoutResId: Int, sectionHeadResId: Int, data: List<FieldRoomDetailData.DetailData.ServerList>) :
    BaseSectionQuickAdapter<FieldRoomDetailData.DetailData.ServerList, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convert(helper: BaseViewHolder, item: FieldRoomDetailData.DetailData.ServerList?) {
        helper.setText(R.id.serv_name, item!!.serviceName!!)
    }

    override fun convertHead(helper: BaseViewHolder, item: FieldRoomDetailData.DetailData.ServerList?) {
    }
}
