/*
 * Runs a single insert of a SessionStatsEntity through the DAO's insertion adapter inside its own
 * transaction, packaged as a Callable that returns Unit.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertSessionStatsCallable implements Callable<Unit> {
    public final SessionStatsEntity entity;
    public final SessionStatsDaoImpl dao;

    public InsertSessionStatsCallable(SessionStatsDaoImpl sessionStatsDaoImpl, SessionStatsEntity entity) {
        this.dao = sessionStatsDaoImpl;
        this.entity = entity;
    }

    @Override
    @NonNull
    public Unit call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.sessionStatsInsertionAdapter.insert(this.entity);
            this.dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Ending without setTransactionSuccessful, as when insert throws, rolls the insert
            // back before the exception propagates.
            this.dao.database.endTransaction();
        }
    }
}
