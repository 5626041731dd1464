/*
 * Empty final class with no state or behaviour of its own.
 */
package com.drabenex.xmediator.core.domain.cache;

public final class CacheMarker {}
