package com.drabenex.xmediator.core.domain.banner.states;

import com.drabenex.xmediator.core.domain.StateMachine;

import org.jetbrains.annotations.NotNull;

public final class IdleBannerState implements StateMachine.State {
    @NotNull
    public static final IdleBannerState INSTANCE = new IdleBannerState();
}
