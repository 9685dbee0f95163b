/*
 * Stand-in server, graduation blessings: a coach creates blessings on a background and music of the
 * graduation dictionary (seed "dict" -> "jpcyjl_app_/graduation_"), pages through his own, newest
 * first, and deletes one of his own. The dictionary's music files are served as plain placeholder
 * sounds (a short silent WAV each).
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

final class GraduationApis {

    private final JSONObject dict;
    /** Blessings by ID, in the order they were made. */
    private final Map<Integer, JSONObject> blessings = new ConcurrentSkipListMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private GraduationApis(JSONObject dict) {
        this.dict = dict;
    }

    static void register(StubServer server) {
        GraduationApis g = new GraduationApis(server.seed.getJSONObject("dict").getJSONObject("jpcyjl_app_/graduation_"));
        server.apis.put("net/server/AddGraduation_Blessing", g::add);
        server.apis.put("net/server/QueryMyGraduation_Blessing", c -> {
            int coach = ownCoach(c);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject b : g.blessings.values()) {
                if (b.getIntValue("CoachId") == coach) {
                    rows.add(0, b);
                }
            }
            return StubServer.paged(rows, c.getInt("pageNumber", 1), c.getInt("pageSize", 10));
        });
        server.apis.put("net/server/DeleteGraduation_Blessing", c -> {
            JSONObject b = g.blessings.get(c.getInt("ID", 0));
            if (b == null || !b.getString("CoachId").equals(c.requireUser().getString("ID"))) {
                throw new StubServer.Fail(602, "该记录不存在");
            }
            g.blessings.remove(b.getInteger("ID"));
            return null;
        });
        String musicPath = g.common("musicOSSPath").replace(server.root, "");
        for (JSONObject music : g.list("music")) {
            server.objects.put(musicPath + music.getString("address"), silentWav());
        }
    }

    private Object add(StubServer.Call c) throws StubServer.Fail {
        int coach = ownCoach(c);
        int templateId = c.getInt("templateId", 0);
        int musicId = c.getInt("musicId", -1);
        if (find("template", templateId) == null) {
            throw new StubServer.Fail(601, "没有该背景风格");
        }
        if (musicId != -1 && find("music", musicId) == null) {
            throw new StubServer.Fail(601, "没有该背景音乐");
        }
        String names = c.get("studentName");
        if (names == null || names.replace(",", "").trim().isEmpty()) {
            throw new StubServer.Fail(603, "请输入学员姓名");
        }
        JSONObject b = new JSONObject(true);
        b.put("ID", ids.incrementAndGet());
        b.put("CreateTime", StubServer.now());
        b.put("CoachId", coach);
        b.put("templateId", templateId);
        b.put("musicId", musicId);
        b.put("studentName", names);
        b.put("bestWishes", c.get("bestWishes"));
        b.put("isRewardHide", c.getInt("isRewardHide", 0));
        b.put("isTipsHide", c.getInt("isTipsHide", 0));
        try {
            b.put("oldStudentReward", Double.parseDouble(c.get("oldStudentReward")));
            b.put("nesStudentFree", Double.parseDouble(c.get("nesStudentFree")));
        } catch (RuntimeException e) {
            throw new StubServer.Fail(604, "请输入正确的金额");
        }
        b.put("state", 0);
        blessings.put(b.getInteger("ID"), b);
        return b;
    }

    /** The signed-in coach, who must be the Coachid the call names. */
    private static int ownCoach(StubServer.Call c) throws StubServer.Fail {
        JSONObject user = c.requireUser();
        if (!user.getString("ID").equals(c.get("Coachid"))) {
            throw new StubServer.Fail(1001, "请先登录");
        }
        return user.getIntValue("ID");
    }

    private String common(String key) {
        return dict.getJSONObject("common").getJSONArray(key).getString(0);
    }

    /** The beans of a dictionary list type ("template", "music"), each stored as JSON text. */
    private List<JSONObject> list(String type) {
        List<JSONObject> beans = new ArrayList<>();
        for (Object text : dict.getJSONObject(type).getJSONArray(type)) {
            beans.add(JSON.parseObject((String) text));
        }
        return beans;
    }

    private JSONObject find(String type, int id) {
        for (JSONObject bean : list(type)) {
            if (bean.getIntValue("id") == id) {
                return bean;
            }
        }
        return null;
    }

    /** One second of silence, 8 kHz 8-bit mono PCM in a WAV file. */
    private static byte[] silentWav() {
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }
}
