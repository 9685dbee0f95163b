/*
 * Stand-in server, recruiting posters: the poster list of the Java lrjk service (one set for
 * sharing to coaches, one for sharing to students, each in its sizes) and the share settings file
 * getLrjkProxyStaticParam.json on the file host. Both come from the seed ("posters",
 * "lrjkStaticParam"); the file can be replaced by a PUT to its path, as on the real host.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class ShareApis {

    private ShareApis() {
    }

    static void register(StubServer server) {
        server.apis.put("java/lrjk/app/queryAllPoster", c -> {
            if (!server.users.containsKey(c.getInt("userId", 0))) {
                throw new StubServer.Fail(404, "用户不存在");
            }
            JSONArray rows = new JSONArray();
            for (Object o : server.seed.getJSONArray("posters")) {
                JSONObject poster = (JSONObject) o;
                if (poster.getIntValue("type_user") == c.getInt("type_user", 0)
                        && poster.getIntValue("type_size") == c.getInt("type_size", 0)) {
                    rows.add(poster);
                }
            }
            return rows;
        });
        server.apis.put("oss/lrjk/api/getLrjkProxyStaticParam.json", c -> server.seed.getJSONObject("lrjkStaticParam"));
    }
}
