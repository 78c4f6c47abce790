// Stand-in (stubs/java): replaces Fabric (io.fabric.sdk.android), the start-up of the crash-report
// service. This stand-in reports nothing. Written from the app's calls only.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Fabric's own with takes Kit instances and returns the Fabric instance; this one takes any
 * objects and returns nothing.
 */
public final class Fabric {

    private Fabric() {
    }

    /** Accepts the kits (here, Crashlytics) and does nothing else. */
    public static void with(Context context, Object... kits) {
    }
}
