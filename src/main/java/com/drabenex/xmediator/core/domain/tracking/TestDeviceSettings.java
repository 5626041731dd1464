/*
 * Wraps one flag saying whether the device is a test device, as an immutable value whose equality,
 * hash and text form depend only on that flag.
 */
package com.drabenex.xmediator.core.domain.tracking;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TestDeviceSettings {
  public final boolean isTestDevice;

  public TestDeviceSettings(boolean isTestDevice) {
    this.isTestDevice = isTestDevice;
  }

  @Override
  public final boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // Null and other types are rejected here, so the cast below cannot fail.
    if (!(obj instanceof TestDeviceSettings)) {
      return false;
    }
    return this.isTestDevice == ((TestDeviceSettings) obj).isTestDevice;
  }

  @Override
  public final int hashCode() {
    return Boolean.hashCode(this.isTestDevice);
  }

  @Override
  @NotNull
  public final String toString() {
    // For true this yields TestDeviceSettings(isTestDevice=true).
    return "TestDeviceSettings(isTestDevice=" + this.isTestDevice + ')';
  }
}
