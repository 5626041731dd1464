/*
 * Writes one double value for one session id through the DAO's shared
 * updateRewardedImpressionsStatement, binding the value to index 1 and the id to index 2, then
 * runs it in its own transaction and returns Unit as a Callable.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateSessionEcpmThirdCallable implements Callable {
    public final double value;
    public final String sessionId;
    public final SessionStatsDaoImpl dao;

    public UpdateSessionEcpmThirdCallable(SessionStatsDaoImpl sessionStatsDaoImpl, double value, String sessionId) {
        this.dao = sessionStatsDaoImpl;
        this.value = value;
        this.sessionId = sessionId;
    }

    @Override
    @NonNull
    public Object call() {
        SupportSQLiteStatement statement = this.dao.updateRewardedImpressionsStatement.acquire();
        statement.bindDouble(1, this.value);
        statement.bindString(2, this.sessionId);
        Unit unit;
        try {
            this.dao.database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                this.dao.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        } finally {
            // Released in the outer finally so the shared statement goes back to the DAO even when
            // execution or the transaction throws.
            this.dao.updateRewardedImpressionsStatement.release(statement);
        }
        return unit;
    }
}
