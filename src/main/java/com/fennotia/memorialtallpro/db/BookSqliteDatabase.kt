/*
 * Keeps one shared SQLite connection, opened through SqlDBHelper, and reads and writes five
 * tables: the goods cart, notes, room cart rows, avatar URLs and search history. Callers get the
 * object only through getInstance, which builds it once with the first Context passed. Write
 * statements are compiled on first use, cached in fields and rebound on each call. Inserts and
 * updates mostly query first and then choose between an insert and an update. Query methods walk a
 * rawQuery cursor and turn each row into a model object through private mapping helpers. After
 * closedDb the connection field is null, so every later call fails.
 */
package com.fennotia.memorialtallpro.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import com.fennotia.memorialtallpro.model.GoodsDetailBean
import com.fennotia.memorialtallpro.model.Note
import com.fennotia.memorialtallpro.model.SearchInfo
import com.fennotia.memorialtallpro.model.StoreAndRestaurantData
import com.fennotia.memorialtallpro.util.ToolUtils
import com.wisdomhotel.db.SQLiteUtil
import java.util.Date

/**
 * The private constructor means the only way to get this class is the companion's getInstance.
 */
class BookSqliteDatabase : SqliteBookDatabase {
    /**
     * Shared by every insertGoodsCart call and starts at -1. A branch that does not assign it
     * returns whatever the last assignment left there.
     */
    private var ret: Long = -1
    /**
     * Set once in the constructor and cleared by closedDb. Every method dereferences it with !!,
     * so all of them throw NullPointerException after closing.
     */
    private var myDatabase: SQLiteDatabase? = null
    /**
     * These statement fields start null and are compiled from myDatabase the first time a method
     * needs them. Later calls reuse the same compiled statement and only rebind its parameters.
     */
    private var statInsertGoodsData: SQLiteStatement? = null
    private var statUpdate: SQLiteStatement? = null
    private var statUpdateStoreData: SQLiteStatement? = null
    private var deleteStatementNote: SQLiteStatement? = null
    private var deleteStatementGoodsCart: SQLiteStatement? = null
    private var insertStatementSearchInfo: SQLiteStatement? = null
    private var updateStatementSearchInfo: SQLiteStatement? = null
    private var deleteStatementSearchInfo: SQLiteStatement? = null
    private var deleteStatementCartData: SQLiteStatement? = null
    private var insAndUp: SQLiteStatement? = null
    private var statUpdateAvatar: SQLiteStatement? = null

    /**
     * Opens the writable database once, and all later statements and queries run on that
     * connection.
     */
    private constructor(mContext: Context) {
        val dbHelper = SqlDBHelper(mContext)
        myDatabase = dbHelper.writableDatabase
    }

    /**
     * Turns the t_goods_cart row under the cursor into a GoodsDetailData. Fields the table does
     * not store become null or false. The cursor must already be on a row, and a null cursor
     * throws at the !!.
     */
    private fun setGoodsData(cursor: Cursor?): GoodsDetailBean.GoodsDetailData {
        val nameGoods = cursor!!.getString(cursor.getColumnIndex("name"))
        val remark = cursor.getString(cursor.getColumnIndex("remark"))
        val price: Double = cursor.getDouble(cursor.getColumnIndex("price"))
        val goodsUnit = cursor.getString(cursor.getColumnIndex("goodsUnit"))
        val hotelId: Long = cursor.getLong(cursor.getColumnIndex("hotelId"))
        val deposit: Int = cursor.getInt(cursor.getColumnIndex("deposit"))
        val goodsNum: Int = cursor.getInt(cursor.getColumnIndex("goodsNum"))
        val commodityId: Long = cursor.getLong(cursor.getColumnIndex("commodityId"))
        val brand = cursor.getString(cursor.getColumnIndex("brand"))
        val picture = cursor.getString(cursor.getColumnIndex("picture"))
        return GoodsDetailBean.GoodsDetailData(nameGoods, remark, price, goodsUnit, hotelId, deposit
                , null, null, goodsNum, commodityId, brand, false, picture, false)
    }

    /**
     * Adds to or updates the cart row keyed by userId and commodityId, handling two item types by
     * their runtime type. It returns the new rowid after an insert and the number of changed rows
     * after a GoodsDetailData update. For a store update or an unknown type it returns ret
     * unchanged.
     */
    override fun insertGoodsCart(userId: String, goodsDetailData: Any, shopId: String?): Long {
        if (goodsDetailData is GoodsDetailBean.GoodsDetailData) {
            // The Long id is turned into decimal text for the lookup, so 1024 becomes "1024".
            val data = queryGoodsData(userId, goodsDetailData.commodityId.toString() + "")
            if (data == null) {
                if (statInsertGoodsData == null) {
                    statInsertGoodsData = myDatabase!!.compileStatement("insert into t_goods_cart(name,price,deposit,goodsNum,brand,commodityId,goodsUnit,picture,userId,remark,hotelId) values(?,?,?,?,?,?,?,?,?,?,?)")
                }
                // setTransactionSuccessful is reached only if executeInsert returns. Any earlier
                // throw makes endTransaction roll the insert back.
                myDatabase!!.beginTransaction()
                try {
                    // Both item types share this statement, so no earlier item's values may stay
                    // bound.
                    statInsertGoodsData!!.clearBindings()
                    statInsertGoodsData!!.bindString(1, goodsDetailData.name)
                    statInsertGoodsData!!.bindDouble(2, goodsDetailData.price)
                    statInsertGoodsData!!.bindLong(3, goodsDetailData.deposit.toLong())
                    statInsertGoodsData!!.bindLong(4, goodsDetailData.quantity.toLong())
                    statInsertGoodsData!!.bindString(5, goodsDetailData.brand)
                    statInsertGoodsData!!.bindString(6, goodsDetailData.commodityId.toString() + "")
                    // A null spec is stored as "x" in the goodsUnit column.
                    statInsertGoodsData!!.bindString(7, goodsDetailData.spec ?: "x")
                    statInsertGoodsData!!.bindString(8, goodsDetailData.picture)
                    statInsertGoodsData!!.bindString(9, userId)
                    // If remark is null, parameter 10 stays unbound after clearBindings, so SQLite
                    // writes NULL there.
                    if (goodsDetailData.remark != null) {
                        statInsertGoodsData!!.bindString(10, goodsDetailData.remark)
                    }
                    statInsertGoodsData!!.bindLong(11, goodsDetailData.hotelId)
                    // executeInsert returns the new rowid, or -1 when the insert fails.
                    ret = statInsertGoodsData!!.executeInsert()
                    myDatabase!!.setTransactionSuccessful()
                } catch (e: Exception) {
                    // The exception is swallowed here, and ret keeps the value it had before this
                    // call.
                    e.printStackTrace()
                } finally {
                    myDatabase!!.endTransaction()
                }
                return ret
            } else {
                // This replaces the stored goodsNum with the new quantity rather than adding to
                // it.
                if (statUpdate == null) {
                    statUpdate = myDatabase!!.compileStatement("update t_goods_cart set goodsNum=? where userId=? and commodityId=?")
                }
                myDatabase!!.beginTransaction()
                try {
                    statUpdate!!.bindLong(1, goodsDetailData.quantity.toLong())
                    statUpdate!!.bindString(2, userId)
                    statUpdate!!.bindLong(3, goodsDetailData.commodityId)
                    // Returns the count of changed rows, which is 1 for a single matching cart
                    // row.
                    ret = statUpdate!!.executeUpdateDelete().toLong()
                    myDatabase!!.setTransactionSuccessful()
                } finally {
                    myDatabase!!.endTransaction()
                }
                return ret
            }
        } else if (goodsDetailData is StoreAndRestaurantData) {
            val storeAndRestaurantData = goodsDetailData
            // A null commodityId throws here before anything is written.
            val dataInf = queryGoodsData(userId, storeAndRestaurantData.commodityId!!)
            if (dataInf == null) {
                if (statInsertGoodsData == null) {
                    statInsertGoodsData = myDatabase!!.compileStatement("insert into t_goods_cart(name,price,deposit,goodsNum,brand,commodityId,goodsUnit,picture,userId,remark,hotelId) values(?,?,?,?,?,?,?,?,?,?,?)")
                }
                myDatabase!!.beginTransaction()
                try {
                    statInsertGoodsData!!.clearBindings()
                    // Parameters 3, 7 and 10 stay NULL after clearBindings, so deposit, goodsUnit
                    // and remark are not stored for this item type.
                    statInsertGoodsData!!.bindString(1, storeAndRestaurantData.commodityName) //商品名称
                    statInsertGoodsData!!.bindDouble(2, storeAndRestaurantData.price) //价格
                    statInsertGoodsData!!.bindLong(4, storeAndRestaurantData.buyCount.toLong()) //商品数量

                    // size goes into the brand column, and the row mappers read it back from
                    // there.
                    statInsertGoodsData!!.bindString(5, storeAndRestaurantData.size) //商品品牌
                    statInsertGoodsData!!.bindString(6, storeAndRestaurantData.commodityId) //商品id
                    statInsertGoodsData!!.bindString(8, storeAndRestaurantData.imgUrl) //商品的图片地址
                    statInsertGoodsData!!.bindString(9, userId) //用户id
                    // shopId goes into hotelId as text, which is the value queryGoodsList(userId,
                    // shopId) later filters on.
                    statInsertGoodsData!!.bindString(11, shopId) //酒店Id
                    ret = statInsertGoodsData!!.executeInsert()
                    myDatabase!!.setTransactionSuccessful()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    myDatabase!!.endTransaction()
                }
                return ret
            } else {
                if (statUpdateStoreData == null) {
                    // This branch runs outside a transaction. It overwrites both goodsNum and
                    // brand.
                    statUpdateStoreData = myDatabase!!.compileStatement("update t_goods_cart set goodsNum=?,brand=? where userId=? and commodityId=?")
                }
                statUpdateStoreData!!.bindLong(1, storeAndRestaurantData.buyCount.toLong())
                statUpdateStoreData!!.bindString(3, userId)
                // Values land by parameter index, not by call order, so binding 3 before 2 still
                // fills each placeholder correctly.
                statUpdateStoreData!!.bindString(2, storeAndRestaurantData.size)
                statUpdateStoreData!!.bindString(4, storeAndRestaurantData.commodityId)
                // execute returns nothing, so the return below gives back the earlier ret.
                statUpdateStoreData!!.execute()
                return ret
            }
        }
        return ret
    }

    /**
     * Works only as an existence check. Each matching row is mapped, but the result is thrown
     * away.
     */
    override fun queryGoodsData(userId: String, commodityId: String): Any? {
        val sql = "SELECT * FROM t_goods_cart WHERE userId=? AND commodityId=?"
        val cusor = myDatabase!!.rawQuery(sql, arrayOf(userId, commodityId))
        // Unit marks that a matching cart row exists, null that none does
        if (cusor.count != 0) {
            while (cusor.moveToNext()) {
                storeAndRestaurantData1(cusor)
            }
            cusor.close()
            return Unit
        }
        cusor.close()
        return null
    }

    /**
     * A null shopId returns every cart row for the user. Otherwise only rows whose hotelId equals
     * shopId are returned. The list is never null and is empty when nothing matches.
     */
    override fun queryGoodsList(userId: String, shopId: String?): MutableList<Any>? {
        val sql: String
        val cusor: Cursor
        if (shopId != null) {
            sql = "SELECT * FROM t_goods_cart WHERE userId=? and hotelId=?"
            cusor = myDatabase!!.rawQuery(sql, arrayOf(userId, shopId))
        } else {
            sql = "SELECT * FROM t_goods_cart WHERE userId=?"
            cusor = myDatabase!!.rawQuery(sql, arrayOf(userId))
        }
        val list = mutableListOf<Any>()
        while (cusor.count != 0 && cusor.moveToNext()) {
            // Every row is mapped to StoreAndRestaurantData, whichever insertGoodsCart branch
            // wrote it.
            val data = storeAndRestaurantData1(cusor)
            list.add(data)
        }
        cusor.close()
        return list
    }

    /**
     * Fields the cart table does not hold are filled with 0. hotelId is read as text even though
     * the other mapper reads it as a long.
     */
    private fun storeAndRestaurantData(cursor: Cursor): StoreAndRestaurantData {
        val commodityId = cursor.getString(cursor.getColumnIndex("commodityId"))
        val commodityName = cursor.getString(cursor.getColumnIndex("name")) //商品名称
        val price = cursor.getDouble(cursor.getColumnIndex("price")) //价格
        val buyCount = cursor.getInt(cursor.getColumnIndex("goodsNum")) //商品数量
        val size = cursor.getString(cursor.getColumnIndex("brand")) //商品规格
        val imgUrl = cursor.getString(cursor.getColumnIndex("picture")) //商品的图片地址
        val hotelId = cursor.getString(cursor.getColumnIndex("hotelId"))
        val storeAndRestaurantData = StoreAndRestaurantData(commodityId, commodityName, price, imgUrl, 0, 0, size, buyCount, 0, hotelId)
        return storeAndRestaurantData
    }

    /**
     * Does the same mapping as storeAndRestaurantData. queryGoodsData and queryGoodsList(userId,
     * shopId) both use this one.
     */
    private fun storeAndRestaurantData1(cursor: Cursor): StoreAndRestaurantData {
        val commodityId = cursor.getString(cursor.getColumnIndex("commodityId"))
        val commodityName = cursor.getString(cursor.getColumnIndex("name")) //商品名称
        val price = cursor.getDouble(cursor.getColumnIndex("price")) //价格
        val buyCount = cursor.getInt(cursor.getColumnIndex("goodsNum")) //商品数量
        val size = cursor.getString(cursor.getColumnIndex("brand")) //商品规格
        val imgUrl = cursor.getString(cursor.getColumnIndex("picture")) //商品的图片地址
        val hotelId = cursor.getString(cursor.getColumnIndex("hotelId"))
        val storeAndRestaurantData = StoreAndRestaurantData(commodityId, commodityName, price, imgUrl, 0, 0, size, buyCount, 0, hotelId)
        return storeAndRestaurantData
    }

    /**
     * The uid is matched as text, so 42 looks up userId "42". Rows come back as GoodsDetailData
     * through setGoodsData, in table order.
     */
    override fun queryGoodsList(uid: Long): MutableList<GoodsDetailBean.GoodsDetailData>? {
        val sql = "SELECT * FROM t_goods_cart WHERE userId=?"
        val list = ArrayList<GoodsDetailBean.GoodsDetailData>()
        val cusor = myDatabase!!.rawQuery(sql, arrayOf(uid.toString() + ""))
        while (cusor.moveToNext()) {
            val goodsDetailData = setGoodsData(cusor)
            list.add(goodsDetailData)
        }
        cusor.close()
        return list
    }

    /**
     * Both parameters are rebound on every call, so nothing from an earlier delete carries over.
     * It runs outside a transaction.
     */
    override fun deleteGoodsCart(uid: String, commodityId: String) {
        if (deleteStatementGoodsCart == null) {
            deleteStatementGoodsCart = myDatabase!!.compileStatement("delete from t_goods_cart where userId=? and commodityId=?")
        }
        deleteStatementGoodsCart!!.bindString(1, uid)
        deleteStatementGoodsCart!!.bindString(2, commodityId)

        deleteStatementGoodsCart!!.execute()
    }

    /**
     * Returns every note whose n_uid matches, in no set order, because the query has no ORDER BY.
     */
    override fun queryNote(uid: Long): MutableList<Note>? {
        val sql = "SELECT * FROM db_note where n_uid = ? "
        val cusor = myDatabase!!.rawQuery(sql, arrayOf(uid.toString() + ""))
        val list = mutableListOf<Note>()
        while (cusor.moveToNext()) {
            val note = setNoteData(cusor)
            list.add(note)
        }
        cusor.close()
        return list
    }

    /**
     * A note is removed only when both the owner and the note id match.
     */
    override fun deleteNote(uid: Long, postid: Int) {

        if (deleteStatementNote == null) {
            deleteStatementNote = myDatabase!!.compileStatement("delete from db_note where n_uid=? and n_id=?")
        }
        deleteStatementNote!!.bindLong(1, uid)
        deleteStatementNote!!.bindLong(2, postid.toLong())

        deleteStatementNote!!.execute()
    }

    /**
     * The companion still holds this object, so getInstance keeps returning it with a null
     * connection. The cached statements are not recompiled.
     */
    override fun closedDb() {
        if (myDatabase != null) {
            myDatabase!!.close()
            myDatabase = null
        }
    }

    /**
     * A null cursor column gives a null field or 0, depending on the getter.
     */
    private fun setNoteData(cusor: Cursor): Note {
        val note = Note()
        note.uid = cusor.getLong(cusor.getColumnIndex("n_uid"))
        note.createTime = cusor.getString(cusor.getColumnIndex("n_create_time"))
        note.isEncrypt = cusor.getInt(cusor.getColumnIndex("n_encrypt"))
        note.bgColor = cusor.getString(cusor.getColumnIndex("n_bg_color"))
        note.type = cusor.getInt(cusor.getColumnIndex("n_type"))
        note.groupName = cusor.getString(cusor.getColumnIndex("n_group_name"))
        note.content = cusor.getString(cusor.getColumnIndex("n_content"))
        note.title = cusor.getString(cusor.getColumnIndex("n_title"))
        note.groupId = cusor.getInt(cusor.getColumnIndex("n_group_id"))
        val imgStr = cusor.getString(cusor.getColumnIndex("n_img_url"))
        // n_img_url holds the URLs joined by commas, so "a.jpg,b.jpg" becomes two entries added to
        // note.imgUrl, which must not be null. A null or empty value adds nothing.
        if (imgStr != null && imgStr != "") {
            val imgString = imgStr.split(",")
            note.imgUrl!!.addAll(imgString)
        }
        note.updateTime = cusor.getString(cusor.getColumnIndex("n_update_time"))
        note.id = cusor.getInt(cusor.getColumnIndex("n_id"))
        return note
    }

    /**
     * Compiles a new statement on every call. It stamps both create and update time with the
     * current moment. It returns the rowid, or 0 if anything inside the try throws, including the
     * !! on a null uid.
     */
    override fun insertNote(note: Note): Long {
        val sql = "insert into db_note(n_title,n_content,n_group_id,n_group_name,n_type,n_bg_color,n_encrypt,n_create_time,n_update_time,n_uid,n_img_url) values(?,?,?,?,?,?,?,?,?,?,?)"
        val statemen = myDatabase!!.compileStatement(sql)
        var ret: Long = 0
        myDatabase!!.beginTransaction()
        try {
            statemen.bindString(1, note.title)
            statemen.bindString(2, note.content)
            statemen.bindLong(3, note.groupId.toLong())
            statemen.bindString(4, note.groupName)
            statemen.bindLong(5, note.type.toLong())
            statemen.bindString(6, note.bgColor)
            statemen.bindLong(7, note.isEncrypt.toLong())
            statemen.bindString(8, ToolUtils.getCurrentDatetime(Date()))
            statemen.bindString(9, ToolUtils.getCurrentDatetime(Date()))
            statemen.bindLong(10, note.uid!!)
            statemen.bindString(11, note.imgUrl?.let { setImgUrl(it) })
            ret = statemen.executeInsert()
            myDatabase!!.setTransactionSuccessful()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            myDatabase!!.endTransaction()
        }
        return ret
    }

    /**
     * Joins the list with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c" and an
     * empty list becomes "". setNoteData splits this back, which round-trips only when no URL
     * contains a comma.
     */
    private fun setImgUrl(imgUrl: ArrayList<String>): String {
        val buffer = StringBuilder()
        for (index in imgUrl.indices) {
            buffer.append(imgUrl[index])
            if (index != imgUrl.size - 1) {
                buffer.append(",")
            }
        }
        return buffer.toString()
    }

    /**
     * Matches only on n_id, not on the owner. n_create_time and n_uid are left as they were, and
     * n_update_time is refreshed to now. A null imgUrl list stores NULL.
     */
    override fun updateNote(note: Note) {
        val values = ContentValues()
        values.put("n_title", note.title)
        values.put("n_content", note.content)
        values.put("n_group_id", note.groupId)
        values.put("n_group_name", note.groupName)
        values.put("n_type", note.type)
        values.put("n_img_url", note.imgUrl?.let { setImgUrl(it) })
        values.put("n_bg_color", note.bgColor)
        values.put("n_encrypt", note.isEncrypt)
        values.put("n_update_time", ToolUtils.getCurrentDatetime(Date()))

        myDatabase!!.update("db_note", values, "n_id=?", arrayOf(note.id.toString() + ""))
    }

    /**
     * The SQL order is roomId, userId, hotelId, buildId, roomTypeId, which differs from the
     * argument order, so the binds follow the SQL. Returns how many rows were deleted.
     */
    override fun deleteCartData(roomId: Long,hotelId: Long,uid: Long,buildId: Long,roomTypeId: Long): Long {
        if (deleteStatementCartData == null){
            deleteStatementCartData =myDatabase!!.compileStatement("delete from t_cart_room where  roomId=? and userId=? and hotelId=? and buildId=? and roomTypeId=? ")
        }

        deleteStatementCartData!!.bindLong(1, roomId)
        deleteStatementCartData!!.bindLong(2, uid)
        deleteStatementCartData!!.bindLong(3, hotelId)
        deleteStatementCartData!!.bindLong(4, buildId)
        deleteStatementCartData!!.bindLong(5, roomTypeId)

       return  deleteStatementCartData!!.executeUpdateDelete().toLong()
    }

    /**
     * Inserts when queryAvatarUrl finds nothing, otherwise updates. A stored row whose avatarUrl
     * is NULL also reads as null, so it takes the insert branch.
     */
    override fun insertAndUpdateAvatarUrl(uid: Long, url: String?) {
        val avatarUrl = queryAvatarUrl(uid)
        if (avatarUrl == null) {
            if (insAndUp == null) {
                insAndUp = myDatabase!!.compileStatement("insert into t_avatar(uId,avatarUrl) values (?,?)")
            }
            insAndUp!!.bindLong(1,uid)
            SQLiteUtil.bindString(insAndUp!!, 2, url)
            insAndUp!!.executeInsert()
        }else{
            if (statUpdateAvatar == null) {
                statUpdateAvatar = myDatabase!!.compileStatement("update t_avatar set avatarUrl=? where uid=?")
            }
            SQLiteUtil.bindString(statUpdateAvatar!!, 1, url)
            statUpdateAvatar!!.bindLong(2,uid)
            statUpdateAvatar!!.executeUpdateDelete()
        }
    }

    /**
     * If several rows match, the last one read wins. With no match the result is null.
     */
    override fun queryAvatarUrl(uid: Long): String? {
        var avatarUrl : String? =null
        val cursor = myDatabase!!.rawQuery("SELECT * FROM t_avatar where uid=?", arrayOf(uid.toString()+""))
        while (cursor.moveToNext()){
            avatarUrl = cursor.getString(cursor.getColumnIndex("avatarUrl"))
        }
        cursor.close()
        return avatarUrl
    }

    /**
     * Chooses the insert or the update statement depending on whether the key already exists. Both
     * put the time at index 1 and the key at index 2, so the binds below fit either one. Both are
     * run through executeInsert, and the result is only printed.
     */
    override fun addSearchHisInfo(key: String, addTime: String) {
        val statement = if (querySearchHisInfo(key) == null){
            if (insertStatementSearchInfo == null){
                insertStatementSearchInfo = myDatabase!!.compileStatement("INSERT OR IGNORE INTO db_search_his(search_add_time,search_key) VALUES (?,?)")
            }
            insertStatementSearchInfo
        }else{
            if (updateStatementSearchInfo == null){
                updateStatementSearchInfo = myDatabase!!.compileStatement("UPDATE db_search_his SET search_add_time=? WHERE search_key = ?")
            }
            updateStatementSearchInfo
        }
        statement?.let { SQLiteUtil.bindString(it, 2, key) }
        statement?.let { SQLiteUtil.bindString(it, 1, addTime) }
        val insert = statement!!.executeInsert()
        println(insert)
    }

    /**
     * Both deleteSearchHisInfo overloads share this field. Setting it back to null after each run
     * makes the next call compile its own SQL instead of reusing the other overload's statement.
     */
    override fun deleteSearchHisInfo() {
        if (deleteStatementSearchInfo == null){
            deleteStatementSearchInfo = myDatabase!!.compileStatement("DELETE FROM db_search_his")
        }
        deleteStatementSearchInfo!!.executeUpdateDelete()
        deleteStatementSearchInfo = null
    }

    /**
     * Returns the last row matching the key, or null when the key is absent.
     */
    override fun querySearchHisInfo(key: String): SearchInfo? {
        var searchInfo : SearchInfo? = null
        val cursor = myDatabase!!.rawQuery("SELECT * from db_search_his where search_key = ?", arrayOf(key))
        if (cursor != null){
            while (cursor.moveToNext()){
                searchInfo = setSearchInfo(cursor)
            }
        }
        cursor.close()
        return searchInfo
    }

    /**
     * Reads the id from the column "_ids", together with the time and key text.
     */
    private fun setSearchInfo(cursor: Cursor): SearchInfo {
        val info = SearchInfo()
        info._id = cursor.getInt(cursor.getColumnIndex("_ids"))
        info.addTime = cursor.getString(cursor.getColumnIndex("search_add_time"))
        info.key = cursor.getString(cursor.getColumnIndex("search_key"))
        return info
    }

    /**
     * Sorts by search_add_time as text, descending, so newest comes first only when the stored
     * time format sorts that way.
     */
    override fun querySearchHisInfoList(): MutableList<SearchInfo>{
        val list = mutableListOf<SearchInfo>()
        val cursor = myDatabase!!.rawQuery("SELECT * from db_search_his ORDER BY search_add_time DESC ", null)
        if (cursor != null){
            while (cursor.moveToNext()){
                list.add(setSearchInfo(cursor))
            }
        }
        cursor.close()
        return list
    }

    /**
     * Because the field is cleared after every delete, this SQL is always compiled fresh here,
     * even after a clear-all.
     */
    override fun deleteSearchHisInfo(key: String) {
        if (deleteStatementSearchInfo == null){
            deleteStatementSearchInfo = myDatabase!!.compileStatement("DELETE FROM db_search_his where search_key=? ")
        }
        deleteStatementSearchInfo?.let { SQLiteUtil.bindString(it, 1, key) }
        deleteStatementSearchInfo!!.executeUpdateDelete()
        deleteStatementSearchInfo = null
    }


    companion object {
        @Volatile
        var instance: BookSqliteDatabase? = null

        /**
         * Only the Context from the first successful call is used. Later Contexts are ignored once
         * the instance exists.
         */
        fun getInstance(c: Context): BookSqliteDatabase {
            if (instance == null) {
                synchronized(BookSqliteDatabase::class) {
                    if (instance == null) {
                        instance =
                                BookSqliteDatabase(c)
                    }
                }
            }
            return instance!!
        }
    }
}
