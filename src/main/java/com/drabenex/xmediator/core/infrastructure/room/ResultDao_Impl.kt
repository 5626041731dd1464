/*
 * Implements ResultDao on a RoomDatabase and runs every statement through CoroutinesRoom.execute,
 * with the transaction flag set for writes and clear for reads. Inserts use a reusable insertion
 * adapter, and the two trims use shared DELETE statements that are acquired, bound and released
 * around each use. Reads take a pooled RoomSQLiteQuery, bind it, and turn the cursor into a result
 * with a reader function. The SQL repeats the queries declared on ResultDao, and each bind call
 * must match its placeholder position.
 */
package com.drabenex.xmediator.core.infrastructure.room

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement
import java.util.concurrent.Callable

// Written by hand in the form Room's annotation processor gives; no processor runs in this build.
@Suppress("ClassName")
class ResultDao_Impl(private val database: RoomDatabase) : ResultDao {

    /**
     * Binds the entity's eight fields in the order of the INSERT's column list. nullif(?, 0) turns
     * an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A nonzero id is kept, and
     * if it clashes with an existing row the insert aborts with an exception.
     */
    private val insertionAdapter = object : EntityInsertionAdapter<WaterfallResultEntity>(database) {
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `WaterfallResults` (`id`,`placementId`,`adType`,`network`,`sessionCounter`,`ecpm`,`latency`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: WaterfallResultEntity) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.placementId)
            statement.bindString(3, entity.adType)
            statement.bindString(4, entity.network)
            statement.bindLong(5, entity.sessionCounter)
            statement.bindDouble(6, entity.ecpm.toDouble())
            statement.bindLong(7, entity.latency)
            statement.bindLong(8, entity.timestamp)
        }
    }

    private val trimWaterfallResultsStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM WaterfallResults WHERE timestamp < ? AND id NOT IN (SELECT id FROM WaterfallResults ORDER BY timestamp DESC LIMIT ?)"
    }

    /**
     * A row older than the cutoff is deleted only if its placement has at least keepCount rows
     * with a strictly later timestamp. With keepCount 2, rows at 1, 2 and 3, and a cutoff of 3,
     * only the row at 1 goes. Rows sharing a timestamp don't count for each other.
     */
    private val trimImpressionDetailsStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "DELETE FROM WaterfallResults WHERE timestamp < ? AND (SELECT COUNT(*) FROM WaterfallResults AS newer WHERE newer.placementId = WaterfallResults.placementId AND newer.timestamp > WaterfallResults.timestamp) >= ?"
    }

    override suspend fun insert(waterfallResult: WaterfallResultEntity) {
        // The true flag runs the block on Room's transaction dispatcher; the explicit begin and
        // end make the insert all-or-nothing.
        CoroutinesRoom.execute(database, true, Callable {
            database.beginTransaction()
            try {
                insertionAdapter.insert(waterfallResult)
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }
        })
    }

    /**
     * delete takes the cutoff before keepCount, matching the SQL's placeholder order rather than
     * this method's parameter order. keepCount counts rows across the whole table: 0 deletes
     * everything older than the cutoff, and a negative value means no LIMIT in SQLite, so nothing
     * is deleted.
     */
    override suspend fun trimWaterfallResults(keepCount: Int, timestamp: Long) =
        delete(trimWaterfallResultsStatement, timestamp, keepCount)

    override suspend fun getEcpmsSince(placementId: String, minTimestamp: Long): List<Float> =
        select(
            "SELECT ecpm FROM WaterfallResults WHERE placementId = ? AND timestamp >= ? ORDER BY timestamp ASC",
            2,
            { bindString(1, placementId); bindLong(2, minTimestamp) }
        ) { cursor ->
            val ecpms = ArrayList<Float>(cursor.count)
            while (cursor.moveToNext()) {
                ecpms.add(cursor.getFloat(0))
            }
            ecpms
        }

    /**
     * Keeps sessions from currentSession - windowSize upward, including any above currentSession:
     * with current 10 and window 2, sessions 8, 9 and 10 come back. Rows come newest session
     * first, and oldest first within a session.
     */
    override suspend fun getResultsInWindow(adUnitName: String, currentSession: Long, windowSize: Int): List<WaterfallNetwork> =
        select(
            "SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = ? AND sessionCounter >= ? - ? ORDER BY sessionCounter DESC, timestamp ASC",
            3,
            { bindString(1, adUnitName); bindLong(2, currentSession); bindLong(3, windowSize.toLong()) },
            ::readNetworks
        )

    /**
     * A keepCount of zero or less makes the count test true for every row, so all rows older than
     * the cutoff are deleted.
     */
    override suspend fun trimImpressionDetails(keepCount: Int, timestamp: Long) =
        delete(trimImpressionDetailsStatement, timestamp, keepCount)

    /**
     * On an empty table MAX yields one NULL row, which readNullableLong turns into null.
     */
    override suspend fun getLatestSessionCounter(): Long? =
        select("SELECT MAX(sessionCounter) FROM WaterfallResults", 0, {}, ::readNullableLong)

    override suspend fun getLatestTimestamp(placementId: String): Long? =
        select(
            "SELECT MAX(timestamp) FROM WaterfallResults WHERE placementId = ?",
            1,
            { bindString(1, placementId) },
            ::readNullableLong
        )

    override suspend fun getRecentResults(placementId: String, limit: Int): List<WaterfallNetwork> =
        select(
            "SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = ? ORDER BY timestamp DESC LIMIT ?",
            2,
            { bindString(1, placementId); bindLong(2, limit.toLong()) },
            ::readNetworks
        )

    override suspend fun countBySessionAndAdUnit(sessionCounter: Long, adUnitId: String): Long =
        select(
            "SELECT COUNT(*) FROM WaterfallResults WHERE sessionCounter = ? AND placementId = ?",
            2,
            { bindLong(1, sessionCounter); bindString(2, adUnitId) }
        ) { cursor -> if (cursor.moveToFirst()) cursor.getLong(0) else 0L }

    override suspend fun getResultsForSession(placementId: String, sessionCounter: Long, limit: Int): List<WaterfallNetwork> =
        select(
            "SELECT ecpm, network, sessionCounter, timestamp FROM WaterfallResults WHERE placementId = ? AND sessionCounter = ? ORDER BY timestamp DESC LIMIT ?",
            3,
            { bindString(1, placementId); bindLong(2, sessionCounter); bindLong(3, limit.toLong()) },
            ::readNetworks
        )

    /**
     * The compiled statement is shared and reused. Releasing it in the outer finally hands it back
     * even when the update or the transaction throws.
     */
    private suspend fun delete(sharedStatement: SharedSQLiteStatement, timestamp: Long, keepCount: Int) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = sharedStatement.acquire()
            statement.bindLong(1, timestamp)
            statement.bindLong(2, keepCount.toLong())
            try {
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                sharedStatement.release(statement)
            }
        })
    }

    /**
     * argCount must equal the number of ? in sql, because the pooled query is sized by it. bind
     * runs on the caller's thread before dispatch, and the cursor and query are released after
     * read returns or throws.
     */
    private suspend fun <T> select(
        sql: String,
        argCount: Int,
        bind: RoomSQLiteQuery.() -> Unit,
        read: (Cursor) -> T
    ): T {
        val statement = RoomSQLiteQuery.acquire(sql, argCount)
        statement.bind()
        val cancellationSignal = CancellationSignal()
        return CoroutinesRoom.execute(database, false, cancellationSignal, Callable {
            val cursor = database.query(statement, null)
            try {
                read(cursor)
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    /**
     * Column indexes are looked up by name, so every SELECT using this reader must return ecpm,
     * network, sessionCounter and timestamp, or getColumnIndexOrThrow throws.
     */
    private fun readNetworks(cursor: Cursor): List<WaterfallNetwork> {
        val ecpmIndex = cursor.getColumnIndexOrThrow("ecpm")
        val networkIndex = cursor.getColumnIndexOrThrow("network")
        val sessionCounterIndex = cursor.getColumnIndexOrThrow("sessionCounter")
        val timestampIndex = cursor.getColumnIndexOrThrow("timestamp")
        val result = ArrayList<WaterfallNetwork>(cursor.count)
        while (cursor.moveToNext()) {
            result.add(
                WaterfallNetwork(
                    cursor.getFloat(ecpmIndex),
                    cursor.getString(networkIndex),
                    cursor.getLong(sessionCounterIndex),
                    cursor.getLong(timestampIndex)
                )
            )
        }
        return result
    }

    private fun readNullableLong(cursor: Cursor): Long? =
        if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
}
