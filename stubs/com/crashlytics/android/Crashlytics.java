// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), the crash-report kit handed
// to Fabric. It reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
