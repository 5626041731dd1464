package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Reads eCPM through fixed private field paths by reflection. roundUpZero turns a read of 0 into
 * 0.001, but only in the path-based reads; searchForUsd never rounds.
 */
internal class EcpmEstimator2(
    val logger: EcpmLogger,
    val roundUpZero: Boolean,
    private val interstitialEnabled: Boolean,
    private val deepSearchEnabled: Boolean,
    private val useLongField: Boolean,
) {
    fun estimateStrategyOne(responseInfo: ResponseInfo): EcpmResult? {
        logger.log { strategyOneMessage() }
        return readField(responseInfo, listOf("zza", "zza", "h", "d"))
    }

    fun estimateStrategyTwo(responseInfo: ResponseInfo): EcpmResult? {
        logger.log { strategyTwoMessage() }
        return readField(responseInfo, listOf("zza", "zza", "h", "e"))
    }

    fun estimateRewarded(rewardedAd: RewardedAd): EcpmResult? {
        // Rewarded reads are gated by the interstitialEnabled flag as well.
        if (!interstitialEnabled) {
            return null
        }

        logger.log { formatStrategyMessage() }
        return readFieldList(rewardedAd, listOf("zzb", "zza", "b", "i", "b", "a"))
    }

    fun estimateInterstitial(interstitialAd: InterstitialAd): EcpmResult? {
        if (!interstitialEnabled) {
            return null
        }

        logger.log { formatFallbackMessage() }
        return readFieldList(interstitialAd, listOf("zzc", "zza", "a", "a", "i", "b", "a"))
    }

    fun estimateExhaustive(responseInfo: ResponseInfo): EcpmResult? {
        if (!deepSearchEnabled) {
            return null
        }

        logger.log { exhaustiveStrategyMessage() }
        return searchForUsd(responseInfo, LinkedHashSet())
    }

    @Suppress("ReturnCount")
    fun searchForUsd(source: Any?, visited: LinkedHashSet<Any>): EcpmResult? {
        if (source == null) return null

        if (!visited.add(source)) return null

        var clazz: Class<*>? = source.javaClass

        // Walks superclasses so inherited fields are checked, stopping before Class.
        while (clazz != null && clazz != Class::class.java) {
            val fields = clazz.declaredFields
            for (field in fields) {
                field.isAccessible = true

                // Check for String field with "USD" value
                if (field.type == String::class.java && field.get(source) == "USD") {
                    if (useLongField) {
                        // With useLongField, the price must be the only primitive long declared in
                        // that same class. Zero or several matches give null and end the search.
                        val longFields = clazz.declaredFields.filter { it.type == Long::class.javaPrimitiveType }
                        val ecpmField = if (longFields.size == 1) longFields[0] else null

                        return ecpmField?.let {
                            it.isAccessible = true
                            val value = it.get(source)
                            EcpmResult(
                                value.toString().toFloat() / 1000f,
                                readPrecisionTypes(source),
                            )
                        }
                    } else {
                        // A missing "d" throws here; the per-format calculate catches it.
                        val d = clazz.getDeclaredField("d")
                        d.isAccessible = true
                        return EcpmResult(
                            d.get(source).toString().toFloat() / 1000f,
                            readPrecisionTypes(source),
                        )
                    }
                }

                // Recursively search inside fields
                if (!field.type.isPrimitive) {
                    // A null result from a branch keeps scanning the remaining fields.
                    searchForUsd(field.get(source), visited)?.let { return it }
                }
            }
            clazz = clazz.superclass
        }

        // Check inside maps and collections
        if (source is Map<*, *>) {
            for (entry in source.entries) {
                searchForUsd(entry.value, visited)?.let { return it }
            }
        } else if (source is Collection<*>) {
            for (item in source) {
                searchForUsd(item, visited)?.let { return it }
            }
        }

        return null
    }

    /**
     * Each step follows one private field. A missing field or bad value is caught and gives null
     * so the next strategy runs. E.g. raw 1500 becomes 1.5.
     */
    private fun readField(responseInfo: ResponseInfo, path: List<String>): EcpmResult? = try {
        var current: Any = responseInfo
        for (step in path) {
            current = readField(current, step)
        }
        val ae = readField(current, "ae")
        val ecpmRaw = readField(ae, "d")
        var ecpm = ecpmRaw.toString().toFloat() / 1000.0f

        if (ecpm == 0.0f && roundUpZero) {
            ecpm += 0.001f
        }

        EcpmResult(ecpm, readPrecisionTypes(ae))
    } catch (e: Exception) {
        logger.log { responseErrorMessage(e) }
        null
    }

    @Suppress("UNCHECKED_CAST")
    private fun readFieldList(source: Any, path: List<String>): EcpmResult? = try {
        var current: Any = source
        for (step in path) {
            current = readField(current, step)
        }

        val list = current as ArrayList<Any?>
        // Only the first element is read; an empty list or null element throws and is caught
        // below.
        val firstElement = list.first()!!
        val ae = readField(firstElement, "ae")
        val ecpmRaw = readField(ae, "d")
        var ecpm = ecpmRaw.toString().toFloat() / 1000.0f

        if (ecpm == 0.0f && roundUpZero) {
            ecpm += 0.001f
        }

        EcpmResult(ecpm, readPrecisionTypes(ae))
    } catch (e: Exception) {
        logger.log { genericErrorMessage(e) }
        null
    }

    companion object {
        /**
         * Checks the runtime class, then exactly one superclass; a field declared any higher up
         * throws NoSuchFieldException.
         */
        private fun readField(source: Any, field: String): Any {
            val jfield = try {
                source::class.java.getDeclaredField(field)
            } catch (e: NoSuchFieldException) {
                source::class.java.superclass.getDeclaredField(field)
            }
            jfield.isAccessible = true
            return jfield.get(source)
        }

        /**
         * Codes 1, 2 and 3 map to labels, anything else to "unknown". If either read or parse
         * fails, the whole list is empty, never half-filled.
         */
        private fun readPrecisionTypes(ae: Any) = runCatching {
            buildList {
                add(
                    when (readField(ae, "a").toString().toInt()) {
                        1 -> "estimated"
                        2 -> "provided"
                        3 -> "precise"
                        else -> "unknown"
                    }
                )
                add(
                    when (readField(ae, "b").toString().toInt()) {
                        1 -> "estimated"
                        2 -> "provided"
                        3 -> "precise"
                        else -> "unknown"
                    }
                )
            }
        }.getOrDefault(emptyList())

        private fun strategyOneMessage() = "Using strategy 1..."
        private fun strategyTwoMessage() = "Using strategy 2..."
        private fun formatStrategyMessage() = "Using format calculation..."
        private fun formatFallbackMessage() = "Using format calculation..."
        private fun exhaustiveStrategyMessage() = "Using exhaustive calculation..."
        private fun responseErrorMessage(e: Exception) = "Could not estimate ecpm."  + " Error: " + e.message
        private fun genericErrorMessage(e: Exception) = "Could not estimate ecpm."+ " Error: " + e.message
    }
}
