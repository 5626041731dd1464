/*
 * Read-only source of the testing tools that the debugging suite can offer.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TestingToolsRepository {
    @NotNull
    List<TestingTool> get();
}
