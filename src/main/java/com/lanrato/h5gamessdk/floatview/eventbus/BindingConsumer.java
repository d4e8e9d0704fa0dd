/*
 * Callback that Messenger calls for a registered token; sendNoMsg passes it null.
 */
package com.lanrato.h5gamessdk.floatview.eventbus;

public interface BindingConsumer<T> {
    void call(T t);
}
