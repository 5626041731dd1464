/*
 * Gson-filled price holding one USD amount, exposed through a read-only getter.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

public final class PriceDTO {
    @SerializedName("usd")
    private double priceUsd;

    public final double getPriceUsd() {
        return this.priceUsd;
    }
}
