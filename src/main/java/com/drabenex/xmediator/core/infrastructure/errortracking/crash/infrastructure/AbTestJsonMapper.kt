/*
 * Builds a JSON array holding one object per A/B test, with its id, name and group, in list order;
 * an empty list yields an empty array.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure

import com.drabenex.xmediator.core.domain.initialization.entities.ABTest2
import org.json.JSONArray
import org.json.JSONObject

internal object AbTestJsonMapper {
    fun toJson(abTests: List<ABTest2>): JSONArray =
        JSONArray().apply {
            abTests.forEach {
                put(
                    JSONObject()
                        .put("id", it.id)
                        .put("name", it.name)
                        .put("group", it.group)
                )
            }
        }
}
