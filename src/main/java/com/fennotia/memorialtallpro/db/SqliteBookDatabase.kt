/*
 * Declares, without implementing, the storage operations the app expects from a local database:
 * cart rows for goods and rooms, notes looked up by user id, search history looked up by search
 * text, and an avatar URL per user. Subclasses decide which tables back each call and what comes
 * back when nothing matches.
 */
package com.fennotia.memorialtallpro.db

import com.fennotia.memorialtallpro.model.GoodsDetailBean
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.model.SearchInfo

abstract class SqliteBookDatabase {
    /**
     * The row is typed Any, so the subclass decides which types it accepts and what the returned
     * Long holds.
     */
    abstract fun insertGoodsCart(userId: String, any: Any,shopId: String?): Long


    abstract fun queryGoodsList(userId : String,shopId: String?): List<Any>?

    abstract fun queryGoodsList(uid: Long): List<GoodsDetailBean.GoodsDetailData>?


    abstract fun deleteCartData(roomId: Long,hotelId: Long,uid: Long,buildId: Long,roomTypeId: Long): Long
    abstract fun deleteGoodsCart(uid: String, commodityId: String)

    abstract fun deleteNote(uid : Long,postid : Int)

    abstract fun queryGoodsData(userId: String, commodityId: String): Any?

    abstract fun insertNote(note:Note) : Long//新建笔记

    abstract fun queryNote(uid: Long):List<Note>?//查询笔记

    abstract fun updateNote(note:Note)//更新笔记


    abstract fun querySearchHisInfoList(): List<SearchInfo>

    abstract fun querySearchHisInfo(key: String): SearchInfo?

    abstract fun addSearchHisInfo(key: String, addTime: String)

    abstract fun deleteSearchHisInfo(key: String)

    abstract fun deleteSearchHisInfo()


    abstract fun closedDb()

    abstract fun insertAndUpdateAvatarUrl(uid: Long,url: String?)

    abstract fun queryAvatarUrl(uid: Long) : String?

}
