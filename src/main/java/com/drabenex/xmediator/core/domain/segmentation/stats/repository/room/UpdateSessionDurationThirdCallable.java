/*
 * Runs the DAO's updateAppOpenClosesStatement for one session inside a transaction and returns
 * Unit. It is a Callable, so the caller chooses the thread it runs on.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class UpdateSessionDurationThirdCallable implements Callable {
    public final long value;
    public final String sessionId;
    public final SessionStatsDaoImpl dao;

    public UpdateSessionDurationThirdCallable(SessionStatsDaoImpl sessionStatsDaoImpl, long value, String sessionId) {
        this.dao = sessionStatsDaoImpl;
        this.value = value;
        this.sessionId = sessionId;
    }

    @Override
    @NonNull
    public Object call() {
        // The statement is shared, so it is acquired here and released in the outer finally, even
        // if the transaction throws.
        SupportSQLiteStatement statement = this.dao.updateAppOpenClosesStatement.acquire();
        // The value goes to the first placeholder and the session id to the second, in the order
        // of the statement's query.
        statement.bindLong(1, this.value);
        statement.bindString(2, this.sessionId);
        Unit unit;
        try {
            this.dao.database.beginTransaction();
            try {
                // If this throws, setTransactionSuccessful is skipped, endTransaction rolls the
                // update back and the exception reaches the caller.
                statement.executeUpdateDelete();
                this.dao.database.setTransactionSuccessful();
                unit = Unit.INSTANCE;
            } finally {
                this.dao.database.endTransaction();
            }
        } finally {
            this.dao.updateAppOpenClosesStatement.release(statement);
        }
        return unit;
    }
}
