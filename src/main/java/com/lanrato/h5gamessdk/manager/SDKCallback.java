/*
 * Result of one server exchange: either the answer text, or no answer at all.
 */
package com.lanrato.h5gamessdk.manager;

public interface SDKCallback {

    void onFinished(String result);

    void onFailure();
}
