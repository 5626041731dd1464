/*
 * Implements the session stats DAO over SQLite through Room. The constructor prepares one reusable
 * UPDATE for each counter-and-sum pair, plus one for session times, all against
 * segmentation_session_stats. The suspending writes hand a callable to CoroutinesRoom.execute,
 * which runs it in a transaction on Room's executor. setSessionTimes is blocking and runs its own
 * transaction. generateReport builds a pooled two-argument query and lets GenerateReportCallable
 * read and release it. Every UPDATE selects its row by session_id, so an update for a session
 * whose row was never inserted changes nothing.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SessionStatsDaoImpl implements SessionStatsDao {
    /**
     * The Room database that every statement and callable of this DAO runs against.
     */
    public final SessionStatsDatabase_Impl database;

    /**
     * Writes new session rows; built on the same database so its inserts share the DAO's
     * transactions.
     */
    public final SessionStatsInsertionAdapter sessionStatsInsertionAdapter;

    /**
     * Each statement field holds one prepared UPDATE that is acquired before use and released
     * afterwards, so its compiled statement can be reused.
     */
    public final SessionStatsUpdateStatement updateBannerImpressionsStatement;

    public final SessionStatsUpdateStatement updateInterstitialImpressionsStatement;

    public final SessionStatsUpdateStatement updateRewardedImpressionsStatement;

    public final SessionStatsUpdateStatement updateAppOpenImpressionsStatement;

    public final SessionStatsUpdateStatement updateInterstitialClosesStatement;

    public final SessionStatsUpdateStatement updateRewardedClosesStatement;

    public final SessionStatsUpdateStatement updateAppOpenClosesStatement;

    public final SessionStatsUpdateStatement updateSessionTimesStatement;

    public SessionStatsDaoImpl(@NonNull SessionStatsDatabase_Impl database) {
        this.database = database;
        this.sessionStatsInsertionAdapter = new SessionStatsInsertionAdapter(database);
        // Each impression and close statement adds 1 to a counter and the bound value to a running
        // sum. The value placeholder comes first and the session id second. Example: a banner eCPM
        // of 1.5 on a row with ban_imps 2 and sum_ban_ecpm 3.0 leaves 3 and 4.5.
        this.updateBannerImpressionsStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET ban_imps = ban_imps + 1, sum_ban_ecpm = sum_ban_ecpm + ?\n        WHERE session_id = ?\n        ");
        this.updateInterstitialImpressionsStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET itt_imps = itt_imps + 1, sum_itt_ecpm = sum_itt_ecpm + ?\n        WHERE session_id = ?\n        ");
        this.updateRewardedImpressionsStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET rew_imps = rew_imps + 1, sum_rew_ecpm = sum_rew_ecpm + ?\n        WHERE session_id = ?\n        ");
        this.updateAppOpenImpressionsStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET apo_imps = apo_imps + 1, sum_apo_ecpm = sum_apo_ecpm + ?\n        WHERE session_id = ?\n        ");
        this.updateInterstitialClosesStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET itt_closes = itt_closes + 1, sum_itt_duration = sum_itt_duration + ?\n        WHERE session_id = ?\n        ");
        this.updateRewardedClosesStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET rew_closes = rew_closes + 1, sum_rew_duration = sum_rew_duration + ?\n        WHERE session_id = ?\n        ");
        this.updateAppOpenClosesStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET apo_closes = apo_closes + 1, sum_apo_duration = sum_apo_duration + ?\n        WHERE session_id = ?\n        ");
        // Unlike the others, this statement overwrites both times instead of adding to them.
        this.updateSessionTimesStatement = new SessionStatsUpdateStatement(database, "\n        UPDATE segmentation_session_stats\n        SET active_duration = ?, total_duration = ?\n        WHERE session_id = ?\n        ");
    }

    /**
     * Suspend functions take this Java form: the continuation is the extra parameter, and the
     * returned Object is either the result or the suspension marker.
     */
    @Override
    public final Object insertSession(final SessionStatsEntity sessionStatsEntity,
            final Continuation<? super Unit> $completion) {
        // Passing true makes Room wrap the insert in a transaction before resuming the caller.
        return CoroutinesRoom.execute(database, true, new InsertSessionStatsCallable(this, sessionStatsEntity), $completion);
    }

    /**
     * Each add method gives its callable this DAO together with the value and the session id, in
     * the same order as the placeholders of the UPDATE texts.
     */
    @Override
    public final Object addEcpmSum(final String sessionId, final float ecpm,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionEcpmCallable(this, ecpm, sessionId), $completion);
    }

    @Override
    public final Object addEcpmToSession(final String sessionId, final float ecpm,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionEcpmSecondCallable(this, ecpm, sessionId), $completion);
    }

    @Override
    public final Object addEcpmBatch(final String sessionId, final float ecpm,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionEcpmThirdCallable(this, ecpm, sessionId), $completion);
    }

    @Override
    public final Object addEcpmTotal(final String sessionId, final float ecpm,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionEcpmFourthCallable(this, ecpm, sessionId), $completion);
    }

    /**
     * The duration adds follow the eCPM adds, with a long duration in place of the float eCPM.
     */
    @Override
    public final Object addDurationToSession(final String sessionId, final long duration,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionDurationCallable(this, duration, sessionId), $completion);
    }

    @Override
    public final Object addDurationBatch(final String sessionId, final long duration,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionDurationSecondCallable(this, duration, sessionId), $completion);
    }

    @Override
    public final Object addDurationSum(final String sessionId, final long duration,
            final Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new UpdateSessionDurationThirdCallable(this, duration, sessionId), $completion);
    }

    /**
     * This method does not suspend, so it runs its SQL on the caller's thread and blocks it until
     * the update ends.
     */
    @Override
    public final void setSessionTimes(final String sessionId, final long activeDuration, final long totalDuration) {
        // Room rejects this blocking call while a suspending transaction is in progress.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateSessionTimesStatement.acquire();
        // Bind positions 1 to 3 match the placeholders: active duration, total duration, then
        // session id.
        _stmt.bindLong(1, activeDuration);
        _stmt.bindLong(2, totalDuration);
        _stmt.bindString(3, sessionId);
        try {
            // Without setTransactionSuccessful, endTransaction rolls the update back. The inner
            // finally still ends the transaction when the update throws.
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // The outer finally hands the statement back even when the transaction could not
            // begin.
            updateSessionTimesStatement.release(_stmt);
        }
    }

    @Override
    public final Object generateReport(final String sessionId, final long fromDate,
            final Continuation<? super SessionStatsReportEntity> $completion) {
        // The report covers sessions started at or after fromDate and also the given session,
        // whatever its start. Example: with fromDate 1000 and rows started at 900 (the current
        // session), 1200 and 1500, all three are summed and sessionCount is 3. A current session
        // started at 1200 is still counted once, since OR matches each row once.
        final String _sql = "\n            SELECT\n                COUNT(session_id)                    AS sessionCount,\n                COALESCE(SUM(active_duration), 0)   AS activeTime,\n                COALESCE(SUM(total_duration), 0)    AS totalTime,\n                COALESCE(SUM(ban_imps), 0)          AS bannerImpressions,\n                COALESCE(SUM(itt_imps), 0)          AS interstitialImpressions,\n                COALESCE(SUM(rew_imps), 0)          AS rewardedImpressions,\n                COALESCE(SUM(apo_imps), 0)          AS appOpenImpressions,\n                COALESCE(SUM(sum_ban_ecpm), 0)      AS sumBannerEcpm,\n                COALESCE(SUM(sum_itt_ecpm), 0)      AS sumInterstitialEcpm,\n                COALESCE(SUM(sum_rew_ecpm), 0)      AS sumRewardedEcpm,\n                COALESCE(SUM(sum_apo_ecpm), 0)      AS sumAppOpenEcpm,\n                COALESCE(SUM(itt_closes), 0)        AS interstitialCloses,\n                COALESCE(SUM(rew_closes), 0)        AS rewardedCloses,\n                COALESCE(SUM(apo_closes), 0)        AS appOpenCloses,\n                COALESCE(SUM(sum_itt_duration), 0)  AS sumInterstitialDuration,\n                COALESCE(SUM(sum_rew_duration), 0)  AS sumRewardedDuration,\n                COALESCE(SUM(sum_apo_duration), 0)  AS sumAppOpenDuration\n            FROM segmentation_session_stats\n            WHERE started_at >= ? OR session_id = ?\n        ";
        // A pooled query sized for two arguments; GenerateReportCallable releases it after
        // reading.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, fromDate);
        _argIndex = 2;
        _statement.bindString(_argIndex, sessionId);
        // The cancellation signal lets coroutine cancellation stop the read. false skips the
        // transaction because a single SELECT needs none.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new GenerateReportCallable(this, _statement), $completion);
    }
}
