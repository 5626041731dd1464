package com.drabenex.xmediator.core.domain.rewarded.states;

import com.drabenex.xmediator.core.domain.State;

import org.jetbrains.annotations.NotNull;

public final class LoadingState implements State {

    @NotNull
    public static final LoadingState INSTANCE = new LoadingState();

}
