/*
 * Immutable record of one operation: its index URL and name, start time as a number and as text,
 * time consumed, the counts of total and intercepted requests, and whether cache was on.
 */
package com.example.webcachelib.model;

public class OperationRecordInfo {
    public final String indexUrl;
    public final String name;
    public final long startTime;
    public final String startTimeStr;
    public final long consuming;
    public final int totalRequestNum;
    public final int interceptRequestNum;
    public final boolean isCacheOn;

    /**
     * Arguments come in the order name, then indexUrl, which is the reverse of the field order, so
     * callers must swap them accordingly.
     */
    public OperationRecordInfo(String name, String indexUrl, long startTime, String startTimeStr, long consuming
            , int totalRequestNum, int interceptRequestNum, boolean isCacheOn) {
        this.indexUrl = indexUrl;
        this.name = name;
        this.startTime = startTime;
        this.startTimeStr = startTimeStr;
        this.consuming = consuming;
        this.totalRequestNum = totalRequestNum;
        this.interceptRequestNum = interceptRequestNum;
        this.isCacheOn = isCacheOn;
    }

}
