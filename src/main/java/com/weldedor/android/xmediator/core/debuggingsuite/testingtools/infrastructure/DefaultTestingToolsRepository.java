/*
 * Serves a fixed, in-memory list of testing tools through the repository contract, so every call
 * returns the same list object.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure;

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool;
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository.TestingToolsRepository;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DefaultTestingToolsRepository implements TestingToolsRepository {

    /**
     * Built once per instance, with four tools in this order; callers that list them see that
     * order.
     */
    @NotNull
    public final List<TestingTool> testingTools = CollectionsKt.listOf(
            TestingTool.GoogleTestingTool.INSTANCE,
            TestingTool.MaxTestingTool.INSTANCE,
            TestingTool.LevelPlayTestingTool.INSTANCE,
            TestingTool.FairBidTestingTool.INSTANCE
    );

    public DefaultTestingToolsRepository() {
    }

    @NotNull
    @Override
    public List<TestingTool> get() {
        // No copy is made, so every caller shares this one list.
        return testingTools;
    }
}
