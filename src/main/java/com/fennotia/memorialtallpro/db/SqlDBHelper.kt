/*
 * Builds the local SQLite schema through Anko's ManagedSQLiteOpenHelper and shares one helper per
 * process. The framework calls onCreate only when the database file does not exist yet, and it
 * creates the reservation, order-service, room-cart, goods-cart, avatar, note and search-history
 * tables in one pass. Callers go through getInstance, which builds the helper once from the
 * application context under a lock so that they all share it.
 */
package com.fennotia.memorialtallpro.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.AUTOINCREMENT
import org.jetbrains.anko.db.DEFAULT
import org.jetbrains.anko.db.INTEGER
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper
import org.jetbrains.anko.db.NOT_NULL
import org.jetbrains.anko.db.PRIMARY_KEY
import org.jetbrains.anko.db.TEXT
import org.jetbrains.anko.db.createTable

/**
 * Passes a null cursor factory, so queries get SQLite's default cursors; the file name and version
 * come from the companion constants.
 */
class SqlDBHelper(
        ctx: Context
): ManagedSQLiteOpenHelper(ctx,DB_NAME,null,DB_VERSION) {
    override fun onCreate(db: SQLiteDatabase?) {
        // The true flag makes Anko emit CREATE TABLE IF NOT EXISTS, so an existing table with this
        // name is left alone instead of raising an error; the !! throws if the framework hands
        // over a null database.
        db!!.createTable("t_order_reservation",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "reservationName" to TEXT+NOT_NULL,//		预约人姓名
                "cardType" to INTEGER,//	证件类型
                "cardId" to TEXT,//	证件号
                "phoneNum" to INTEGER,//	联系电话
                "email" to TEXT,//	邮箱
                "createDate" to TEXT//创建时间
        )

        // Anko's DEFAULT writes its argument into the SQL text as it stands, so 0.toString()
        // produces DEFAULT 0 on these numeric columns.
        db.createTable("t_order_server_parent",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "orderId" to INTEGER+ DEFAULT(0.toString()),//订单id
                "serverType" to INTEGER+ DEFAULT(0.toString()),//服务类型
                "createDate" to TEXT+NOT_NULL,
                "severTypeId" to INTEGER+ DEFAULT(0.toString()),//类型id
                "telephone" to TEXT,
                "isSelected" to INTEGER+ DEFAULT(1.toString()),
                "contacts" to TEXT//联系人
        )

        db.createTable("t_order_server_child_1",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "severTypeId" to INTEGER+ DEFAULT(0.toString()),//类型id
                "orderId" to INTEGER+ DEFAULT(0.toString()),//		order id
                "createDate" to TEXT,
                "personNum" to INTEGER+ DEFAULT(1.toString()),//人数
                "receiveAddress" to TEXT,//收货地址
                "receiveDate" to TEXT,//收货时间
                "cartype" to TEXT,//车类型
                "price" to TEXT,
                "cartNum" to INTEGER
        )

        db.createTable("t_cart_room",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "roomNum" to TEXT,//	房间编号
                "roomType" to TEXT,//房间类型
                "roomTypeId" to TEXT,//房间类型id
                "roomMaxPerson" to INTEGER+ DEFAULT(1.toString()),//		每个房间最多可住人数
                "status" to INTEGER,//入住状态
                "startTime" to TEXT,//入住时间
                "endTime" to TEXT,//	离店时间
                "hotelName" to TEXT,//酒店名称
                "roomPrice" to TEXT,//		房价
                "roomId" to TEXT,//房间id
                "createDate" to TEXT,//操作时间
                "userId" to TEXT,
                "hotelId" to TEXT,
                "orderNo" to TEXT,
                "buildId" to TEXT,
                "floor" to TEXT
        )

        db.createTable("t_goods_cart",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "name" to TEXT,
                "remark" to TEXT,
                "hotelId" to TEXT,
                "price" to TEXT,
                "deposit" to INTEGER,
                "goodsNum" to INTEGER,
                "brand" to TEXT,
                "commodityId" to TEXT,
                "goodsUnit" to TEXT+ DEFAULT("x"),
                "picture" to TEXT,
                "userId" to TEXT
        )

        db.createTable("t_avatar",true,
                "_id" to INTEGER + PRIMARY_KEY + AUTOINCREMENT,
                "avatarUrl" to TEXT,
                "uId" to TEXT

        )


        // These raw statements have no IF NOT EXISTS and would throw if the table were already
        // there, which does not happen on a fresh file; SQLite gives varchar columns TEXT affinity
        // and datetime columns NUMERIC affinity.
        db.execSQL("create table db_note(n_id integer primary key autoincrement, n_title varchar, n_content varchar, n_group_id integer, n_group_name varchar, n_type integer, n_bg_color varchar, n_encrypt integer, n_create_time datetime,n_update_time datetime,n_uid integer,n_img_url text)")
        db.execSQL("CREATE TABLE [db_search_his] ([_ids] INTEGER PRIMARY KEY AUTOINCREMENT,[search_key] VARCHAR,[search_add_time] VARCHAR)")
    }

    /**
     * The framework calls this when DB_VERSION is raised above the version stored in the file;
     * with an empty body, existing files keep the tables they already have.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    companion object {
        private var instance: SqlDBHelper? =null
        val DB_VERSION = 1
        val DB_NAME = "wisdom.db"
        /**
         * Synchronized so that two threads cannot both see null and build separate helpers;
         * keeping the application context means the singleton holds on to no Activity.
         */
        @Synchronized
        fun getInstance(ctx: Context):SqlDBHelper{
            if (instance==null){
                instance = SqlDBHelper(ctx.applicationContext)
            }
            return instance!!
        }
    }

}
