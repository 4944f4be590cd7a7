/*
 * Receives the page's answer to a callHandler call, always on the main thread.
 */
package com.web.game.bridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
