/*
 * Stand-in server, push: Pushbind binds a device's push client id (channel_id) to the users_id that
 * the app sends with it. A client id has one binding; binding it again moves it.
 */
package com.jx885.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushApis {

    private final Map<String, String> bindings = new ConcurrentHashMap<>();

    private PushApis() {
    }

    static void register(StubServer server) {
        PushApis p = new PushApis();
        server.apis.put("net/common/Pushbind", c -> {
            String channel = c.get("channel_id");
            String user = c.get("users_id");
            if (channel == null || channel.isEmpty() || user == null || user.isEmpty()) {
                throw new StubServer.Fail(701, "推送设备号或用户为空");
            }
            p.bindings.put(channel, user);
            return null;
        });
    }
}
