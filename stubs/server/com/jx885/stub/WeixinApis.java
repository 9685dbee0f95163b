/*
 * Stand-in server, WeChat binding: a coach binds one WeChat account (from the WeChat sign-in), reads
 * it back and unbinds it. One WeChat account belongs to one coach. The user's openid/unionid follow
 * the binding, as Getuser reports them.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class WeixinApis {

    private final Map<Integer, JSONObject> bindings = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private WeixinApis() {
    }

    static void register(StubServer server) {
        WeixinApis w = new WeixinApis();
        server.apis.put("net/server/Get_Bind_weixin", c -> {
            List<JSONObject> rows = new ArrayList<>();
            JSONObject bound = w.bindings.get(c.requireUser().getInteger("ID"));
            if (bound != null) {
                rows.add(bound);
            }
            return StubServer.paged(rows, 1, 10);
        });
        server.apis.put("net/server/Post_Bind_weixin", c -> {
            JSONObject user = c.requireUser();
            String unionid = c.get("unionid");
            if (isEmpty(c.get("Openid")) || isEmpty(unionid)) {
                throw new StubServer.Fail(301, "微信帐号信息不完整");
            }
            for (JSONObject other : w.bindings.values()) {
                if (unionid.equals(other.getString("unionid"))
                        && !other.getString("Coachid").equals(user.getString("ID"))) {
                    throw new StubServer.Fail(302, "该微信已绑定其他帐号");
                }
            }
            JSONObject bound = new JSONObject(true);
            bound.put("id", w.ids.incrementAndGet());
            bound.put("CreateTime", StubServer.now());
            bound.put("Coachid", user.getString("ID"));
            for (String key : new String[]{"HeadPic", "Openid", "Name", "Sex", "unionid"}) {
                bound.put(key, c.get(key));
            }
            w.bindings.put(user.getInteger("ID"), bound);
            user.put("openid", c.get("Openid"));
            user.put("unionid", unionid);
            return null;
        });
        server.apis.put("net/common/UnbindWexin", c -> {
            JSONObject user = c.requireUser();
            if (!user.getString("ID").equals(c.get("coachid"))) {
                throw new StubServer.Fail(303, "只能解除自己的微信绑定");
            }
            if (w.bindings.remove(user.getInteger("ID")) == null) {
                throw new StubServer.Fail(304, "尚未绑定微信");
            }
            user.put("openid", "");
            user.put("unionid", "");
            return null;
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
