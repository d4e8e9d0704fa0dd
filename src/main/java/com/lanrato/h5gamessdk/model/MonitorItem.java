/*
 * Collects a report's fields and measures the milliseconds between start and end on the monotonic
 * elapsedRealtime clock. All fields are rendered together as one query-style string.
 */
package com.lanrato.h5gamessdk.model;

import android.os.SystemClock;

/**
 * 一次操作的监控项：记录从 start 到 end 的耗时，与各字段一起上报
 */
public class MonitorItem {

    private String bizId = "";
    private String step = "";
    private String result = "";
    private String logInfo = "";
    private long startTime;
    private long time;

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        // Resets time, so an item reported between start and end shows time=0.
        time = 0;
    }

    public void end() {
        time = SystemClock.elapsedRealtime() - startTime;
    }

    /**
     * 上报内容，time 为 start 到 end 的毫秒数
     */
    @Override
    public String toString() {
        // Values are joined without escaping, so an & or = inside a value would blur the field
        // boundaries.
        return "bizId=" + bizId + "&step=" + step + "&result=" + result + "&logInfo=" + logInfo + "&time=" + time;
    }
}
