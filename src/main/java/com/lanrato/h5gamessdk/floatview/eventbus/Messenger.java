/*
 * Keeps one flat list of registrations and, on sendNoMsg, calls every consumer whose token
 * matches, in registration order. One shared instance comes from getDefault. Unregistering matches
 * recipients by identity.
 */
package com.lanrato.h5gamessdk.floatview.eventbus;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 token 分发消息：接收者注册到某个 token 上，发送该 token 时逐个调用其 consumer
 */
public class Messenger {

    private static final Messenger defaultInstance = new Messenger();

    /** 每项为 {recipient, token, consumer} */
    private final List<Object[]> registrations = new ArrayList<>();

    public static Messenger getDefault() {
        return defaultInstance;
    }

    /**
     * Each call adds an entry, even a duplicate, so one send then reaches that consumer twice.
     */
    public <T> void register(Object recipient, String token, Class<T> tClass, BindingConsumer<T> consumer) {
        registrations.add(new Object[]{recipient, token, consumer});
    }

    public void unregister(Object recipient) {
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i)[0] == recipient) {
                registrations.remove(i);
            }
        }
    }

    /**
     * 无消息体地发送 token（consumer 收到 null）；consumer 在被调用时可以注销或再发送
     */
    @SuppressWarnings("unchecked")
    public void sendNoMsg(String token) {
        // Iterates over a copy so consumers may register or unregister during dispatch; the
        // contains check skips entries that an earlier consumer removed in this same send. token
        // must not be null.
        for (Object[] registration : new ArrayList<>(registrations)) {
            if (registrations.contains(registration) && token.equals(registration[1])) {
                ((BindingConsumer<Object>) registration[2]).call(null);
            }
        }
    }
}
