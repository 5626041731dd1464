/*
 * Implements XMediatorDatabase on Room for schema version 1 with the single WaterfallResults
 * table. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, validates and opens
 * that table and records the schema identity. The DAO is built lazily and shared, and
 * clearAllTables deletes the rows and then compacts the file.
 */
package com.drabenex.xmediator.core.infrastructure.room;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Written by hand in the form Room's annotation processor gives; no processor runs in this build.
public final class XMediatorDatabase_Impl extends XMediatorDatabase {
    /**
     * Written once under the lock in getResultDao and read without it; volatile makes the fully
     * built DAO visible to other threads.
     */
    public volatile ResultDao_Impl _resultDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Delegate(1) carries the schema version. On open, Room checks the stored identity against
        // the first string, and also accepts the second. createAllTables must therefore insert the
        // first string, or Room refuses the file.
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Column names, types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema, or validation reports a mismatch.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `WaterfallResults` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `placementId` TEXT NOT NULL, `adType` TEXT NOT NULL, `network` TEXT NOT NULL, `sessionCounter` INTEGER NOT NULL, `ecpm` REAL NOT NULL, `latency` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity that is checked on open; REPLACE keeps a single row however
                // often this runs.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '24f82ca50ee64215671ba2fabc0c941e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Runs when Room falls back to recreating the database: the rows are lost, and
                // registered callbacks are told of the destructive migration.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `WaterfallResults`");
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : XMediatorDatabase_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : XMediatorDatabase_Impl.this.mCallbacks) {
                        callback.onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // mDatabase is set first so that the invalidation tracker setup and the registered
                // callbacks both work on the database just opened.
                XMediatorDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                XMediatorDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (XMediatorDatabase_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : XMediatorDatabase_Impl.this.mCallbacks) {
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
                // Describes the expected table: id is the only primary key (position 1) and every
                // column is NOT NULL, with no defaults, foreign keys or indices. TableInfo.read
                // loads what the file actually has, and equals compares the two.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(8);
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columns.put("placementId", new TableInfo.Column("placementId", "TEXT", true, 0, null, 1));
                columns.put("adType", new TableInfo.Column("adType", "TEXT", true, 0, null, 1));
                columns.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, 1));
                columns.put("sessionCounter", new TableInfo.Column("sessionCounter", "INTEGER", true, 0, null, 1));
                columns.put("ecpm", new TableInfo.Column("ecpm", "REAL", true, 0, null, 1));
                columns.put("latency", new TableInfo.Column("latency", "INTEGER", true, 0, null, 1));
                columns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo tableInfo = new TableInfo("WaterfallResults", columns, foreignKeys, indices);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "WaterfallResults");
                if (tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The false result carries both descriptions; RoomOpenHelper turns it into an
                // exception that stops the database from opening.
                return new RoomOpenHelper.ValidationResult(false, "WaterfallResults(com.drabenex.xmediator.core.infrastructure.room.WaterfallResultEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
            }
        }, "24f82ca50ee64215671ba2fabc0c941e", "808a638372ea3fe6932ad9286f259d64");
        // The helper factory, file name and context come from the builder's configuration; the
        // callback handles create, upgrade and open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(callback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow or view tables, and only WaterfallResults is tracked, so observers
        // hear of changes to it alone.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "WaterfallResults");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // DELETE keeps the table and its AUTOINCREMENT sequence, so new ids continue above the
            // old ones.
            writableDatabase.execSQL("DELETE FROM `WaterfallResults`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full checkpoint folds the write-ahead log into the main file, and then VACUUM
            // shrinks it. SQLite refuses VACUUM inside a transaction, so it is skipped while an
            // outer transaction is still open.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> hashMap = new HashMap<>();
        hashMap.put(ResultDao.class, Collections.<Class<?>>emptyList());
        return hashMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        return new ArrayList<>();
    }

    @Override
    public ResultDao getResultDao() {
        ResultDao_Impl resultDaoImpl;
        // The fast path skips the lock once the DAO exists; the second check inside the lock stops
        // two threads from each building one.
        if (this._resultDao != null) {
            return this._resultDao;
        }
        synchronized (this) {
            if (this._resultDao == null) {
                this._resultDao = new ResultDao_Impl(this);
            }
            resultDaoImpl = this._resultDao;
        }
        return resultDaoImpl;
    }
}
