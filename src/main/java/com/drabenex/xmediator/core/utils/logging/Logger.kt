/*
 * Contract for a log output: set up once, then receive lines.
 */
package com.drabenex.xmediator.core.utils.logging

interface Logger {
    suspend fun init()
    fun log(timestamp: Long?, category: String, level: Level, message: String)
}
