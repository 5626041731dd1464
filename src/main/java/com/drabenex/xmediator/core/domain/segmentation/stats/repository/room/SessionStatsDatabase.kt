/*
 * Keeps session stats rows and purchase rows in one Room database at schema version 2.
 * DatabaseFactory builds it under a fixed file name from the application context, and attaches a
 * logging callback and the single migration from version 1 to 2. That migration adds the purchases
 * table and its date index, so an existing version 1 file keeps its session stats rows when it is
 * opened. The callback writes debug messages under the session stats category on create, open and
 * destructive migration.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository.room

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchaseEntity
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room.PurchasesDao
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Raising the version needs a matching Migration in migrations. No destructive fallback is
 * configured, so without one Room fails to open an older file.
 */
@Database(entities = [SessionStatsEntity::class, PurchaseEntity::class], version = 2, exportSchema = true, autoMigrations = [])
internal abstract class SessionStatsDatabase : RoomDatabase() {
    abstract fun sessionStatsDao(): SessionStatsDao
    abstract fun purchaseDao(): PurchasesDao

    internal class DatabaseFactory {
        /**
         * Each call builds a separate database object over the same file. Taking
         * applicationContext keeps the database from holding a shorter-lived context.
         */
        fun create(context: Application): SessionStatsDatabase = Room.databaseBuilder(context = context.applicationContext, klass = SessionStatsDatabase::class.java, name = "session_stats_database").addCallback(callback = logCallback)
            .addMigrations(*migrations).build()
    }

    companion object {
        private val logCallback = DatabaseLogCallback
        private val migrations = arrayOf(object : Migration(startVersion = 1, endVersion = 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // The columns, types, nullability and key must match what Room derives from
                // PurchaseEntity, because Room checks the schema after migrate and throws on a
                // mismatch.
                val sql = """
                    CREATE TABLE IF NOT EXISTS purchases(
                        id TEXT NOT NULL,
                        session_id TEXT NOT NULL,
                        date INTEGER NOT NULL,
                        amount REAL NOT NULL,
                        currency TEXT NOT NULL,
                        amount_usd REAL,
                        sku TEXT,
                        name TEXT,
                        PRIMARY KEY(id)
                    )
                """.trimIndent()
                db.execSQL(sql = sql)
                // The index name uses Room's default index_<table>_<column> pattern.
                db.execSQL(sql = "CREATE INDEX IF NOT EXISTS `index_purchases_date` ON `purchases` (`date`)")
            }
        })
    }

    internal object DatabaseLogCallback : RoomDatabase.Callback() {
        private fun createdMessage() = "Created database"
        private fun destructiveMigrationMessage() = "Destructive migration was triggered"
        private fun openedMessage() = "Opened database"
        override fun onCreate(db: SupportSQLiteDatabase) {
            XMediatorLogger.debug(Category.sessionStats, ::createdMessage)
        }

        override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
            XMediatorLogger.debug(Category.sessionStats, ::destructiveMigrationMessage)
        }

        override fun onOpen(db: SupportSQLiteDatabase) {
            XMediatorLogger.debug(Category.sessionStats, ::openedMessage)
        }
    }
}
