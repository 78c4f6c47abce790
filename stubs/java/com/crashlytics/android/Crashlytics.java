// Stand-in (stubs/java): replaces Crashlytics (com.crashlytics.android), the crash-report kit
// handed to Fabric.with. This stand-in reports nothing. Written from the app's calls only.
package com.crashlytics.android;

/**
 * Empty here, unlike the library's class, which offers static calls such as logException.
 */
public class Crashlytics {
}
