// Stand-in for Crashlytics' Crashlytics kit: only handed to Fabric.with, which ignores it.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * An empty kit; the real Crashlytics kit records crashes once Fabric starts it.
 */
public class Crashlytics extends Kit {
}
