/*
 * Turns a PurchaseEntity into one row of the purchases table: createQuery supplies an insert with
 * eight placeholders and bind fills them from the entity. PurchasesDaoImpl creates one adapter,
 * and InsertPurchaseCallable uses it inside a transaction.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase_Impl;

public final class PurchaseInsertionAdapter extends EntityInsertionAdapter<PurchaseEntity> {
    public PurchaseInsertionAdapter(SessionStatsDatabase_Impl database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // With OR ABORT, a row that breaks a table constraint undoes this statement and makes the
        // insert throw, so the transaction is not marked successful.
        return "INSERT OR ABORT INTO `purchases` (`id`,`session_id`,`date`,`amount`,`currency`,`amount_usd`,`sku`,`name`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(@NonNull SupportSQLiteStatement statement, @NonNull PurchaseEntity entity) {
        // Indices are 1-based and follow the column list order in createQuery.
        statement.bindString(1, entity.id);
        statement.bindString(2, entity.sessionId);
        statement.bindLong(3, entity.date);
        statement.bindDouble(4, entity.amount);
        statement.bindString(5, entity.currency);
        // amountUsd, sku and name may be null and go through bindNull; a null amountUsd is what
        // queryUnconverted later selects on.
        if (entity.amountUsd == null) {
            statement.bindNull(6);
        } else {
            statement.bindDouble(6, entity.amountUsd);
        }
        if (entity.sku == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.sku);
        }
        if (entity.name == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.name);
        }
    }
}
