/*
 * Room database implementation at schema version 2 holding two tables, segmentation_session_stats
 * and purchases. createOpenHelper wires a RoomOpenHelper delegate that creates, drops and
 * validates both tables and fires the registered callbacks; the same two table names feed the
 * invalidation tracker and clearAllTables. Both DAOs are created lazily on first request, bound to
 * this instance, and reused afterwards. The CREATE statements, the expectations in
 * onValidateSchema and the destructive drop must be kept in step whenever a column or index
 * changes.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room;

import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesDao;
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SessionStatsDatabase_Impl extends SessionStatsDatabase {
    /**
     * Lazily created DAO instances; volatile so a thread taking the unlocked fast path in the
     * getters sees a fully constructed object.
     */
    public volatile PurchasesDaoImpl _purchasesDao;
    public volatile SessionStatsDaoImpl _sessionStatsDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Version 2 is the schema version this delegate describes; the first hash string passed to
        // RoomOpenHelper must equal the one written into room_master_table by createAllTables, so
        // the two must change together.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Every column is NOT NULL and session_id is the primary key, so each session id
                // has at most one row; columns come in groups per prefix (ban, itt, rew, apo),
                // each with an imps count and an ecpm sum, and all but ban also with a closes
                // count and a duration sum.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `segmentation_session_stats` (`session_id` TEXT NOT NULL, `started_at` INTEGER NOT NULL, `active_duration` INTEGER NOT NULL, `total_duration` INTEGER NOT NULL, `ban_imps` INTEGER NOT NULL, `sum_ban_ecpm` REAL NOT NULL, `itt_imps` INTEGER NOT NULL, `sum_itt_ecpm` REAL NOT NULL, `itt_closes` INTEGER NOT NULL, `sum_itt_duration` INTEGER NOT NULL, `rew_imps` INTEGER NOT NULL, `sum_rew_ecpm` REAL NOT NULL, `rew_closes` INTEGER NOT NULL, `sum_rew_duration` INTEGER NOT NULL, `apo_imps` INTEGER NOT NULL, `sum_apo_ecpm` REAL NOT NULL, `apo_closes` INTEGER NOT NULL, `sum_apo_duration` INTEGER NOT NULL, PRIMARY KEY(`session_id`))");
                // onValidateSchema expects this index under this exact name with ascending order,
                // so renaming it here alone makes validation fail.
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_segmentation_session_stats_started_at` ON `segmentation_session_stats` (`started_at`)");
                // Only amount_usd, sku and name may be null; id is the primary key, and session_id
                // is a plain column with no foreign key to the stats table.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `purchases` (`id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `amount` REAL NOT NULL, `currency` TEXT NOT NULL, `amount_usd` REAL, `sku` TEXT, `name` TEXT, PRIMARY KEY(`id`))");
                supportSQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS `index_purchases_date` ON `purchases` (`date`)");
                // room_master_table keeps the identity hash that RoomOpenHelper compares against
                // on later opens.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26e128f617ffbf21e30cbe85c5539e22')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the two data tables are dropped; registered callbacks are then told that a
                // destructive migration happened.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `segmentation_session_stats`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `purchases`");
                // mCallbacks is null when no callbacks were registered, so each callback loop in
                // this delegate is guarded.
                if (SessionStatsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : SessionStatsDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (SessionStatsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : SessionStatsDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase and the invalidation tracker are set up on this connection before any
                // registered callback's onOpen runs.
                SessionStatsDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                SessionStatsDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (SessionStatsDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : SessionStatsDatabase_Impl.this.mCallbacks) {
                        callback.onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected columns of segmentation_session_stats keyed by name: each gives SQL
                // type, not-null flag and primary key position, which is 1 for session_id and 0
                // for the rest; the capacity 18 equals the column count.
                HashMap hashMap = new HashMap(18);
                hashMap.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 1, null, 1));
                hashMap.put("started_at", new TableInfo.Column("started_at", "INTEGER", true, 0, null, 1));
                hashMap.put("active_duration", new TableInfo.Column("active_duration", "INTEGER", true, 0, null, 1));
                hashMap.put("total_duration", new TableInfo.Column("total_duration", "INTEGER", true, 0, null, 1));
                hashMap.put("ban_imps", new TableInfo.Column("ban_imps", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_ban_ecpm", new TableInfo.Column("sum_ban_ecpm", "REAL", true, 0, null, 1));
                hashMap.put("itt_imps", new TableInfo.Column("itt_imps", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_itt_ecpm", new TableInfo.Column("sum_itt_ecpm", "REAL", true, 0, null, 1));
                hashMap.put("itt_closes", new TableInfo.Column("itt_closes", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_itt_duration", new TableInfo.Column("sum_itt_duration", "INTEGER", true, 0, null, 1));
                hashMap.put("rew_imps", new TableInfo.Column("rew_imps", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_rew_ecpm", new TableInfo.Column("sum_rew_ecpm", "REAL", true, 0, null, 1));
                hashMap.put("rew_closes", new TableInfo.Column("rew_closes", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_rew_duration", new TableInfo.Column("sum_rew_duration", "INTEGER", true, 0, null, 1));
                hashMap.put("apo_imps", new TableInfo.Column("apo_imps", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_apo_ecpm", new TableInfo.Column("sum_apo_ecpm", "REAL", true, 0, null, 1));
                hashMap.put("apo_closes", new TableInfo.Column("apo_closes", "INTEGER", true, 0, null, 1));
                hashMap.put("sum_apo_duration", new TableInfo.Column("sum_apo_duration", "INTEGER", true, 0, null, 1));
                // No foreign keys are expected, and exactly one index, on started_at.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_segmentation_session_stats_started_at", false, Arrays.asList(new String[]{"started_at"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo tableInfo = new TableInfo("segmentation_session_stats", hashMap, hashSet, hashSet2);
                // TableInfo.read inspects the live table; equality compares columns, foreign keys
                // and the index set, so a changed type, nullability or missing index makes
                // validation fail.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "segmentation_session_stats");
                if (!tableInfo.equals(read)) {
                    // The first mismatching table ends validation; the message names the table and
                    // entity class and prints the expected and found descriptions.
                    return new RoomOpenHelper.ValidationResult(false, "segmentation_session_stats(com.drabenex.xmediator.core.domain.segmentation.stats.repository.room.SessionStatsEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                // Purchases is checked only after segmentation_session_stats matched; id is its
                // sole primary key column and eight columns are expected.
                HashMap hashMap2 = new HashMap(8);
                hashMap2.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                hashMap2.put("session_id", new TableInfo.Column("session_id", "TEXT", true, 0, null, 1));
                hashMap2.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, 1));
                hashMap2.put("amount", new TableInfo.Column("amount", "REAL", true, 0, null, 1));
                hashMap2.put("currency", new TableInfo.Column("currency", "TEXT", true, 0, null, 1));
                hashMap2.put("amount_usd", new TableInfo.Column("amount_usd", "REAL", false, 0, null, 1));
                hashMap2.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                hashMap2.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(1);
                hashSet4.add(new TableInfo.Index("index_purchases_date", false, Arrays.asList(new String[]{"date"}), Arrays.asList(new String[]{"ASC"})));
                TableInfo tableInfo2 = new TableInfo("purchases", hashMap2, hashSet3, hashSet4);
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "purchases");
                // Both tables matched, so the schema is accepted with no message.
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "purchases(com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchaseEntity).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "26e128f617ffbf21e30cbe85c5539e22", "0c97cf361463e776fff7332dd7698e44");
        // The helper comes from the configured factory, given the database name and the
        // RoomOpenHelper callback that drives create, upgrade, validation and open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(callback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no shadow tables and no views; only the two
        // named tables are observed for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "segmentation_session_stats", "purchases");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless the database was built to allow main-thread
        // queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `segmentation_session_stats`");
            writableDatabase.execSQL("DELETE FROM `purchases`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint runs after the transaction ends; the returned cursor is closed
            // at once because only the side effect is needed.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller still holds an outer
            // transaction, endTransaction above leaves it active and the VACUUM is skipped.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Both DAOs are registered with an empty list, so neither needs a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(SessionStatsDao.class, Collections.emptyList());
        hashMap.put(PurchasesDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, and getAutoMigrations returns an empty list
        // whatever spec map it is given.
        return new HashSet();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList();
    }

    @Override
    public SessionStatsDao sessionStatsDao() {
        SessionStatsDaoImpl sessionStatsDaoImpl;
        // Double-checked lazy creation: the unlocked read returns an existing instance, and the
        // recheck under the lock on this database keeps two racing threads from building two DAOs.
        if (this._sessionStatsDao != null) {
            return this._sessionStatsDao;
        }
        synchronized (this) {
            if (this._sessionStatsDao == null) {
                this._sessionStatsDao = new SessionStatsDaoImpl(this);
            }
            sessionStatsDaoImpl = this._sessionStatsDao;
        }
        return sessionStatsDaoImpl;
    }

    @Override
    public PurchasesDao purchaseDao() {
        PurchasesDaoImpl purchasesDaoImpl;
        // Same pattern as sessionStatsDao, using the same lock, for the purchases DAO.
        if (this._purchasesDao != null) {
            return this._purchasesDao;
        }
        synchronized (this) {
            if (this._purchasesDao == null) {
                this._purchasesDao = new PurchasesDaoImpl(this);
            }
            purchasesDaoImpl = this._purchasesDao;
        }
        return purchasesDaoImpl;
    }
}
