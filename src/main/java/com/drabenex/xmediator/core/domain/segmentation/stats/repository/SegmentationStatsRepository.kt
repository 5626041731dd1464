/*
 * Declares suspending save and load of the session configuration; the DataStore implementation
 * falls back to DEFAULT when nothing readable is stored.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats.repository

import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration

internal interface SegmentationStatsRepository {
    suspend fun saveConfiguration(configuration: SegmentationSessionConfiguration)
    suspend fun loadConfiguration(): SegmentationSessionConfiguration
}
