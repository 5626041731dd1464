/*
 * Immutable width and height pair, mapped to the "width" and "height" JSON keys. Value equality
 * and hashing cover both dimensions.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlacementSizeDTO {
    @SerializedName("width")
    private final int width;
    @SerializedName("height")
    private final int height;

    @NotNull
    public String toString() {
        return ToStringHelper.appendPair(new StringBuilder("PlacementSizeDTO(width=").append(this.width).append(", height="), this.height, ')');
    }

    /**
     * Sizes are equal only when the width and the height both match; a swapped 50x320 is not equal
     * to 320x50.
     */
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlacementSizeDTO)) {
            return false;
        }
        PlacementSizeDTO placementSizeDTO = (PlacementSizeDTO) obj;
        return this.width == placementSizeDTO.width && this.height == placementSizeDTO.height;
    }

    /**
     * For example width 320 and height 50 give 320 * 31 + 50 = 9970.
     */
    public int hashCode() {
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    public PlacementSizeDTO(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
