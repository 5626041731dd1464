/*
 * Provides Room access to the purchases table. Each method builds a Callable and passes it to
 * CoroutinesRoom.execute, which runs it off the calling thread and resumes the given continuation
 * with its result. Writes pass true so Room runs them on its transaction executor. Reads pass
 * false plus a CancellationSignal, so cancelling the coroutine can stop the query. The insertion
 * adapter and update statement are created once here, and the callables reach them through this
 * dao's public fields.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase_Impl;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PurchasesDaoImpl implements PurchasesDao {
    public final SessionStatsDatabase_Impl database;

    /**
     * Created once per dao and reused for every insertPurchase call.
     */
    public final PurchaseInsertionAdapter insertionAdapter;

    public final UpdateAmountUsdStatement updateStatement;

    public PurchasesDaoImpl(@NonNull SessionStatsDatabase_Impl database) {
        this.database = database;
        this.insertionAdapter = new PurchaseInsertionAdapter(database);
        this.updateStatement = new UpdateAmountUsdStatement(database);
    }

    @Override
    public final Object insertPurchase(final PurchaseEntity report,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new InsertPurchaseCallable(this, report), $completion);
    }

    @Override
    public final Object updateAmountUsd(final String id, final double amountUsd,
            final Continuation<? super Unit> $completion) {
        // The callable takes amountUsd before id, the reverse of this method's parameter order.
        return CoroutinesRoom.execute(database, true, new UpdateAmountUsdCallable(this, amountUsd, id), $completion);
    }

    @Override
    public final Object queryUnconverted(final Continuation<? super List<PurchaseEntity>> $completion) {
        // Rows whose amount_usd is NULL are the purchases that have no USD amount yet.
        final String _sql = "\n            SELECT *\n            FROM purchases\n            WHERE amount_usd IS NULL\n        ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new UnconvertedPurchasesCallable(this, _statement), $completion);
    }

    @Override
    public final Object queryStats(final long from, final long until,
            final Continuation<? super List<PurchasesStatsReportEntity>> $completion) {
        // Groups purchases dated within from and until by sku, and all NULL skus fall into one
        // group. BETWEEN includes both ends, so with from=100 and until=200, rows dated 100, 150
        // and 200 all count.
        final String _sql = "\n            SELECT\n                sku                 AS sku,\n                COUNT(id)           AS purchaseCount,\n                SUM(amount_usd)     AS totalAmount,\n                SUM(CASE WHEN amount_usd IS NULL THEN 1 ELSE 0 END) AS unconvertedCount\n            FROM purchases\n            WHERE date BETWEEN ? AND ?\n            GROUP BY sku\n        ";
        // 2 is the placeholder count; from binds to the first ? and until to the second.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        _argIndex = 2;
        _statement.bindLong(_argIndex, until);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new StatsCallable(this, _statement), $completion);
    }
}
