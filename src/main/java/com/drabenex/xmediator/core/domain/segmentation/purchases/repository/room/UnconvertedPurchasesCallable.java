/*
 * Runs the query from PurchasesDaoImpl.queryUnconverted and rebuilds a full PurchaseEntity from
 * every row it returns. Column positions are looked up by name once before the loop, because
 * SELECT * follows the table's column order rather than a fixed list. A missing column throws
 * before any row is read. In finally, the cursor is closed and the pooled query released, whether
 * mapping succeeds or throws.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class UnconvertedPurchasesCallable implements Callable<List<PurchaseEntity>> {
    public final PurchasesDaoImpl dao;
    public final RoomSQLiteQuery query;
    public UnconvertedPurchasesCallable(PurchasesDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    @NonNull
    public final List<PurchaseEntity> call() {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "session_id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
            final int _cursorIndexOfAmountUsd = CursorUtil.getColumnIndexOrThrow(_cursor, "amount_usd");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Pre-sized to the row count; no rows gives an empty list rather than null.
            final List<PurchaseEntity> _result = new ArrayList<PurchaseEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PurchaseEntity _item;
                // id, session_id, date, amount and currency are read without null checks; only the
                // three nullable fields get one.
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpSessionId;
                _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                final long _tmpDate;
                _tmpDate = _cursor.getLong(_cursorIndexOfDate);
                final double _tmpAmount;
                _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
                final String _tmpCurrency;
                _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
                final Double _tmpAmountUsd;
                // Under the amount_usd IS NULL filter in queryUnconverted, this branch yields null
                // for every row that query returns.
                if (_cursor.isNull(_cursorIndexOfAmountUsd)) {
                    _tmpAmountUsd = null;
                } else {
                    _tmpAmountUsd = _cursor.getDouble(_cursorIndexOfAmountUsd);
                }
                final String _tmpSku;
                if (_cursor.isNull(_cursorIndexOfSku)) {
                    _tmpSku = null;
                } else {
                    _tmpSku = _cursor.getString(_cursorIndexOfSku);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                // Argument order must match the PurchaseEntity constructor, which is the same
                // order as the insert's column list.
                _item = new PurchaseEntity(_tmpId,_tmpSessionId,_tmpDate,_tmpAmount,_tmpCurrency,_tmpAmountUsd,_tmpSku,_tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            query.release();
        }
    }
}
