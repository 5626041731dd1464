/*
 * Runs the per-sku stats query built by PurchasesDaoImpl.queryStats and maps each row to a
 * PurchasesStatsReportEntity. Columns are read by position, so the SELECT must keep the order sku,
 * purchaseCount, totalAmount, unconvertedCount.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class StatsCallable implements Callable<List<PurchasesStatsReportEntity>> {
    public final PurchasesDaoImpl dao;
    public final RoomSQLiteQuery query;
    public StatsCallable(PurchasesDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    @NonNull
    public final List<PurchasesStatsReportEntity> call() {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // Pre-sized to the row count; no rows gives an empty list.
            final List<PurchasesStatsReportEntity> _result = new ArrayList<PurchasesStatsReportEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PurchasesStatsReportEntity _item;
                final String _tmpSku;
                // The NULL-sku group keeps a null sku.
                if (_cursor.isNull(0)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(0);
                }
                final int _tmpPurchaseCount;
                _tmpPurchaseCount = _cursor.getInt(1);
                final double _tmpTotalAmount;
                _tmpTotalAmount = _cursor.getDouble(2);
                final int _tmpUnconvertedCount;
                _tmpUnconvertedCount = _cursor.getInt(3);
                // Example: a sku with three purchases, two converted at 1.5 and 2.0, gives
                // purchaseCount 3, totalAmount 3.5, unconvertedCount 1.
                _item = new PurchasesStatsReportEntity(_tmpSku,_tmpPurchaseCount,_tmpTotalAmount,_tmpUnconvertedCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }
}
