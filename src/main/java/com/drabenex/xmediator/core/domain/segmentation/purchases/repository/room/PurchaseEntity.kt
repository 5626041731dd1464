/*
 * Room table row for one purchase, keyed by its id string, holding the original amount and
 * currency and optional USD amount, sku and name.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "purchases", indices = [Index(value = ["date"])])
internal data class PurchaseEntity(

    @PrimaryKey
    @JvmField val id: String,

    @ColumnInfo(name = "session_id")
    @JvmField val sessionId: String,

    @ColumnInfo(name = "date")
    @JvmField val date: Long,

    @ColumnInfo(name = "amount")
    @JvmField val amount: Double,

    @ColumnInfo(name = "currency")
    @JvmField val currency: String,

    @ColumnInfo(name = "amount_usd")
    @JvmField val amountUsd: Double?,

    @ColumnInfo(name = "sku")
    @JvmField val sku: String?,

    @ColumnInfo(name = "name")
    @JvmField val name: String?
)
