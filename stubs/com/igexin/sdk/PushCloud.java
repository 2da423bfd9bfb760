// Stand-in for Getui's push cloud, between an app's server and the phones: a phone's PushManager registers its client
// id here, and a server's push to a client id reaches the phone holding it (one that no phone holds is dropped).
// Plain Java, so the server stand-in pushes through it whether or not a phone runs beside it.
package com.igexin.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class PushCloud {
    private static final Map<String, Consumer<byte[]>> phones = new ConcurrentHashMap<String, Consumer<byte[]>>();

    static void register(String clientId, Consumer<byte[]> phone) {
        phones.put(clientId, phone);
    }

    /** Pushes a pass-through message to the phone that registered the client id. */
    public static void push(String clientId, byte[] payload) {
        Consumer<byte[]> phone = phones.get(clientId);
        if (phone != null) {
            phone.accept(payload);
        }
    }
}
