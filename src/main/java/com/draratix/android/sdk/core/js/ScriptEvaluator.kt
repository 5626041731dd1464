/*
 * Runs JavaScript strings in one QuackContext, created when the object is built, and wraps each
 * script in a try/catch so a script error comes back as a marked string instead of escaping.
 * evaluateForResponse returns the script's value, while evaluate only runs it. Both turn that
 * marker into a Kotlin exception, log it and pass it to every registered ErrorReporter. If
 * creating the context threw an Error, context stays null, so every call does nothing and returns
 * null until close.
 */
package com.draratix.android.sdk.core.js

import com.draratix.android.sdk.core.ScriptBridge
import com.draratix.android.sdk.initialization.ErrorMessage
import com.draratix.android.sdk.initialization.ErrorReporter
import com.draratix.android.sdk.utility.DraraTixLog
import com.koushikdutta.quack.QuackContext

/**
 * A class responsible for evaluating Javascript strings, and returning
 * values from those evaluations.
 */

class ScriptEvaluator : ScriptHost {
    private val context: QuackContext?

    init {
        context = try {
            QuackContext.create()
        } catch (e: Error) {
            DraraTixLog.e("Error creating context: $e")
            null
        }
    }

    private val listeners = arrayListOf<ErrorReporter>()
    val bridge = ScriptBridge(this)


    fun setGlobal(name: String, obj: Any) {
        context?.globalObject?.set(name, obj)
    }

    /**
     * The script is spliced in as the right-hand side of an assignment, so it must be a single
     * expression. For example, "1 + 2" returns 3, while a script that throws yields "HyprEvalError
     * " plus the error text, which is rethrown below and ends in null.
     */
    fun evaluateForResponse(script: String): Any? {
        val jsFunction = """
          var response = undefined;
          try {
            response = $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()

        return try {
            val retVal = context?.evaluate(jsFunction)
            retVal?.let {
                // The check is a substring match, so a genuine result whose text contains the
                // marker is also treated as a failure.
                if (it.toString().contains("HyprEvalError")) {
                    throw Exception(it.toString())
                }
            }

            retVal
        } catch (e: Exception) {
            DraraTixLog.e("evaluateScriptForResponse $script failed with exception $e", e)
            listeners.forEach {
                it.report(ErrorMessage(e.localizedMessage ?: e.stackTrace.toString()))
            }

            null
        }
    }

    /**
     * Here the script runs as statements and response is never assigned on success, so the
     * wrapper's value is undefined unless the script throws.
     */
    fun evaluate(script: String) {
        val jsFunction = """
          var response = undefined;
          try {
            $script
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()

        try {
            context?.evaluate(jsFunction)?.let {
                if (it.toString().contains("HyprEvalError")) {
                    throw Exception(it.toString())
                }
            }
        } catch (e: Exception) {
            DraraTixLog.e("Evaluate $script failed with exception $e", e)
            listeners.forEach {
                it.report(ErrorMessage(e.localizedMessage ?: e.stackTrace.toString()))
            }
        }
    }

    override fun close() {
        context?.close()
    }
}
