/*
 * Stand-in server, articles: the article store (seed "articles"). getNewlist pages the approved
 * articles (shflag 1) of a tab (flag 0 every article, flag 1 the recommended ones, Hot above 0),
 * found by SearchField in the title and sorted by orderBy, pinned ones (Hot 2 or 3) first in the
 * newest-first feed; getMyNewlist pages the signed-in coach's own submitted articles in every
 * review state (shflag 0 in review, 1 approved, 2 refused with the reason in memo); Getessayinfo
 * answers one article; Post_laudword counts a share of an article (fxcount).
 */
package com.jx885.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class ArticleApis {

    private ArticleApis() {
    }

    static void register(StubServer server) {
        server.apis.put("net/common/getNewlist", c -> {
            boolean recommended = c.getInt("flag", 0) == 1;
            return list(server, c, a -> "1".equals(a.getString("shflag")) && (!recommended || a.getIntValue("Hot") > 0),
                    true);
        });
        server.apis.put("net/common/getMyNewlist", c -> {
            String coach = c.requireUser().getString("ID");
            return list(server, c, a -> coach.equals(a.getString("coachid")), false);
        });
        server.apis.put("net/common/Getessayinfo", c -> find(server, c.get("Newid")));
        server.apis.put("net/server/Post_laudword", c -> {
            c.requireUser();
            JSONObject article = find(server, c.get("id"));
            article.put("fxcount", String.valueOf(article.getIntValue("fxcount") + 1));
            return null;
        });
    }

    /**
     * One page of the articles that pass, found by SearchField, sorted by orderBy; in the newest-first
     * feed, pinned articles (Hot 2 or 3) come first when asked.
     */
    private static JSONObject list(StubServer server, StubServer.Call c, Predicate<JSONObject> filter,
                                   boolean pinnedFirst) {
        String key = c.get("SearchField");
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.seed.getJSONArray("articles")) {
            JSONObject a = (JSONObject) o;
            if (filter.test(a) && (key == null || key.isEmpty() || a.getString("Title").contains(key))) {
                rows.add(a);
            }
        }
        // orderBy is "<field> asc|desc", the field one of the numeric columns
        String[] order = c.get("orderBy") == null ? new String[]{"ID"} : c.get("orderBy").trim().split("\\s+");
        Comparator<JSONObject> by = Comparator.comparingDouble(a -> a.getDoubleValue(order[0]));
        by = order.length > 1 && order[1].equalsIgnoreCase("desc") ? by.reversed() : by;
        if (pinnedFirst && order[0].equals("ID")) {
            by = Comparator.comparing((JSONObject a) -> a.getIntValue("Hot") != 2 && a.getIntValue("Hot") != 3).thenComparing(by);
        }
        rows.sort(by);
        return StubServer.paged(rows, c.getInt("pageNumber", 1), c.getInt("pageSize", 15));
    }

    private static JSONObject find(StubServer server, String id) throws StubServer.Fail {
        for (Object o : server.seed.getJSONArray("articles")) {
            if (((JSONObject) o).getString("ID").equals(id)) {
                return (JSONObject) o;
            }
        }
        throw new StubServer.Fail(404, "文章不存在");
    }
}
