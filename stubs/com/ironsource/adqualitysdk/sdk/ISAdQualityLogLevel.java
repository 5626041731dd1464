// Stand-in for the ironSource AdQuality SDK (not served here): the log levels a config takes.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
}
