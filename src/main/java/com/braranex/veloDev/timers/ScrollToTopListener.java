/*
 * Tab pages that implement this scroll to their top when their tab is selected.
 */
package com.braranex.veloDev.timers;

public interface ScrollToTopListener {
    void scrollToTopBehavior();
}
