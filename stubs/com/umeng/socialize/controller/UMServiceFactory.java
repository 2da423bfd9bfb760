// Stand-in for the Umeng social SDK factory (com.umeng.socialize.controller.UMServiceFactory).
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    /** getUMSocialService(descriptor): one service per descriptor. */
    public static synchronized UMSocialService a(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            services.put(descriptor, service);
        }
        return service;
    }
}
