/*
 * Init failures reuse the load error type under another name.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

typealias AdapterInitError = AdapterLoadError
