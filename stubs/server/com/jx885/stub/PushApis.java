/*
 * Stand-in server, push: Pushbind binds a device's push client id (channel_id) to the coach of the
 * request's token (the app's users_id is a constant and is not read); with no coach signed in the
 * call is refused. A client id has one binding; binding it again moves it.
 */
package com.jx885.stub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PushApis {

    final Map<String, Integer> bindings = new ConcurrentHashMap<>();

    private PushApis() {
    }

    static PushApis register(StubServer server) {
        PushApis p = new PushApis();
        server.apis.put("net/common/Pushbind", c -> {
            int coach = c.requireUser().getIntValue("ID");
            String channel = c.get("channel_id");
            if (channel == null || channel.isEmpty()) {
                throw new StubServer.Fail(701, "推送设备号为空");
            }
            p.bindings.put(channel, coach);
            return null;
        });
        return p;
    }
}
