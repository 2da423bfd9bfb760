// Stand-in for the Umeng social SDK SSO handler (com.umeng.socialize.sso.UMSsoHandler).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** authorizeCallBack: sign-in completes without a platform app here, so there is nothing pending. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
