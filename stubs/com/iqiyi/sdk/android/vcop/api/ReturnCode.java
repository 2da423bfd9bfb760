// Stand-in for the iQiyi VCOP SDK result code (com.iqiyi.sdk.android.vcop.api.ReturnCode); "A00000" is success.
package com.iqiyi.sdk.android.vcop.api;

public class ReturnCode {
    public static final String SUCCESS = "A00000";
    private final String code;

    public ReturnCode(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    public static boolean a(ReturnCode returnCode) {
        return returnCode != null && returnCode.isSuccess();
    }

    /** The code value. */
    public Object b() {
        return code;
    }

    public static boolean c(String code) {
        return SUCCESS.equals(code);
    }
}
