/*
 * Reports an event id to /event as its decimal text and ignores the reply.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * 事件上报：1003 闪验画面显示，1028 闪验登录成功
 */
public class SQEventManager {

    public static void postEvent(int eventId) {
        SDKAppManager.getInstance().send("/event", String.valueOf(eventId), null);
    }
}
