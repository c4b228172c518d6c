// Stand-in for Fabric (io.fabric.sdk.android), which starts crash-report kits. It starts nothing
// and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores its arguments and returns nothing; Fabric.with starts the kits and returns the
     * Fabric instance.
     */
    public static void with(Context context, Object... kits) {
    }
}
