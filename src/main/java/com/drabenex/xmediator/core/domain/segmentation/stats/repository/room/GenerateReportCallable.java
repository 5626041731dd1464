/*
 * Runs the session stats report query for SessionStatsDaoImpl and maps its single result row to a
 * SessionStatsReportEntity by column position. The query is released after one call, so each
 * instance serves a single read.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class GenerateReportCallable implements Callable<SessionStatsReportEntity> {
    public final SessionStatsDaoImpl dao;
    public final RoomSQLiteQuery query;

    public GenerateReportCallable(SessionStatsDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    @NonNull
    public final SessionStatsReportEntity call() {
        final Cursor _cursor = DBUtil.query(dao.database, query, false, null);
        try {
            // An aggregate SELECT without GROUP BY yields exactly one row even when no session
            // matches; the count is then 0, and COALESCE turns every sum into 0.
            _cursor.moveToFirst();
            // Indexes 0 to 16 follow the SELECT list order, so moving or adding a column there
            // needs the same change here.
            return new SessionStatsReportEntity(
                    _cursor.getInt(0),
                    _cursor.getLong(1),
                    _cursor.getLong(2),
                    _cursor.getInt(3),
                    _cursor.getInt(4),
                    _cursor.getInt(5),
                    _cursor.getInt(6),
                    _cursor.getDouble(7),
                    _cursor.getDouble(8),
                    _cursor.getDouble(9),
                    _cursor.getDouble(10),
                    _cursor.getInt(11),
                    _cursor.getInt(12),
                    _cursor.getInt(13),
                    _cursor.getLong(14),
                    _cursor.getLong(15),
                    _cursor.getLong(16));
        } finally {
            _cursor.close();
            // Releasing returns the pooled query for reuse, so it must not be run again.
            query.release();
        }
    }
}
