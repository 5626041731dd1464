/*
 * Immutable String key paired with a value of type T, compared by both.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class KeyValuePair<T>(val key: String, val value: T)
