/*
 * Plain snapshot of a LoadResult for the proxy layer. Its companion factory copies the waterfall
 * id, lifecycle id and extras, and converts the instances into an InstanceDto array through
 * toInstancesDtoArray.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.LoadResult

class LoadResultDto(
    val waterfallId: String,
    val lifecycleId: String,
    val instances: Array<InstanceDto>,
    val extras: Map<String, Any>,
) {
    companion object {
        /**
         * Each field comes directly from the LoadResult property of the same name.
         */
        fun from(loadResult: LoadResult): LoadResultDto {
            return LoadResultDto(
                waterfallId = loadResult.waterfallId,
                lifecycleId = loadResult.lifecycleId,
                instances = loadResult.toInstancesDtoArray(),
                extras = loadResult.extras
            )
        }
    }
}
