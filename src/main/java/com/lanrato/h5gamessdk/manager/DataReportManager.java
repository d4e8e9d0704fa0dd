/*
 * Sends a monitor item's fields to the server's /report path without waiting for any reply.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

import com.lanrato.h5gamessdk.model.MonitorItem;

public class DataReportManager {

    private static final DataReportManager instance = new DataReportManager();

    public static DataReportManager getInstance() {
        return instance;
    }

    /**
     * 把监控项此刻的内容上报给 SDK 服务器
     */
    public void monitorDataReport(Context context, MonitorItem item) {
        // toString is taken at this moment, so a report sent before end() carries time=0.
        SDKAppManager.getInstance().send("/report", item.toString(), null);
    }
}
