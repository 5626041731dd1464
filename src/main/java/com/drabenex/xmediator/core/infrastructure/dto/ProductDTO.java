/*
 * Immutable Gson record of a product: optional sku, purchase count, USD price and optional unit
 * count.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ProductDTO {
    @Nullable
    @SerializedName("sku")
    private final String sku;
    @SerializedName("pc")
    private final int purchaseCount;
    @SerializedName("usd")
    private final double priceUsd;
    /**
     * Boxed Integer so a missing unit count stays null instead of becoming 0.
     */
    @Nullable
    @SerializedName("unc")
    private final Integer unitCount;

    public ProductDTO(@Nullable String sku, int purchaseCount, double priceUsd, @Nullable Integer unitCount) {
        this.sku = sku;
        this.purchaseCount = purchaseCount;
        this.priceUsd = priceUsd;
        this.unitCount = unitCount;
    }
}
