// Stand-in for the Umeng social SDK configuration (com.umeng.socialize.bean.SocializeConfig): the SSO handlers.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {
    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    /** Adds an SSO handler. */
    public void a(UMSsoHandler handler) {
        handlers.add(handler);
    }

    /** The handler for an activity request code, or null. */
    public UMSsoHandler a(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.requestCode == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
