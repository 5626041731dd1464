/*
 * Single no-argument completion callback that carries no result or error data.
 */
package com.drabenex.xmediator.core.domain.initialization;

public interface InitializationCallback {
    void onCompleted();
}
