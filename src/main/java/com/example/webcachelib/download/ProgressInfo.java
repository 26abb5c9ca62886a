package com.example.webcachelib.download;

/**
 * Bytes written so far out of the total (-1 when the server gave no length).
 */
public class ProgressInfo {
    private final long mCurrent;
    private final long mTotal;

    public ProgressInfo(long current, long total) {
        mCurrent = current;
        mTotal = total;
    }

    /** 0-100, or -1 when the total is unknown. */
    public int getPercent() {
        return mTotal <= 0 ? -1 : (int) (mCurrent * 100 / mTotal);
    }
}
