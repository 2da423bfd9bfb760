// Stand-in for the iQiyi VCOP SDK upload listener (com.iqiyi.sdk.android.vcop.api.UploadResultListener).
package com.iqiyi.sdk.android.vcop.api;

import android.os.Bundle;

public interface UploadResultListener {
    /** Progress in percent. */
    void a(String fileId, int percent);

    /** Result: "code" ("A00000" = success) and "file_id". */
    void a(String fileId, Bundle result);

    void a(VCOPException e);
}
