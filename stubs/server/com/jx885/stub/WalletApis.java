/*
 * Stand-in server, the wallet: each coach's tips (seed "wallet.tips" and those recorded as students'
 * payments arrive; a row with "syshide" 1 is a system tip that the hide switch leaves out), the account log
 * (the tips as income, then the seeded and new withdrawals), withdrawals by WeChat, bank card or
 * Alipay with the app's MD5 sign checked and the balance lowered, the tip leaderboard over the
 * signed-in users and the other coaches of seed "wallet.coaches" (with one's own rank and the tip
 * total of all coaches), and the six preset tip amounts.
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

final class WalletApis {

    private static final String SALT = "SIGN_SALT_PLACEHOLDER";

    private final StubServer server;
    private final List<JSONObject> tips = new ArrayList<>();
    private final List<JSONObject> withdrawals = new ArrayList<>();
    private final List<JSONObject> coaches = new ArrayList<>();

    private WalletApis(StubServer server) {
        this.server = server;
        JSONObject seed = server.seed.getJSONObject("wallet");
        seed.getJSONArray("tips").forEach(o -> tips.add((JSONObject) ((JSONObject) o).clone()));
        seed.getJSONArray("withdrawals").forEach(o -> withdrawals.add((JSONObject) ((JSONObject) o).clone()));
        seed.getJSONArray("coaches").forEach(o -> coaches.add((JSONObject) o));
    }

    static WalletApis register(StubServer server) {
        WalletApis w = new WalletApis(server);
        server.apis.put("net/server/Get_load_log", c -> {
            int id = c.requireUser().getIntValue("ID");
            boolean hideSystem = c.getInt("syshide", 0) == 1;
            List<JSONObject> rows = w.tips.stream()
                    .filter(t -> t.getIntValue("Coachid") == id && !(hideSystem && t.getIntValue("syshide") == 1))
                    .sorted(NEWEST_FIRST).collect(Collectors.toList());
            return StubServer.paged(rows, c.getInt("pageNumber", 1), c.getInt("pageSize", 10));
        });
        server.apis.put("net/server/get_Account_log", c -> {
            JSONObject page = StubServer.paged(w.accountLog(c.requireUser().getIntValue("ID")),
                    c.getInt("pageNumber", 1), c.getInt("pageSize", 10));
            c.page = page.getJSONObject("page");
            return page.getJSONArray("datas");
        });
        server.apis.put("net/server/Post_WithDraw", w::withdraw);
        server.apis.put("net/server/Get_Laud_Ranking", c -> {
            checkSign(c.get("sign"), md5(c.get("currTime") + SALT + c.get("token")).toUpperCase());
            List<JSONObject> ranked = w.ranking();
            JSONArray rows = new JSONArray();
            for (int i = 0; i < Math.min(200, ranked.size()); i++) {
                JSONObject coach = ranked.get(i);
                JSONObject row = new JSONObject(true);
                row.put("id", coach.get("ID"));
                row.put("createtime", coach.get("createtime"));
                row.put("Name", coach.get("Name"));
                row.put("Phone", coach.getString("Phone").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2"));
                row.put("SumLaudMoney", coach.get("SumLaudMoney"));
                row.put("headpic", coach.getString("headpic") == null ? "" : coach.getString("headpic"));
                row.put("MyRank", i + 1);
                rows.add(row);
            }
            JSONObject data = StubServer.paged(rows, 1, 200);
            data.put("MyRank", ranked.indexOf(c.requireUser()) + 1);
            return data;
        });
        server.apis.put("net/server/Get_myLaud_Ranking", c -> {
            checkSign(c.get("sign"), md5(c.get("currTime") + SALT + c.get("token")));
            JSONObject user = c.requireUser();
            List<JSONObject> ranked = w.ranking();
            JSONObject data = new JSONObject(true);
            data.put("SumLaudMoney", ranked.stream().map(WalletApis::sum).reduce(BigDecimal.ZERO, BigDecimal::add)
                    .setScale(2).toPlainString());
            data.put("MyLaudMoney", sum(user).intValue());
            data.put("MyRank", ranked.indexOf(user) + 1);
            data.put("cyRank", ranked.size());
            return data;
        });
        server.apis.put("net/server/Set_loadmoney", c -> {
            JSONObject user = c.requireUser();
            for (int i = 1; i <= 6; i++) {
                String v = c.get("laud" + i);
                if (v == null || !v.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(v).signum() <= 0
                        || new BigDecimal(v).compareTo(new BigDecimal(200)) > 0) {
                    throw new StubServer.Fail(402, "打赏金额需大于0元且不超过200元，最多两位小数");
                }
            }
            for (int i = 1; i <= 6; i++) {
                user.put("laud" + i, c.get("laud" + i));
            }
            return null;
        });
        return w;
    }

    private static final Comparator<JSONObject> NEWEST_FIRST =
            Comparator.comparing((JSONObject o) -> o.getString("CreateTime")).reversed();

    /** The user's tips as income and the withdrawals, newest first. */
    private List<JSONObject> accountLog(int id) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject tip : tips) {
            if (tip.getIntValue("Coachid") == id) {
                JSONObject row = new JSONObject(true);
                row.put("ObjName", "");
                row.put("DocType", "1");
                row.put("CreateTime", tip.get("CreateTime"));
                row.put("InMoney", tip.get("LaudMoney"));
                row.put("OutMoney", "0");
                row.put("State", "");
                row.put("Memo", "");
                rows.add(row);
            }
        }
        withdrawals.stream().filter(o -> o.getIntValue("Coachid") == id).forEach(rows::add);
        rows.sort(NEWEST_FIRST);
        return rows;
    }

    /**
     * A withdrawal: the sign is the upper-case MD5 of user id, registration time, channel, amount,
     * phone, request time and token, as the app computes it. The amount goes from the balance to a
     * log entry of its channel (2 WeChat, 3 bank card, 5 Alipay), in progress until it is paid.
     */
    private Object withdraw(StubServer.Call c) throws StubServer.Fail {
        JSONObject user = c.requireUser();
        String docType = c.get("DocType");
        String money = c.get("Tmoney");
        checkSign(c.get("sign"), md5(user.getString("ID") + user.getString("createtime") + docType + money
                + user.getString("Phone") + c.get("time") + c.get("token")).toUpperCase());
        BigDecimal amount;
        try {
            amount = new BigDecimal(money);
        } catch (RuntimeException e) {
            throw new StubServer.Fail(403, "提现金额有误");
        }
        BigDecimal balance = new BigDecimal(user.getString("Balance"));
        if (amount.signum() <= 0 || amount.scale() > 2) {
            throw new StubServer.Fail(403, "提现金额有误");
        }
        if (amount.compareTo(balance) > 0) {
            throw new StubServer.Fail(404, "提现金额超过可用余额");
        }
        if ("2".equals(docType)) {
            if (isEmpty(user.getString("openid")) || !user.getString("openid").equals(c.get("OpenId"))
                    || !user.getString("unionid").equals(c.get("unionid"))) {
                throw new StubServer.Fail(405, "请先绑定需提现的微信");
            }
        } else if ("3".equals(docType) || "5".equals(docType)) {
            if (isEmpty(c.get("UserCode")) || isEmpty(c.get("Name"))) {
                throw new StubServer.Fail(406, "请填写收款帐号和真实姓名");
            }
        } else {
            throw new StubServer.Fail(407, "不支持的提现方式");
        }
        user.put("Balance", balance.subtract(amount).setScale(2).toPlainString());
        JSONObject row = new JSONObject(true);
        row.put("Coachid", user.get("ID"));
        row.put("ObjName", "");
        row.put("DocType", docType);
        row.put("CreateTime", StubServer.now());
        row.put("InMoney", "0");
        row.put("OutMoney", amount.setScale(2).toPlainString());
        row.put("State", "处理中");
        row.put("Memo", "");
        withdrawals.add(row);
        return null;
    }

    /** A student's paid tip: the coach's new tip row, and the amount on the coach's balance and tip total. */
    void recordTip(int coachId, String studentName, String money, String text) {
        JSONObject coach = server.users.containsKey(coachId) ? server.users.get(coachId) : coaches.stream()
                .filter(o -> o.getIntValue("ID") == coachId).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no coach " + coachId));
        BigDecimal amount = new BigDecimal(money);
        JSONObject tip = new JSONObject(true);
        tip.put("id", tips.stream().mapToInt(t -> t.getIntValue("id")).max().orElse(500) + 1);
        tip.put("Coachid", coachId);
        tip.put("CreateTime", StubServer.now());
        tip.put("Name", studentName);
        tip.put("HeadPic", "");
        tip.put("LaudMoney", money);
        tip.put("Title", text);
        tip.put("types", 0);
        tip.put("syshide", 0);
        tips.add(tip);
        String balance = coach.getString("Balance");
        coach.put("Balance", (isEmpty(balance) ? BigDecimal.ZERO : new BigDecimal(balance)).add(amount)
                .setScale(2).toPlainString());
        coach.put("SumLaudMoney", sum(coach).add(amount).setScale(2).toPlainString());
    }

    /** The coaches with tips, the highest total first. */
    private List<JSONObject> ranking() {
        List<JSONObject> all = new ArrayList<>(server.users.values());
        all.addAll(coaches);
        return all.stream().filter(u -> sum(u).signum() > 0)
                .sorted(Comparator.comparing(WalletApis::sum).reversed()
                        .thenComparing(u -> u.getIntValue("ID")))
                .collect(Collectors.toList());
    }

    private static BigDecimal sum(JSONObject coach) {
        String s = coach.getString("SumLaudMoney");
        return isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static void checkSign(String sent, String expected) throws StubServer.Fail {
        if (!expected.equals(sent)) {
            throw new StubServer.Fail(400, "签名错误");
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
