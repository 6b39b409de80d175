// Stand-in for Fabric's Fabric: starting kits does nothing here, as there is no crash reporting
// service to talk to.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
