/*
 * Holds an ad count as an immutable value with value-based equality, so two instances are equal
 * and hash alike exactly when their adCount fields match.
 */
package com.drabenex.xmediator.core.domain.tracking;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.ToStringHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheStats {
  public final int adCount;

  public CacheStats(int adCount) {
    this.adCount = adCount;
  }

  @Override
  @NotNull
  public final String toString() {
    return ToStringHelper.appendPair(new StringBuilder("CacheStats(adCount="), this.adCount, ')');
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // The instanceof test also rejects null, so equals(null) returns false instead of throwing.
    return (obj instanceof CacheStats) && this.adCount == ((CacheStats) obj).adCount;
  }

  @Override
  public final int hashCode() {
    return Integer.hashCode(this.adCount);
  }
}
