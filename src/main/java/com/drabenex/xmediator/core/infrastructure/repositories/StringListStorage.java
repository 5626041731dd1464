/*
 * Storage contract for a list of name strings: save one list, then read the stored list back.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface StringListStorage {

    void saveNames(@NotNull final ArrayList<String> data);

    @NotNull
    List<String> getStoredNames();
}
