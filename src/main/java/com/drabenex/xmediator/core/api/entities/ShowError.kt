/*
 * Models the ways a show attempt can fail as a closed set: four fixed singleton cases plus
 * ShowFailed, which carries optional adapter details. Every case exposes a message, and toString
 * returns it, so logging an error prints its text.
 */
package com.drabenex.xmediator.core.api.entities

sealed class ShowError {

    abstract val message: String

    object NotRequested : ShowError() {
        override val message = "Not requested."
    }

    object NoLongerAvailable : ShowError() {
        override val message = "No longer available."
    }

    object Loading : ShowError() {
        override val message = "Is loading."
    }

    object AlreadyUsed : ShowError() {
        override val message = "Already used."
    }

    data class ShowFailed(val adapterCode: Int? = null, val errorName: String? = null) : ShowError() {

        override val message: String
            get() {
                // Example: adapterCode 3 with errorName null gives "Show failed. Adapter code 3.";
                // with both null only "Show failed." remains.
                val stringBuilder = StringBuilder("Show failed.")
                if (adapterCode != null) {
                    stringBuilder.append(" Adapter code $adapterCode.")
                }
                if (errorName != null) {
                    stringBuilder.append(" Adapter error name $errorName.")
                }
                return stringBuilder.toString()
            }
    }

    override fun toString(): String = message
}
