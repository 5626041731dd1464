package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus;

public final class GetMediationsInfoKt {
    public static final String _access$toAdapterVersion(AdapterStatus status) {
        if (status instanceof AdapterStatus.Successful) {
            return "ADAPTER " + ((AdapterStatus.Successful) status).getAdapterVersion();
        }
        return "";
    }

    public static final boolean _access$toMissingAdapter(AdapterStatus status) {
        return status instanceof AdapterStatus.MissingAdapter;
    }

    public static final String _access$toSdkVersion(AdapterStatus status) {
        if (status instanceof AdapterStatus.Successful) {
            return "SDK " + ((AdapterStatus.Successful) status).getSdkVersion();
        }
        return "";
    }
}
