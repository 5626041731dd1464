package com.drabenex.xmediator.core.domain.buffer.utils;

import org.jetbrains.annotations.NotNull;

public final class BufferUtils {
    @NotNull
    public static final BufferUtils INSTANCE = new BufferUtils();
}
