/*
 * Sets amount_usd for one purchase id through the dao's shared UPDATE statement inside a
 * transaction. The statement is borrowed with acquire and handed back with release in finally,
 * even when the update throws.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateAmountUsdCallable implements Callable<Unit> {
    public final PurchasesDaoImpl dao;
    public final double amountUsd;
    public final String id;
    public UpdateAmountUsdCallable(PurchasesDaoImpl dao, double amountUsd, String id) {
        this.dao = dao;
        this.amountUsd = amountUsd;
        this.id = id;
    }

    @Override
    @NonNull
    public final Unit call() {
        final SupportSQLiteStatement _stmt = dao.updateStatement.acquire();
        int _argIndex = 1;
        // Index 1 is the SET value and index 2 the WHERE id, matching the query text.
        _stmt.bindDouble(_argIndex, amountUsd);
        _argIndex = 2;
        _stmt.bindString(_argIndex, id);
        try {
            dao.database.beginTransaction();
            try {
                // The affected-row count is not checked, so an unknown id updates nothing and the
                // call still returns normally.
                _stmt.executeUpdateDelete();
                dao.database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                dao.database.endTransaction();
            }
        } finally {
            dao.updateStatement.release(_stmt);
        }
    }
}
