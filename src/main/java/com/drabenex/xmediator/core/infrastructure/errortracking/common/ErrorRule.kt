/*
 * Names a component and the terms that identify it; APPLICATION carries no terms.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common

class ErrorRule(val component: String, val terms: Set<String>) {

    companion object {
        val APPLICATION = ErrorRule("application", emptySet())
    }
}
