/* Stand-in for the Facebook SDK's entry point (no Facebook service here). */
package com.facebook;

public class FacebookSdk {

    private static boolean initialized;

    public static void fullyInitialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
