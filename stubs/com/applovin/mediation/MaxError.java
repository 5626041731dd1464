// Stand-in for com.applovin.mediation.MaxError (AppLovin MAX is not served): a load or display error.
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Never carries the network's message here, unlike the SDK.
     */
    public String getMediatedNetworkErrorMessage() {
        return "";
    }

    /** The stand-in mediates no waterfall. */
    public String getWaterfall() {
        return null;
    }
}
