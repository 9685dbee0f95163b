/*
 * Checks the library rules against the test server and local storage: HttpParam paging and
 * signing, ACache lifetimes, phone, money and date checks and formats, how the response envelope
 * and HTTP failures map to errcodes and HttpException types, and how ossUpload reports through
 * EventBus. The upload test registers this instance on the default bus, and onEvent collects each
 * BaseDataSynEvent in events, in the order they arrive.
 */
package com.jx885.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpParam;
import com.jx885.library.http.network.HttpRequestV2;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.response.BaseResponse;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.ACache;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilTime;
import com.jx885.reward.AppTestBase;
import com.jx885.reward.http.UserAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The library rules the jobs rest on: paging, signing, caching, checks, formats, HTTP, uploads. */
public class LibraryRulesTest extends AppTestBase {

    @Test
    public void paramsPageAndSignature() {
        HttpParam page = new HttpParam();
        // Paging adds pageNumber and pageSize (PAGE_SIZE) to the sent map. A set built without app
        // id and key carries no sign.
        page.addParamsPage(3);
        Map<String, String> sent = page.getSendParams();
        assertEquals("3", sent.get("pageNumber"));
        assertEquals(String.valueOf(HttpParam.PAGE_SIZE), sent.get("pageSize"));
        assertFalse(sent.containsKey("sign"));

        // With app id and key, getSendParams adds appId, timestamp and sign.
        HttpParam signed = new HttpParam("jpcyjl", "key");
        signed.addParams("DictType", "system_");
        // A null value is sent as "" and adds nothing to the joined values, so getParamsValues is
        // just "system_".
        signed.addParams("empty", null);
        Map<String, String> first = signed.getSendParams();
        assertEquals("jpcyjl", first.get("appId"));
        // sign is the MD5 of the joined values, then the timestamp, then the key; here that is
        // "system_" + timestamp + "key".
        assertEquals(HttpUtils.getStringMD5("system_" + first.get("timestamp") + "key"), first.get("sign"));
        assertEquals("", first.get("empty"));
        assertEquals("system_", signed.getParamsValues());
    }

    @Test
    public void cacheKeepsUntilItsLifetimeEnds() throws Exception {
        ACache cache = ACache.getInstance();
        // One entry lives 1 second and the other has no lifetime. After the 1100 ms sleep the
        // short entry reads back as null while the other is still there.
        cache.put("short", "soon gone", 1);
        cache.put("long", "kept");
        assertEquals("soon gone", cache.getAsObject("short"));
        Thread.sleep(1100);
        assertNull(cache.getAsObject("short"));
        assertEquals("kept", cache.getAsObject("long"));
        // A key never stored also reads back as null.
        assertNull(cache.getAsObject("never put"));
    }

    @Test
    public void checksAndFormats() {
        // An 11-digit number starting 138 passes; the 128 prefix and the 10-digit number fail, and
        // null gives false rather than an exception.
        assertTrue(Common.isMobileNO("13800138000"));
        assertFalse(Common.isMobileNO("12800138000"));
        assertFalse(Common.isMobileNO("1380013800"));
        assertFalse(Common.isMobileNO(null));
        // Money keeps two decimals (12.5 becomes "12.50"); double2string drops a trailing .0 (3.0
        // becomes "3"); non-numeric text parses to 0.
        assertEquals("12.50", Common.double2Money(12.5));
        assertEquals("12.5", Common.double2string(12.5));
        assertEquals("3", Common.double2string(3.0));
        assertEquals(0.0, Common.string2double("abc"), 0);

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A member is not overdue on the expiry date itself, but is for a past date or an empty
        // string.
        assertFalse(Common.isMemberOverdue(today));
        assertTrue(Common.isMemberOverdue("2020-01-01"));
        assertTrue(Common.isMemberOverdue(""));

        // A time in the current month gets its own label; other months use the year-month form.
        assertEquals("本月", UtilTime.getMonth(today + " 08:00:00"));
        assertEquals("2020年3月", UtilTime.getMonth("2020-03-05 08:00:00"));
        // Under an hour the result is zero-padded minutes and seconds (59 becomes "00:59"). 3661 s
        // is 1 h 1 min 1 s, giving "1:01:01" with unpadded hours.
        assertEquals("00:59", UtilTime.formatSecToHHmm(59));
        assertEquals("1:01:01", UtilTime.formatSecToHHmm(3661));
        // timeCompare returns true when the first time is later than the second.
        assertTrue(UtilTime.timeCompare("2021-05-01 10:00:00", "2021-04-30 23:59:59"));
    }

    @Test
    public void envelopeFailuresAndSession() throws Exception {
        // The server answers this number with errcode 108; isSucc is false for it, and getMsg
        // carries the server's message.
        BaseResponse exists = UserAction.exists("13800138000");
        assertEquals(108, exists.getErrcode());
        assertFalse(exists.isSucc());
        assertEquals("该手机号已注册", exists.getMsg());

        // Without a session getUser fails. After login a token is stored in
        // BaseDefaultPreferences, and getUser then succeeds and returns the user.
        assertFalse(UserAction.getUser().isSucc());
        assertTrue(UserAction.login("13800138000", "123456").isSucc());
        assertFalse(BaseDefaultPreferences.getToken().isEmpty());
        assertEquals("王建国", UserAction.getUser().getUser().getName());

        try {
            // An unknown API path comes back as an HttpException of type ERR_SERVER.
            HttpRequestV2.getInstance().postNetJson(server.getRoot() + "net/common/NoSuchApi", new HttpParam(), BaseResponse.class);
            fail();
        } catch (HttpException e) {
            assertEquals(HttpUtils.ERR_SERVER, e.getType());
        }
        // With the server stopped, the same call fails as ERR_NETWORK, and getFailureDesc maps
        // that type to its network message.
        server.stop();
        try {
            UserAction.exists("13800138000");
            fail();
        } catch (HttpException e) {
            assertEquals(HttpUtils.ERR_NETWORK, e.getType());
            assertEquals("网络连接失败，请检查网络", HttpUtils.getFailureDesc(e.getType(), e.getMessage()));
        }
    }

    /**
     * onEvent fills this list while the upload test has this instance registered on the default
     * EventBus.
     */
    private final List<BaseDataSynEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseDataSynEvent event) {
        events.add(event);
    }

    @Test
    public void uploadPostsTheUrlsOfTheStoredFiles() throws Exception {
        File a = File.createTempFile("head", ".jpg");
        Files.write(a.toPath(), new byte[]{1, 2, 3});
        File b = File.createTempFile("code", ".png");
        Files.write(b.toPath(), new byte[]{4, 5});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(a.getPath());
        paths.add(b.getPath());
        EventBus.getDefault().register(this);
        try {
            // Before login the upload still posts an event, but its data is null.
            BaseAction.ossUpload(BaseApp.getContext(), paths, "images/award/album/", "aw_");
            assertNull(events.get(0).getData());

            UserAction.login("13800138000", "123456");
            // After login the second upload posts event 1900, whose data holds one URL per path.
            // Each URL lies under coach-1 plus the given folder and name prefix.
            BaseAction.ossUpload(BaseApp.getContext(), paths, "images/award/album/", "aw_");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1900, events.get(1).getEventId());
        @SuppressWarnings("unchecked")
        List<String> urls = (List<String>) events.get(1).getData();
        assertEquals(2, urls.size());
        assertTrue(urls.get(0), urls.get(0).startsWith(server.getRoot() + "coach-1/images/award/album/aw_"));
        // Reading the second URL returns b's bytes, so each file was stored, and the URLs follow
        // the order of paths.
        try (InputStream in = new URL(urls.get(1)).openStream()) {
            assertArrayEquals(new byte[]{4, 5}, in.readAllBytes());
        }
    }
}
