/*
 * Holds the reusable UPDATE that writes amount_usd for one purchase id; UpdateAmountUsdCallable
 * acquires it, binds it and releases it.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room;

import androidx.annotation.NonNull;
import androidx.room.SharedSQLiteStatement;

import com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsDatabase_Impl;

public final class UpdateAmountUsdStatement extends SharedSQLiteStatement {
    public UpdateAmountUsdStatement(SessionStatsDatabase_Impl database) {
        super(database);
    }

    @Override
    @NonNull
    public final String createQuery() {
        // Placeholder 1 is the new amount and placeholder 2 the purchase id.
        return "\n        UPDATE purchases\n        SET amount_usd = ?\n        WHERE id = ?\n        ";
    }
}
