// Stand-in for the GDT ad SDK's error: why no ad was shown.
package com.qq.e.comm.util;

public class AdError {
    private final int mCode;
    private final String mMsg;

    public AdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getErrorCode() { return mCode; }
    public String getErrorMsg() { return mMsg; }
}
