/*
 * Stores the captured opened flag into a mutable preferences snapshot under the repository's
 * shared key, then logs that it was persisted.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import androidx.datastore.preferences.core.MutablePreferences
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class DebuggingSuiteRepositoryDefaultPersistDebuggingSuiteOpenedClosure1x1(private val opened: Boolean) :
	suspend (MutablePreferences) -> Unit {
	override suspend operator fun invoke(preferences: androidx.datastore.preferences.core.MutablePreferences) {
		// Overwrites any earlier value stored under this key.
		preferences[DebuggingSuiteRepositoryDefault.debuggingSuiteOpenedKey] = opened
		// Logs only after the assignment above has run.
		log()
	}

	private companion object {
		fun log() = XMediatorLogger.info(Category.debuggingSuite) { "Debugging suite opened flag persisted" }
	}
}
