/*
 * Stand-in server, entry notices (type 1) and diplomas (type 2): a coach saves the image uploaded to
 * the bucket as a record of one student, pages through his own records newest first, counts their
 * shares and deletes them (the record stays, with state 0, and no longer lists).
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class CertificateApis {

    private final List<JSONObject> records = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(5000);

    private CertificateApis() {
    }

    static void register(StubServer server) {
        CertificateApis a = new CertificateApis();
        String api = "java/jpcyjl/noticeDiploma/";
        server.apis.put(api + "createNoticeDiploma", c -> {
            JSONObject user = a.coach(c);
            int type = c.getInt("type", 0);
            String ossUrl = c.get("ossUrl");
            if (type != 1 && type != 2) {
                throw new StubServer.Fail(401, "类型错误");
            }
            if (ossUrl == null || !ossUrl.startsWith(server.root)
                    || !server.objects.containsKey(ossUrl.substring(server.root.length()))) {
                throw new StubServer.Fail(402, "图片未上传");
            }
            if (c.get("studentName") == null || c.get("studentName").trim().isEmpty()) {
                throw new StubServer.Fail(403, "请输入学员姓名");
            }
            JSONObject r = new JSONObject(true);
            r.put("noticeDiplomaId", String.valueOf(a.ids.incrementAndGet()));
            r.put("type", type);
            r.put("coachId", user.getString("ID"));
            r.put("createTime", StubServer.now());
            r.put("templateNum", c.getInt("templateNum", 0));
            r.put("ossUrl", ossUrl);
            r.put("studentName", c.get("studentName"));
            r.put("shareTimes", 0);
            r.put("state", 1);
            synchronized (a.records) {
                a.records.add(0, r);
            }
            return r;
        });
        server.apis.put(api + "queryMyNoticeDiploma", c -> {
            String coachId = a.coach(c).getString("ID");
            List<JSONObject> rows = new ArrayList<>();
            synchronized (a.records) {
                for (JSONObject r : a.records) {
                    if (r.getIntValue("state") == 1 && r.getString("coachId").equals(coachId)
                            && r.getIntValue("type") == c.getInt("type", 0)) {
                        rows.add(r);
                    }
                }
            }
            JSONObject page = StubServer.paged(rows, c.getInt("pageNumber", 1), c.getInt("pageSize", 10));
            c.page = page.getJSONObject("page");
            return page.getJSONArray("datas");
        });
        server.apis.put(api + "updateNoticeShareTimes", c -> {
            JSONObject r = a.own(c);
            r.put("shareTimes", r.getIntValue("shareTimes") + 1);
            return null;
        });
        server.apis.put(api + "deleteNoticeDiploma", c -> {
            a.own(c).put("state", 0);
            return null;
        });
    }

    /** The signed-in coach, who may only act for himself. */
    private JSONObject coach(StubServer.Call c) throws StubServer.Fail {
        JSONObject user = c.requireUser();
        if (!user.getString("ID").equals(c.get("coachId"))) {
            throw new StubServer.Fail(1002, "教练信息不符");
        }
        return user;
    }

    /** The signed-in coach's listed record named by noticeDiplomaId. */
    private JSONObject own(StubServer.Call c) throws StubServer.Fail {
        String coachId = c.requireUser().getString("ID");
        synchronized (records) {
            for (JSONObject r : records) {
                if (r.getString("noticeDiplomaId").equals(c.get("noticeDiplomaId"))
                        && r.getString("coachId").equals(coachId) && r.getIntValue("state") == 1) {
                    return r;
                }
            }
        }
        throw new StubServer.Fail(404, "记录不存在");
    }
}
