/*
 * Four origin kinds, each with the snake_case string given by its value.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

enum class OriginType(val value: String) {
    ALREADY_LOADED("already_loaded"),
    CLIENT_BIDDING("client_bidding"),
    SERVER_BIDDING("server_bidding"),
    WATERFALL_RESULT("waterfall_result"),
}
