/*
 * Holds the options given at initialization, built either through the constructor or step by step
 * through the nested Builder. Each Builder setter stores one value and returns the same builder,
 * so calls can be chained before build.
 */
package com.drabenex.xmediator.core.api.entities

public class InitSettings(
    public val userProperties: UserProperties? = null,
    public val consentInformation: ConsentInformation? = null,
    public val placementIds: Set<String>? = null,
    public val clientVersion: String? = null,
    public val test: Boolean = false,
    public val verbose: Boolean = false,
) {

    public class Builder {
        private var userProperties: UserProperties? = null
        private var placementIds: Set<String>? = null
        private var clientVersion: String? = null
        /**
         * Test and verbose stay null until their setter runs; build turns null into false, which
         * matches the constructor defaults.
         */
        private var test: Boolean? = null
        private var verbose: Boolean? = null
        private var consentInformation: ConsentInformation? = null

        /**
         * Other fields pass through as stored, so any never set stay null. Calling build again
         * after more setters yields a new instance with the later values.
         */
        public fun build(): InitSettings {
            return InitSettings(
                userProperties = userProperties,
                consentInformation = consentInformation,
                placementIds = placementIds,
                clientVersion = clientVersion,
                test = test ?: false,
                verbose = verbose ?: false
            )
        }

        public fun setClientVersion(clientVersion: String): Builder {
            this.clientVersion = clientVersion
            return this
        }

        public fun setConsentInformation(consentInformation: ConsentInformation): Builder {
            this.consentInformation = consentInformation
            return this
        }

        public fun setPlacementIds(placementIds: Set<String>): Builder {
            this.placementIds = placementIds
            return this
        }

        public fun setTest(test: Boolean): Builder {
            this.test = test
            return this
        }

        public fun setUserProperties(userProperties: UserProperties): Builder {
            this.userProperties = userProperties
            return this
        }

        public fun setVerbose(verbose: Boolean): Builder {
            this.verbose = verbose
            return this
        }
    }
}
