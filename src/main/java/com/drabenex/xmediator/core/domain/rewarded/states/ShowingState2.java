/*
 * StateMachine.State that holds no data, reached through its single static INSTANCE.
 */
package com.drabenex.xmediator.core.domain.rewarded.states;

import com.drabenex.xmediator.core.domain.StateMachine;

import org.jetbrains.annotations.NotNull;

public final class ShowingState2 implements StateMachine.State {

    @NotNull
    public static final ShowingState2 INSTANCE = new ShowingState2();

}
