/*
 * Keeps the last saved partner names in memory only, and each save replaces the previous list.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

class PrebidPartnerStore() : StringListStorage {
    private var partners: List<String> = emptyList()

    override fun saveNames(partners: ArrayList<String>) {
        this.partners = partners
    }

    override fun getStoredNames(): List<String> {
        return partners
    }
}
