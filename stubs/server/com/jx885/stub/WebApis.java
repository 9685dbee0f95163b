/*
 * Stand-in server, spread page: the mini-program codes a coach hands to students (APP_CreateWxCode)
 * and to other coaches (APP_coach_CreateWxCode). The user is the one of the token given in the
 * query (ass_token); the code is a QR image of the given size (default 320) that carries the role
 * and the user's id, stored on this server and answered as {"url": its address}.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

final class WebApis {

    private WebApis() {
    }

    static void register(StubServer server) {
        server.apis.put("net/jxapi/JKtext/APP_CreateWxCode", c -> qrCode(server, c, "student"));
        server.apis.put("net/jxapi/JKtext/APP_coach_CreateWxCode", c -> qrCode(server, c, "coach"));
    }

    private static JSONObject qrCode(StubServer server, StubServer.Call c, String role) throws StubServer.Fail {
        Integer userId = server.tokens.get(String.valueOf(c.get("ass_token")));
        if (userId == null) {
            throw new StubServer.Fail(1001, "请先登录");
        }
        int size = c.getInt("size", 320);
        String path = "qr/" + role + "_" + userId + "_" + size + ".png";
        try {
            server.objects.put(path, png("lrjk:" + role + ":" + userId, size));
        } catch (WriterException | IOException e) {
            throw new StubServer.Fail(500, "生成小程序码失败");
        }
        JSONObject data = new JSONObject();
        data.put("url", server.root + path);
        return data;
    }

    private static byte[] png(String content, int size) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.MARGIN, 1));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
