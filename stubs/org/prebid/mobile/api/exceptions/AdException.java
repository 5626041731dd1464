// Stand-in for org.prebid.mobile.api.exceptions.AdException (Prebid Mobile is not served).
package org.prebid.mobile.api.exceptions;

public class AdException extends Exception {
    public static final String INTERNAL_ERROR = "SDK internal error";

    public AdException(String type, String message) {
        super(type + ": " + message);
    }
}
