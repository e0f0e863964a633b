// Stand-in for Anko (org.jetbrains.anko.db): SQLite open helper base and CREATE TABLE builder.
@file:Suppress("FunctionName")

package org.jetbrains.anko.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * This stub adds nothing to SQLiteOpenHelper, while Anko's class also has use { }, which opens and
 * closes the database through a shared counter.
 */
abstract class ManagedSQLiteOpenHelper(ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) :
    SQLiteOpenHelper(ctx, name, factory, version)

class SqlTypeModifier(val modifier: String)

class SqlType(private val definition: String) {
    operator fun plus(m: SqlTypeModifier) = SqlType("$definition ${m.modifier}")
    override fun toString() = definition
}

val INTEGER = SqlType("INTEGER")
val TEXT = SqlType("TEXT")
val PRIMARY_KEY = SqlTypeModifier("PRIMARY KEY")
val AUTOINCREMENT = SqlTypeModifier("AUTOINCREMENT")
val NOT_NULL = SqlTypeModifier("NOT NULL")

/** [value] goes into the SQL as written, e.g. DEFAULT("0") gives DEFAULT 0. */
fun DEFAULT(value: String) = SqlTypeModifier("DEFAULT $value")

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val ifNot = if (ifNotExists) "IF NOT EXISTS " else ""
    execSQL(columns.joinToString(", ", "CREATE TABLE $ifNot`$tableName`(", ")") { (name, type) -> "`$name` $type" })
}
