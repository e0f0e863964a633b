// Stand-in for com.wisdomhotel.db: statement binding that takes null.
package com.wisdomhotel.db

import android.database.sqlite.SQLiteStatement

object SQLiteUtil {
    fun bindString(statement: SQLiteStatement, index: Int, value: String?) {
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)
    }
}
