/*
 * Declares one boolean callback for intercepting a back press.
 */
package com.braranex.veloDev.novigo.labels.fragment;

public interface OnBackPressedInterceptionListener {
    boolean onBackPressedInterception();
}
