/*
 * Stand-in server, award certificates: each coach saves awards made from the dictionary's templates
 * and music (seed "dict" -> "jpcyjl_app_/award_"), lists and deletes them, and links up to three
 * uploaded photos to each. The music files it serves are a plain placeholder sound.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class AwardApis {

    /** Photos one award may hold. */
    private static final int MAX_PICS = 3;

    private final Map<Integer, JSONObject> awards = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> pics = new ConcurrentHashMap<>();
    private final AtomicInteger awardIds = new AtomicInteger(100);
    private final AtomicInteger picIds = new AtomicInteger(500);
    private final JSONObject dict;

    private AwardApis(StubServer server) {
        dict = server.seed.getJSONObject("dict").getJSONObject("jpcyjl_app_/award_");
    }

    static void register(StubServer server) {
        AwardApis a = new AwardApis(server);
        String musicDir = a.dict.getJSONObject("common").getJSONArray("musicOSSPath").getString(0)
                .substring(server.root.length());
        byte[] sound = placeholderSound();
        for (JSONObject music : a.entries("music")) {
            server.objects.put(musicDir + music.getString("address"), sound);
        }
        server.apis.put("net/server/Set_Award", c -> a.save(c));
        server.apis.put("net/server/Get_Award_list", c -> {
            int coach = c.requireUser().getInteger("ID");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject award : a.awards.values()) {
                if (award.getIntValue("Coachid") == coach) {
                    rows.add(award);
                }
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime"))
                    .thenComparing(r -> r.getInteger("id")).reversed());
            return rows;
        });
        server.apis.put("net/server/Del_Award", c -> {
            int id = a.own(c, c.getInt("id", 0)).getInteger("id");
            a.awards.remove(id);
            a.pics.values().removeIf(p -> p.getIntValue("Pid") == id);
            return null;
        });
        server.apis.put("net/server/Get_Award_pic", c -> a.picsOf(a.own(c, c.getInt("id", 0)).getInteger("id")));
        server.apis.put("net/server/Post_Award_pic", c -> {
            int id = a.own(c, c.getInt("id", 0)).getInteger("id");
            JSONArray added = JSON.parseArray(c.get("PicPath"));
            if (added == null || added.isEmpty()) {
                throw new StubServer.Fail(403, "请选择照片");
            }
            if (a.picsOf(id).size() + added.size() > MAX_PICS) {
                throw new StubServer.Fail(404, "每张奖状最多" + MAX_PICS + "张照片");
            }
            for (Object o : added) {
                String path = ((JSONObject) o).getString("FilePic");
                if (path == null || !path.startsWith("http")) {
                    throw new StubServer.Fail(405, "照片地址无效");
                }
            }
            for (Object o : added) {
                JSONObject pic = new JSONObject(true);
                pic.put("ID", a.picIds.incrementAndGet());
                pic.put("createtime", StubServer.now());
                pic.put("Pid", String.valueOf(id));
                pic.put("PicPath", ((JSONObject) o).getString("FilePic"));
                a.pics.put(pic.getInteger("ID"), pic);
            }
            return null;
        });
        server.apis.put("net/server/Del_Award_pic", c -> {
            JSONObject pic = a.pics.get(c.getInt("id", 0));
            if (pic == null) {
                throw new StubServer.Fail(406, "照片不存在");
            }
            a.own(c, pic.getIntValue("Pid"));
            a.pics.remove(pic.getInteger("ID"));
            return null;
        });
        server.apis.put("net/server/Get_music_list", c -> {
            JSONObject data = new JSONObject();
            data.put("template", a.entries("music"));
            return data;
        });
    }

    /** Creates the coach's award, or updates it when the call names one. */
    private JSONObject save(StubServer.Call c) throws StubServer.Fail {
        JSONObject user = c.requireUser();
        if (!user.getString("ID").equals(c.get("Coachid"))) {
            throw new StubServer.Fail(401, "只能保存自己的奖状");
        }
        String name = c.get("name");
        if (name == null || name.trim().isEmpty()) {
            throw new StubServer.Fail(402, "请输入学员姓名");
        }
        int template = c.getInt("template", 0);
        int music = c.getInt("music", -1);
        if (entries("template").stream().noneMatch(t -> t.getIntValue("id") == template)) {
            throw new StubServer.Fail(407, "奖状模板不存在");
        }
        if (music != -1 && entries("music").stream().noneMatch(m -> m.getIntValue("id") == music)) {
            throw new StubServer.Fail(408, "背景音乐不存在");
        }
        JSONObject award;
        if (c.get("id") != null) {
            award = own(c, c.getInt("id", 0));
        } else {
            award = new JSONObject(true);
            award.put("id", awardIds.incrementAndGet());
            award.put("Coachid", user.getInteger("ID"));
            award.put("createTime", StubServer.now());
        }
        award.put("template", template);
        award.put("music", music);
        award.put("name", name);
        award.put("subject", c.get("subject"));
        award.put("type", c.getInt("type", 1));
        award.put("depiction", c.get("depiction"));
        award.put("designation", c.get("designation"));
        awards.put(award.getInteger("id"), award);
        return award;
    }

    /** The signed-in coach's award with this id. */
    private JSONObject own(StubServer.Call c, int id) throws StubServer.Fail {
        JSONObject award = awards.get(id);
        if (award == null || award.getIntValue("Coachid") != c.requireUser().getIntValue("ID")) {
            throw new StubServer.Fail(409, "奖状不存在");
        }
        return award;
    }

    private List<JSONObject> picsOf(int awardId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pic : pics.values()) {
            if (pic.getIntValue("Pid") == awardId) {
                rows.add(pic);
            }
        }
        rows.sort(Comparator.comparing(p -> p.getInteger("ID")));
        return rows;
    }

    /** The dictionary's entries of one type ("music", "template"), each kept there as JSON text. */
    private List<JSONObject> entries(String type) {
        List<JSONObject> list = new ArrayList<>();
        for (Object text : dict.getJSONObject(type).getJSONArray(type)) {
            list.add(JSON.parseObject((String) text));
        }
        return list;
    }

    /** A plain placeholder sound: half a second of silence as 8 kHz 8-bit mono WAV. */
    private static byte[] placeholderSound() {
        int samples = 4000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 8000, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeAscii(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char ch : s.toCharArray()) {
            out.write(ch);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
