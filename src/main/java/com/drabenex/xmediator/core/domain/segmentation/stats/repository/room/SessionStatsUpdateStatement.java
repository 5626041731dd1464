/*
 * Hands Room one SQL string given by the caller, so each update kind gets its own shared statement
 * that is reused between calls instead of being compiled each time.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

public final class SessionStatsUpdateStatement extends SharedSQLiteStatement {
    private final String query;

    public SessionStatsUpdateStatement(SessionStatsDatabase_Impl database, String query) {
        super(database);
        this.query = query;
    }

    @Override
    @NonNull
    public final String createQuery() {
        return query;
    }
}
