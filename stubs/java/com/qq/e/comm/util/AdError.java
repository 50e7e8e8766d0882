// Stand-in for Tencent GDT com.qq.e.comm.util.AdError (not served): the error a no-fill load reports.
package com.qq.e.comm.util;

public class AdError {
    /** Code and message the stand-in ads report: no ad to fill the slot. */
    public static final int NO_FILL = 5004;
    public static final String NO_FILL_MSG = "no fill (ad SDK stand-in)";

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
