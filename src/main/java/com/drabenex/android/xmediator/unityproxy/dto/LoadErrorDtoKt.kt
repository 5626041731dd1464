/*
 * Converts a core LoadError into LoadErrorDto, keeping its message and mapping its case to a code:
 * RequestFailed is 1, NoFill is 2 and AlreadyUsed is 3.
 */
@file:JvmName("LoadErrorDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadError.AlreadyUsed
import com.drabenex.xmediator.core.api.entities.LoadError.NoFill
import com.drabenex.xmediator.core.api.entities.LoadError.RequestFailed

fun LoadError.toErrorDto() = LoadErrorDto(type = toErrorType(), message = message)

private fun LoadError.toErrorType(): Int {
    // The when has no else branch. AlreadyUsed is matched by equality with a single object, and
    // the other two cases by type.
    return when (this) {
        is RequestFailed -> LoadErrorDto.RequestFailed
        is NoFill -> LoadErrorDto.NoFill
        AlreadyUsed -> LoadErrorDto.AlreadyUsed
    }
}
