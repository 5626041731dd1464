/*
 * Declares one shared instance, INSTANCE, and no other state or behaviour.
 */
package com.drabenex.xmediator.core.domain.buffer;

import org.jetbrains.annotations.NotNull;

public final class BufferHolder {
    @NotNull
    public static final BufferHolder INSTANCE = new BufferHolder();
}
