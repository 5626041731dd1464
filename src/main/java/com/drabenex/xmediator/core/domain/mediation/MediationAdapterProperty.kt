/*
 * Unchanged means there is no new value; Updated carries one, which may be null.
 */
package com.drabenex.xmediator.core.domain.mediation

public sealed class MediationAdapterProperty<out T> {
    public object Unchanged : MediationAdapterProperty<Nothing>()
    public data class Updated<T>(public val value: T) : MediationAdapterProperty<T>()
}
