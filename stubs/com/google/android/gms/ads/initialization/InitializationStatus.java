// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (play-services-ads is not served): the stand-in mediates no adapters, so its map is empty.
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
