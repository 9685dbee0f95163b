/*
 * Posts requests to the .NET and Java services and parses their JSON envelope
 * {"errcode", "errInfo", "data", "page"} into the caller's response class. Fields go as a form;
 * a field whose value is the path of an existing local file goes as a file part of a multipart
 * form. The session token is sent with every request and kept whenever an answer carries one.
 */
package com.jx885.library.http.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.storage.BaseDefaultPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Both post methods run send and then parse. An I/O failure becomes ERR_NETWORK, a status other
 * than 200 becomes ERR_SERVER, and a body that can't be parsed becomes ERR_DATA.
 */
public class HttpRequestV2 {

    private static final int TIMEOUT_MS = 15000;
    private static final HttpRequestV2 sInstance = new HttpRequestV2();

    public static HttpRequestV2 getInstance() {
        return sInstance;
    }

    /** A .NET service call. */
    public <T> T postNetJson(String url, HttpParam params, Class<T> clazz) throws HttpException {
        // Takes the same path as post; the two differ only in name, and the caller chooses the
        // base URL.
        return parse(send(url, params), clazz);
    }

    /** A Java service call. */
    public <T> T post(String url, HttpParam params, Class<T> clazz) throws HttpException {
        return parse(send(url, params), clazz);
    }

    static <T> T parse(String body, Class<T> clazz) throws HttpException {
        try {
            // The token is read from the raw JSON before the typed parse, so a returned token is
            // stored even when the typed parse fails afterwards.
            JSONObject json = JSON.parseObject(body);
            String token = json.getString("token");
            if (!TextUtils.isEmpty(token)) {
                BaseDefaultPreferences.setToken(token);
            }
            T response = JSON.parseObject(body, clazz);
            // A BaseResponse also receives the whole body as its result, so a caller can read
            // fields the class doesn't declare.
            if (response instanceof BaseResponse) {
                ((BaseResponse) response).setResult(body);
            }
            return response;
        } catch (RuntimeException e) {
            throw new HttpException(HttpUtils.ERR_DATA, null);
        }
    }

    private String send(String url, HttpParam params) throws HttpException {
        // getSendParams builds a new map with the signature already computed. The token added next
        // is therefore not among the signed values.
        Map<String, String> fields = params.getSendParams();
        String token = BaseDefaultPreferences.getToken();
        // An empty stored token sends no token field. A caller field that is also named "token" is
        // overwritten.
        if (!TextUtils.isEmpty(token)) {
            fields.put("token", token);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // One file-valued field is enough to send the whole request as multipart, text fields
            // included.
            if (hasFile(fields)) {
                writeMultipart(conn, fields);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Keys and values are form-encoded. For example, key "a b" with value "x&y"
                    // becomes "a+b=x%26y".
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return read(conn);
        } catch (IOException e) {
            throw new HttpException(HttpUtils.ERR_NETWORK, null);
        }
    }

    static String read(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        // Any status other than 200 counts as a server failure, including other 2xx codes such as
        // 201. The body is not read.
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new HttpException(HttpUtils.ERR_SERVER, null);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1, copying only the n bytes filled in each pass.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return bytes.toString("UTF-8");
        }
    }

    private static boolean hasFile(Map<String, String> fields) {
        for (String value : fields.values()) {
            if (isFile(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFile(String value) {
        // "/sdcard/a.jpg" counts as a file only if a regular file exists there. A text value such
        // as "/api/x" with no such file stays text. Values are never null here, because
        // getSendParams turns null into "".
        return value.startsWith("/") && new File(value).isFile();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, String> fields) throws IOException {
        // The boundary is built from the current time, so each request gets its own boundary.
        String boundary = "----jx885" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                String value = e.getValue();
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (isFile(value)) {
                    File file = new File(value);
                    // Only the file's own name is sent as filename, not its directory.
                    head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                } else {
                    // Text values are written raw, without escaping, and followed by the CRLF that
                    // ends the part.
                    head.append("\r\n\r\n").append(value).append("\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // The closing delimiter is the boundary followed by "--".
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }
}
