package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "purchases")
internal data class PurchaseEntity(

    @PrimaryKey
    val id: String,

    @ColumnInfo(name = "session_id")
    val sessionId: String,

    @ColumnInfo(name = "date_utc")
    val date: Long,

    @ColumnInfo(name = "amount")
    val amount: Double,

    @ColumnInfo(name = "currency")
    val currency: String,

    @ColumnInfo(name = "usd_amount")
    val usdAmount: Double?,

    @ColumnInfo(name = "sku")
    val sku: String?,

    @ColumnInfo(name = "name")
    val name: String?
)
