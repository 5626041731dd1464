/*
 * Inline String wrapper; unboxed at runtime except where nullable or generic.
 */
package com.drabenex.xmediator.core.domain.consent

@JvmInline
value class EconomicArea(val value: String)
