/*
 * Maps a stack trace to an error rule: the first frame whose class name starts with a term of a
 * known network rule decides. With no such frame, the result is the application rule when that
 * toggle is on, else null.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common

import com.drabenex.xmediator.core.infrastructure.errortracking.common.repository.AdNetworkSignatures
import com.drabenex.xmediator.core.utils.XMediatorToggles

class ErrorRuleMatcher(private val rulesRepository: AdNetworkSignatures) {

    fun findRule(stacktrace: Array<StackTraceElement>): ErrorRule? {
        val result =
            stacktrace.find { element ->
                rulesRepository.knownNetworks.find { rule ->
                    rule.terms.isNotEmpty() && rule.terms.any {
                        element.className.startsWith(
                            it
                        )
                    }
                } != null
            }
        // The first pass only finds the frame; this second pass over the same rules recovers which
        // rule matched it, taking the first in list order.
        return result?.let {
            rulesRepository.knownNetworks.find { rule ->
                rule.terms.isNotEmpty() && rule.terms.any {
                    result.className.startsWith(
                        it
                    )
                }
            }
        }
            ?: if (XMediatorToggles.isApplicationErrorTrackingEnabled)
                ErrorRule.APPLICATION
            else
                null
    }
}
