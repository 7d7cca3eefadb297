// Stand-in for the Chartboost SDK (an ad service, not served by the registries): called members only.
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        NONE, INTEGRATION, ALL
    }
}
