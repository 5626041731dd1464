package com.drabenex.xmediator.core.domain.waterfall.actions

class InstanceKey(id: String, suffixKey: String?) {
    val key: String

    init {
        // Concatenates id and suffix, so "a" and "b" give "ab"; a null suffix appends nothing.
        key = id + (suffixKey ?: "")
    }
}
