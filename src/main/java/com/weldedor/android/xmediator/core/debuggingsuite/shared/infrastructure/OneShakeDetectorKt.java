/*
 * Final, empty class: it declares no members and allows no subclasses.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure;

public final class OneShakeDetectorKt {
}
