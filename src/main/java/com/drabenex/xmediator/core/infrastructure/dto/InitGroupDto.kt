package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.ABTest2
import com.google.gson.annotations.SerializedName

class InitGroupDto(
    @SerializedName("id") private val id: Long,
    @SerializedName("name") private val name: String,
    @SerializedName("group") private val group: String,
) {
    /**
     * Arguments are positional. name and group are both String, so reordering them swaps values
     * without a compile error.
     */
    fun toDomain() =
        ABTest2(
            id,
            name,
            group,
        )
}
