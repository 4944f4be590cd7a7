/*
 * Lets an async bridge method stream progress values and then finish its call.
 */
package com.web.game.bridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
