// Stand-in for io.fabric.sdk.android:fabric (Kit), which no registry here serves. Own code:
// only what the app uses, a kit handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * A component started by Fabric.with.
 */
public abstract class Kit {
    /**
     * Name shown in the start-up log line.
     */
    public abstract String getIdentifier();
}
