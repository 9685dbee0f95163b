/*
 * Stand-in server, the coach's profile: postjlsave saves the fields the app sends (a new login phone
 * only with the SMS code sent to it and the current password), Posthead stores the uploaded head
 * picture and serves it under net/jlpic/, Modifypwd changes the password when the old one matches.
 * Each answers with the stored user, as Getuser does.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ProfileApis {

    /** postjlsave's keys and the user fields they save. */
    private static final Map<String, String> FIELDS = new LinkedHashMap<>();

    static {
        FIELDS.put("name", "Name");
        FIELDS.put("sex", "sex");
        FIELDS.put("school", "Message");
        FIELDS.put("Province", "Province");
        FIELDS.put("City", "City");
        FIELDS.put("wx_qrcode_path", "wx_qrcode_path");
        FIELDS.put("wx_qrcode_values", "wx_qrcode_values");
    }

    private ProfileApis() {
    }

    static void register(StubServer server) {
        server.apis.put("net/common/postjlsave", c -> {
            JSONObject user = c.requireUser();
            String phone = c.get("phone");
            if (phone != null) {
                if (!user.getString("pwd").equals(c.get("pwd"))) {
                    throw new StubServer.Fail(105, "登录密码错误");
                }
                if (server.findByPhone(phone) != null) {
                    throw new StubServer.Fail(108, "该手机号已注册");
                }
                server.checkSmsCode(phone, c.get("smscode"));
                user.put("Phone", phone);
            }
            for (Map.Entry<String, String> field : FIELDS.entrySet()) {
                if (c.params.containsKey(field.getKey())) {
                    user.put(field.getValue(), c.get(field.getKey()));
                }
            }
            return StubServer.publicUser(user);
        });
        server.apis.put("net/common/Posthead", c -> {
            JSONObject user = c.requireUser();
            byte[] picture = c.files.get("PicFile");
            if (picture == null || picture.length == 0) {
                throw new StubServer.Fail(106, "没有收到头像图片");
            }
            String name = "head_" + user.getString("ID") + "_" + System.currentTimeMillis() + ".jpg";
            server.objects.put("net/jlpic/" + name, picture);
            user.put("headpic", name);
            return StubServer.publicUser(user);
        });
        server.apis.put("net/common/Modifypwd", c -> {
            JSONObject user = c.requireUser();
            if (!user.getString("pwd").equals(c.get("oldpwd"))) {
                throw new StubServer.Fail(107, "原密码错误");
            }
            user.put("pwd", c.get("newpwd"));
            return null;
        });
    }
}
