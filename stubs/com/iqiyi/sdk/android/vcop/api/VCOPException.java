// Stand-in for the iQiyi VCOP SDK exception (com.iqiyi.sdk.android.vcop.api.VCOPException).
package com.iqiyi.sdk.android.vcop.api;

public class VCOPException extends Exception {
    private final String code;

    public VCOPException(String code, String message) {
        super(message);
        this.code = code;
    }

    /** The error code. */
    public String a() {
        return code;
    }
}
