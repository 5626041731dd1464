package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.Database
import androidx.room.RoomDatabase

/** The SDK's own database, file xmediator_db; its code is hand-written in [XMediatorDatabase_Impl]. */
@Database(entities = [WaterfallResultEntity::class], version = 1, exportSchema = false)
abstract class XMediatorDatabase : RoomDatabase() {

    abstract val resultDao: ResultDao

    companion object {
        @Volatile
        var instance: XMediatorDatabase? = null
    }
}
