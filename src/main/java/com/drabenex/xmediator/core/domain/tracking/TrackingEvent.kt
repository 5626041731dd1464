package com.drabenex.xmediator.core.domain.tracking

/**
 * The ad events reported to the events endpoint, with the name the server knows them by.
 */
enum class TrackingEvent(val value: String) {
    Impression("impression"),
    Clicked("click"),
    Closed("close"),
    EarnedReward("earned_reward"),
    ImpressionError("impression_error"),
    MatchedRequest("matched_request"),
    UnmatchedRequest("unmatched_request");

    companion object {
        fun fromValue(value: String): TrackingEvent? = entries.firstOrNull { it.value == value }
    }
}
