/*
 * Gson-filled wrapper that reads the single "x3m-response" string and exposes it through a getter.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class ResponseDTO {
    @SerializedName("x3m-response")
    @NotNull
    private String response;

    @NotNull
    public final String getResponse() {
        return this.response;
    }
}
