package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class HostSwitchTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("HOST-SWITCH");
}
