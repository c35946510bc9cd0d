/*
 * Back-button hook that a screen registers through Bridge.setBackListener; the handler returns a
 * boolean.
 */
package com.evvizo.events.listeners;

public interface BackPressedListener {
    boolean onBackPressed();
}
