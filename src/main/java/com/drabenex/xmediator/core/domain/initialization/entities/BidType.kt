/*
 * Bid kinds, each carrying the lowercase string it is written as.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

enum class BidType(val value: String) {
    MRAID("mraid"),
    VAST("vast"),
}
