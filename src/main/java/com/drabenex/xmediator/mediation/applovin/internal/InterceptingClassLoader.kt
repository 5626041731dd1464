/*
 * Logs every class request and makes chosen classes look missing. A name contained in the
 * blockedClass string gets ClassNotFoundException, while every other name is handed to the parent
 * loader as usual.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class InterceptingClassLoader(parent: ClassLoader, val blockedClass: String) : ClassLoader(parent) {
	override fun loadClass(name: String, resolve: Boolean): Class<*> {
		// Log the class name before loading it
		XMediatorLogger.debug(LogCategories.maxDebugCategory) { "InterceptingClassLoader class: $name" }
		if (name.contains("com.applovin"))
			XMediatorLogger.debug(LogCategories.maxDebugCategory) { "CL loading class: $name" }
		if (blockedClass.contains(name)) {
			XMediatorLogger.info(LogCategories.maxDebugCategory) { "CL throwing CNF: $name" }
			throw ClassNotFoundException(name)                // Simulate missing class
		}
		return super.loadClass(name, resolve)
	}
}
