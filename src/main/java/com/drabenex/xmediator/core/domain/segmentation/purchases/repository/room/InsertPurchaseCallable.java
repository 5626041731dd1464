/*
 * Runs one purchase insert inside a database transaction and returns Unit, so
 * PurchasesDaoImpl.insertPurchase can hand it to CoroutinesRoom.execute.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertPurchaseCallable implements Callable<Unit> {
    public final PurchasesDaoImpl dao;
    public final PurchaseEntity purchase;
    public InsertPurchaseCallable(PurchasesDaoImpl dao, PurchaseEntity purchase) {
        this.dao = dao;
        this.purchase = purchase;
    }

    @Override
    @NonNull
    public final Unit call() {
        dao.database.beginTransaction();
        try {
            dao.insertionAdapter.insert(purchase);
            // Reached only when insert returns; if insert throws, endTransaction ends the
            // transaction without committing.
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
