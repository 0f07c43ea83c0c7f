/*
 * Implements each SearchDao method by hand over a RoomDatabase. Writes run inside
 * CoroutinesRoom.execute within an explicit transaction. observeSearch returns a flow that reruns
 * its query whenever search_media_history changes. Cursor rows are mapped to SearchMediaHistory,
 * with DatabaseConverters turning the types list into and out of one text column.
 */
package app.search

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import app.data.DatabaseConverters
import com.tencent.dcloud.common.protocol.iblock.search.entities.SearchMediaHistory
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * SearchDao 的 Room 实现，与 SearchDB_Impl 一起使用。
 */
class SearchDaoImpl(private val __db: RoomDatabase) : SearchDao {
    /**
     * Turns the types list into one string on insert and back on read, so both directions must
     * agree on the stored format.
     */
    private val __converters = DatabaseConverters()

    private val __insertionAdapterOfSearchMediaHistory =
        object : EntityInsertionAdapter<SearchMediaHistory>(__db) {
            // nullif(?, 0) stores NULL for an id of 0, so SQLite assigns a new id. Any other id
            // replaces the row with that id.
            override fun createQuery(): String =
                "INSERT OR REPLACE INTO `search_media_history` (`id`,`keyword`,`scope`,`types`) VALUES (nullif(?, 0),?,?,?)"

            override fun bind(statement: SupportSQLiteStatement, entity: SearchMediaHistory) {
                // Binding indexes follow the column list: 1 id, 2 keyword, 3 scope, 4 types.
                statement.bindLong(1, entity.id)
                statement.bindString(2, entity.keyword)
                val scope = entity.scope
                // scope is nullable and is bound as SQL NULL when absent.
                if (scope == null) statement.bindNull(3) else statement.bindString(3, scope)
                statement.bindString(4, __converters.searchTypeListToString(entity.types))
            }
        }

    private val __deletionAdapterOfSearchMediaHistory =
        object : EntityDeletionOrUpdateAdapter<SearchMediaHistory>(__db) {
            override fun createQuery(): String = "DELETE FROM `search_media_history` WHERE `id` = ?"

            override fun bind(statement: SupportSQLiteStatement, entity: SearchMediaHistory) {
                // Deletes by primary key only; the entity's other fields play no part.
                statement.bindLong(1, entity.id)
            }
        }

    override suspend fun insertHistory(history: SearchMediaHistory) {
        // The true flag runs this block through Room's transaction path. The explicit begin and
        // end below wrap the single insert.
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfSearchMediaHistory.insert(history)
                // Without this mark, endTransaction rolls the insert back.
                __db.setTransactionSuccessful()
            } finally {
                // Runs even when the insert throws, so the transaction is always closed and
                // commits only if it was marked successful.
                __db.endTransaction()
            }
        })
    }

    override fun observeSearch(limit: Int): Flow<List<SearchMediaHistory>> {
        // One bind argument for the LIMIT placeholder. The bound statement is reused for every
        // rerun of the flow.
        val _statement = RoomSQLiteQuery.acquire("SELECT * FROM search_media_history ORDER BY id DESC LIMIT ?", 1)
        _statement.bindLong(1, limit.toLong())
        // false means reads need no transaction. Listing the table makes the flow call call()
        // again each time that table is invalidated.
        return CoroutinesRoom.createFlow(__db, false, arrayOf("search_media_history"), object : Callable<List<SearchMediaHistory>> {
            override fun call(): List<SearchMediaHistory> {
                // Each emission opens a fresh cursor on the same bound statement.
                val _cursor: Cursor = query(__db, _statement, false, null)
                try {
                    // Column indexes are looked up by name and throw if a column is missing.
                    val _id = getColumnIndexOrThrow(_cursor, "id")
                    val _keyword = getColumnIndexOrThrow(_cursor, "keyword")
                    val _scope = getColumnIndexOrThrow(_cursor, "scope")
                    val _types = getColumnIndexOrThrow(_cursor, "types")
                    // Sized to the row count; an empty table yields an empty list rather than
                    // null.
                    val _result = ArrayList<SearchMediaHistory>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        _result.add(
                            SearchMediaHistory(
                                _cursor.getLong(_id),
                                _cursor.getString(_keyword),
                                if (_cursor.isNull(_scope)) null else _cursor.getString(_scope),
                                __converters.stringToSearchTypeList(_cursor.getString(_types))
                            )
                        )
                    }
                    return _result
                } finally {
                    // The cursor closes on every path, but the statement stays open for later
                    // reruns.
                    _cursor.close()
                }
            }

            // The pooled statement is released only when this callable is garbage collected,
            // because the flow may rerun the query at any time until then.
            protected fun finalize() {
                _statement.release()
            }
        })
    }

    override suspend fun deleteHistory(history: SearchMediaHistory) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                // An id that matches no row deletes nothing.
                __deletionAdapterOfSearchMediaHistory.handle(history)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    override suspend fun clearHistory() {
        CoroutinesRoom.execute(__db, true, Callable {
            // A new statement is compiled on each call and is closed in finally, after the
            // transaction ends.
            val _stmt = __db.compileStatement("DELETE FROM search_media_history")
            __db.beginTransaction()
            try {
                _stmt.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
                _stmt.close()
            }
        })
    }

    override suspend fun preloadIndex(): Int {
        val _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM search_media_history", 0)
        // The cancellation signal lets a cancelled coroutine stop the query. false means it runs
        // outside a transaction.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val _cursor = query(__db, _statement, false, null)
            try {
                // COUNT(*) returns one row. The 0 covers a cursor that has no row at all.
                if (_cursor.moveToFirst()) _cursor.getInt(0) else 0
            } finally {
                _cursor.close()
                // Released right away because this statement serves one query, unlike the flow's
                // statement.
                _statement.release()
            }
        })
    }
}
