/*
 * Marker StateMachine state without fields, exposed through a single shared static INSTANCE.
 */
package com.drabenex.xmediator.core.domain.rewarded.states;

import com.drabenex.xmediator.core.domain.StateMachine;

import org.jetbrains.annotations.NotNull;

public final class LoadingState implements StateMachine.State {

    @NotNull
    public static final LoadingState INSTANCE = new LoadingState();

}
