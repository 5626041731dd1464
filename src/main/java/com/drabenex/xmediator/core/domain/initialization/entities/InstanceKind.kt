package com.drabenex.xmediator.core.domain.initialization.entities

/** How a partner or an instance takes part in the auction, as the server names it in "mode". */
enum class InstanceKind(val value: String) {
    MEDIATION("mediation"),
    CLIENT_BIDDING("client_bidding"),
    SERVER_BIDDING("server_bidding"),
    CLIENT_AGGREGATOR("client_aggregator");

    companion object {
        fun fromValue(value: String): InstanceKind =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) } ?: MEDIATION
    }
}
