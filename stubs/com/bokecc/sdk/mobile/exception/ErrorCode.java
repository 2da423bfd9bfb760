// Stand-in for the Bokecc (CC video) SDK error codes (com.bokecc.sdk.mobile.exception.ErrorCode).
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    INVALID_REQUEST(-1001), NETWORK_ERROR(-1002), PROCESS_FAIL(-1003);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    /** getValue */
    public int a() {
        return value;
    }
}
