/*
 * Turns a core InstanceError into the flat InstanceErrorDto. toErrorType picks the integer code,
 * and one small helper per optional field returns that field only for the error case that has it
 * and null for every other case. LoadFailed fills the adapter code, name and reason,
 * InvalidConfiguration fills the key, and Skipped fills the skipped reason. The JvmName annotation
 * fixes the name of the Java class that holds these top-level functions.
 */
@file:JvmName("InstanceErrorDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.api.entities.InstanceError.InitTimeout
import com.drabenex.xmediator.core.api.entities.InstanceError.InitializationFailed
import com.drabenex.xmediator.core.api.entities.InstanceError.InvalidClassname
import com.drabenex.xmediator.core.api.entities.InstanceError.InvalidConfiguration
import com.drabenex.xmediator.core.api.entities.InstanceError.LoadFailed
import com.drabenex.xmediator.core.api.entities.InstanceError.ReinitializationUnsupported
import com.drabenex.xmediator.core.api.entities.InstanceError.Skipped
import com.drabenex.xmediator.core.api.entities.InstanceError.Timeout
import com.drabenex.xmediator.core.api.entities.InstanceError.Unexpected
import com.drabenex.xmediator.core.api.entities.InstanceError.UnsupportedType

/**
 * The message is copied for every case. For example, a Skipped error yields errorType 8 with its
 * reason in skippedReason, and the adapter and key fields are null.
 */
fun InstanceError.toInstanceErrorDto() =
    InstanceErrorDto(
        errorType = toErrorType(),
        message = message,
        adapterErrorCode = toAdapterCode(),
        adapterErrorName = toErrorName(),
        adapterErrorReason = toErrorReason(),
        invalidConfigurationKey = toInvalidConfigurationKey(),
        skippedReason = toSkippedReason()
    )

/**
 * This helper and the next two read LoadFailed's own properties, so the adapter code, name and
 * reason can be non-null only for a LoadFailed error.
 */
private fun InstanceError.toAdapterCode(): Int? = if (this is LoadFailed) adapterCode else null

private fun InstanceError.toErrorName(): String? = if (this is LoadFailed) errorName else null

private fun InstanceError.toErrorReason(): String? = if (this is LoadFailed) reason else null

/**
 * The key stays null for every case except InvalidConfiguration, including LoadFailed and Skipped.
 */
private fun InstanceError.toInvalidConfigurationKey(): String? =
    if (this is InvalidConfiguration) key else null

private fun InstanceError.toSkippedReason(): String? = if (this is Skipped) reason else null

/**
 * The when has no else branch, so adding an InstanceError case stops this from compiling until
 * that case gets a code.
 */
private fun InstanceError.toErrorType(): Int {
    // Cases that carry data are matched with is. Bare names such as InitTimeout are matched by
    // equality with the single object of that name.
    return when (this) {
        is LoadFailed -> InstanceErrorDto.ERROR_LOAD_FAILED
        InitTimeout -> InstanceErrorDto.ERROR_INIT_TIMEOUT
        Timeout -> InstanceErrorDto.ERROR_TIMEOUT
        InitializationFailed -> InstanceErrorDto.ERROR_INITIALIZATION_FAILED
        InvalidClassname -> InstanceErrorDto.ERROR_INVALID_CLASSNAME
        is InvalidConfiguration -> InstanceErrorDto.ERROR_INVALID_CONFIGURATION
        ReinitializationUnsupported -> InstanceErrorDto.ERROR_REINITIALIZATION_UNSUPPORTED
        UnsupportedType -> InstanceErrorDto.ERROR_UNSUPPORTED_TYPE
        is Skipped -> InstanceErrorDto.ERROR_SKIPPED
        Unexpected -> InstanceErrorDto.ERROR_UNEXPECTED
    }
}
