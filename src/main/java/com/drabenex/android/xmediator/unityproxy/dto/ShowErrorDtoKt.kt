/*
 * Turns a core ShowError into a ShowErrorDto by encoding each error case as one of the DTO's
 * integer codes and copying adapter details from the ShowFailed case only.
 */
@file:JvmName("ShowErrorDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * The safe casts yield null for every case except ShowFailed, so adapterCode and errorName stay
 * null there.
 */
internal fun ShowError.toDto(): ShowErrorDto = ShowErrorDto(
    type = this.toErrorType(),
    message = this.message,
    adapterCode = (this as? ShowError.ShowFailed)?.adapterCode,
    errorName = (this as? ShowError.ShowFailed)?.errorName
)

/**
 * ShowFailed is matched by type because it carries data, while the other cases are matched by
 * equality.
 */
private fun ShowError.toErrorType(): Int =
    when (this) {
        ShowError.NotRequested -> ShowErrorDto.NotRequested
        ShowError.NoLongerAvailable -> ShowErrorDto.NoLongerAvailable
        ShowError.Loading -> ShowErrorDto.Loading
        is ShowError.ShowFailed -> ShowErrorDto.ShowFailed
        ShowError.AlreadyUsed -> ShowErrorDto.AlreadyUsed
    }
