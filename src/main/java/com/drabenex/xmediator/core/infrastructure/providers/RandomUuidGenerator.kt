/*
 * Supplies a fresh random UUID string on each provideName call.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import java.util.UUID

internal class RandomUuidGenerator : NameProvider {
    override fun provideName(): String = UUID.randomUUID().toString()
}
