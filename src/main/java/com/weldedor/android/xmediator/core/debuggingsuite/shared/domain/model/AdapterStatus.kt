/*
 * Models an adapter's status, with every case keyed by id. Successful carries the SDK and adapter
 * versions, Unknown carries only the id, and MissingAdapter carries an error text.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

sealed interface AdapterStatus {
    val id: String

    data class Successful(
        override val id: String,
        val sdkVersion: String,
        val adapterVersion: String,
    ) : AdapterStatus

    data class Unknown(
        override val id: String,
    ) : AdapterStatus

    data class MissingAdapter(
        override val id: String,
        val error: String = "Adapter Missing",
    ) : AdapterStatus
}
