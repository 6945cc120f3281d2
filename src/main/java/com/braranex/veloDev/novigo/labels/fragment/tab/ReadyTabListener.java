/*
 * Callback that BaseTab fires each time its view has been created.
 */
package com.braranex.veloDev.novigo.labels.fragment.tab;

public interface ReadyTabListener {
    void onAvailable();
}
