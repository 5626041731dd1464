/*
 * Holds the limits and timing for segmentation session stats: a record cap, a retention window,
 * report timeframes and an update interval. DEFAULT is used when no stored configuration can be
 * read.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

internal data class SegmentationSessionConfiguration(
    val maxRecords: Int,
    val maxRetentionTimeSeconds: Int,
    val reportTimeframesSeconds: List<Int>,
    val intervalUpdateTimeMs: Long
) {
    companion object {
        private const val DEFAULT_MAX_RECORDS = 3240

        /**
         * This is 90 days in seconds: 90 × 24 × 60 × 60 = 7,776,000.
         */
        private const val DEFAULT_MAX_RETENTION_TIME_SECONDS = 90 * 24 * 60 * 60
        private const val DEFAULT_INTERVAL_UPDATE_TIME_MS = 5_000L

        /**
         * The default has no report timeframes.
         */
        val DEFAULT = SegmentationSessionConfiguration(
            DEFAULT_MAX_RECORDS,
            DEFAULT_MAX_RETENTION_TIME_SECONDS,
            emptyList(),
            DEFAULT_INTERVAL_UPDATE_TIME_MS
        )
    }
}
