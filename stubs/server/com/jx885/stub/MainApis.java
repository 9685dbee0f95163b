/*
 * Stand-in server, main screen: the file host's getVersion.json with the newest published version
 * (seed "version"; its package is held on the file host as a placeholder of fileSize bytes), and
 * the Java system messages (seed "messages"): the popup query of a coach answers the newest unread
 * popup message, the count of unread notices and the time of the last broadcast; setReaded marks
 * one message, or all, read for the coach.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MainApis {

    /** The ids of the messages each coach has read. */
    private final Map<Integer, Set<Integer>> read = new ConcurrentHashMap<>();

    private MainApis() {
    }

    static void register(StubServer server) {
        JSONObject version = server.seed.getJSONObject("version");
        server.objects.put(version.getString("filePath").substring(server.root.length()),
                new byte[version.getIntValue("fileSize")]);
        server.apis.put("oss/jpcyjl/api/getVersion.json", c -> version);

        MainApis m = new MainApis();
        server.apis.put("java/jpcyjl/systemMessage/getModalMessage", c -> {
            Set<Integer> seen = m.readBy(server, c);
            JSONObject modal = null;
            int unread = 0;
            String lastBroadcast = "";
            for (Object o : server.seed.getJSONArray("messages")) {
                JSONObject msg = (JSONObject) o;
                boolean unseen = !seen.contains(msg.getInteger("messageId"));
                if ("broadcast".equals(msg.getString("kind"))) {
                    lastBroadcast = max(lastBroadcast, msg.getString("createTime"));
                } else if (unseen) {
                    unread++;
                }
                if (unseen && msg.getBooleanValue("popup") && (modal == null
                        || msg.getString("createTime").compareTo(modal.getString("createTime")) > 0)) {
                    modal = msg;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("modalMessage", modal);
            data.put("unreadMessage", unread);
            data.put("lastBroadcastTime", lastBroadcast);
            return data;
        });
        server.apis.put("java/jpcyjl/systemMessage/setReaded", c -> {
            Set<Integer> seen = m.readBy(server, c);
            int id = c.getInt("messageId", 0);
            boolean found = false;
            for (Object o : server.seed.getJSONArray("messages")) {
                Integer messageId = ((JSONObject) o).getInteger("messageId");
                if (id == 0 || id == messageId) {
                    seen.add(messageId);
                    found = true;
                }
            }
            if (!found) {
                throw new StubServer.Fail(404, "没有该消息");
            }
            return null;
        });
    }

    private Set<Integer> readBy(StubServer server, StubServer.Call c) throws StubServer.Fail {
        int coachId = c.getInt("coachId", 0);
        if (!server.users.containsKey(coachId)) {
            throw new StubServer.Fail(1001, "没有该教练");
        }
        return read.computeIfAbsent(coachId, k -> ConcurrentHashMap.newKeySet());
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }
}
