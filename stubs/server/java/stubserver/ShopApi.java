/*
 * Registers handlers on the server for category lists, shop paging and detail, collecting shops,
 * liking goods and paging comments, each reading and changing the tables behind req.db(). Each
 * shop a handler returns, whether in a page or as the detail, is copied through out(), which adds
 * suppId, a count of matching comment rows, today's office hours as epoch milliseconds in the
 * system zone, and, when latitude and longitude are both given, a great-circle distance on a 6371
 * km sphere. The shop page filters rows, then sorts by orderCount for type 2 or by km for type 3
 * before Server.page slices it. The detail groups the shop's goods by catId, keeping each category
 * where it first appears. Adding or removing a collect moves the shop's collectCount with the
 * collects table, never below zero, and a like raises the goods' collCount. find() matches a row
 * by its key and uid, and where req.user() throws Fail, uid() gives 0.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shop categories, shops, their goods, collections, likes and comments. Shops are rows of "shops"
 * (the app's suppId is the row's id; office hours "officeStart"/"officeEnd" as "HH:mm"); goods are
 * rows of "goods" with a suppId: a take-out menu row has isTakeout 1, catId, catName and prices, a
 * shop window row has isTakeout 0, ad and collCount. "collects" {uid, suppId} and "goodsLoves"
 * {uid, goodsId} record who collected or liked what; "comments" are CommentBean rows.
 */
final class ShopApi {
    private ShopApi() {
    }

    static void register(Server server) {
        server.route("app/category/list.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("list", req.db().table("categories"));
                return data;
            }
        });
        server.route("app/category/takeout.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("categorys", req.db().table("takeoutCategories"));
                return data;
            }
        });
        server.route("app/supp/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                long bigCatId = req.l("bigCatId", -1);
                long takeoutCatId = req.l("takeoutCatId", -1);
                String name = req.p("username", "").trim();
                final List<JSONObject> shops = new ArrayList<JSONObject>();
                for (Object row : req.db().table("shops")) {
                    JSONObject shop = (JSONObject) row;
                    if (bigCatId > 0 && shop.getLongValue("bigCatId") != bigCatId
                            || "1".equals(req.p("isTakeout")) && shop.getIntValue("isTakeout") != 1
                            || takeoutCatId > 0 && shop.getLongValue("takeoutCatId") != takeoutCatId
                            || !shop.getString("username").contains(name)) {
                        continue;
                    }
                    shops.add(out(req, shop));
                }
                if (req.i("type", 1) == 2) {
                    Collections.sort(shops, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return b.getIntValue("orderCount") - a.getIntValue("orderCount");
                        }
                    });
                } else if (req.i("type", 1) == 3 && req.p("latitude") != null && req.p("longitude") != null) {
                    Collections.sort(shops, new Comparator<JSONObject>() {
                        @Override
                        public int compare(JSONObject a, JSONObject b) {
                            return Double.compare(a.getDoubleValue("km"), b.getDoubleValue("km"));
                        }
                    });
                }
                JSONObject data = new JSONObject(true);
                data.put("page", Server.page(shops, req.i("nowPage", 1), req.i("pageSize", 10)));
                return data;
            }
        });
        server.route("app/supp/info.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject shop = req.db().byId("shops", req.l("suppId", 0));
                if (shop == null) {
                    throw new Fail("商家不存在");
                }
                long uid = uid(req);
                JSONObject info = out(req, shop);
                info.put("isCollect", find(req.db().table("collects"), "suppId", shop.getLongValue("id"), uid) != null ? 2 : 1);
                Map<Long, List<JSONObject>> byCat = new LinkedHashMap<Long, List<JSONObject>>();
                for (Object row : req.db().table("goods")) {
                    JSONObject goods = (JSONObject) row;
                    if (goods.getLongValue("suppId") != shop.getLongValue("id")
                            || goods.getIntValue("isTakeout") != ("1".equals(req.p("isTakeout")) ? 1 : 0)) {
                        continue;
                    }
                    JSONObject item = new JSONObject(true);
                    item.putAll(goods);
                    item.put("collected", find(req.db().table("goodsLoves"), "goodsId", goods.getLongValue("id"), uid) != null);
                    if (!byCat.containsKey(goods.getLongValue("catId"))) {
                        byCat.put(goods.getLongValue("catId"), new ArrayList<JSONObject>());
                    }
                    byCat.get(goods.getLongValue("catId")).add(item);
                }
                JSONArray goods = new JSONArray();
                for (List<JSONObject> items : byCat.values()) {
                    goods.addAll(items);
                }
                info.put("goods", goods);
                JSONObject data = new JSONObject(true);
                data.put("info", info);
                return data;
            }
        });
        server.route("app/collect/add.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject shop = req.db().byId("shops", req.l("suppId", 0));
                if (shop == null) {
                    throw new Fail("商家不存在");
                }
                if (find(req.db().table("collects"), "suppId", shop.getLongValue("id"), user.getLongValue("id")) != null) {
                    throw new Fail("已经收藏过了");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", req.db().nextId());
                row.put("uid", user.getLongValue("id"));
                row.put("suppId", shop.getLongValue("id"));
                row.put("crttm", System.currentTimeMillis());
                req.db().table("collects").add(row);
                shop.put("collectCount", shop.getIntValue("collectCount") + 1);
                return null;
            }
        });
        server.route("app/collect/del.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject shop = req.db().byId("shops", req.l("suppId", 0));
                JSONObject row = shop == null ? null
                        : find(req.db().table("collects"), "suppId", shop.getLongValue("id"), user.getLongValue("id"));
                if (row == null) {
                    throw new Fail("还没有收藏");
                }
                req.db().table("collects").remove(row);
                shop.put("collectCount", Math.max(0, shop.getIntValue("collectCount") - 1));
                return null;
            }
        });
        server.route("app/collect/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                List<JSONObject> shops = new ArrayList<JSONObject>();
                for (Object row : req.db().table("collects")) {
                    JSONObject collect = (JSONObject) row;
                    JSONObject shop = req.db().byId("shops", collect.getLongValue("suppId"));
                    if (collect.getLongValue("uid") == user.getLongValue("id") && shop != null) {
                        shops.add(0, out(req, shop));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("page", Server.page(shops, req.i("nowPage", 1), req.i("pageSize", 20)));
                return data;
            }
        });
        server.route("app/goods/love.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject goods = req.db().byId("goods", req.l("goodsId", 0));
                if (goods == null) {
                    throw new Fail("商品不存在");
                }
                if (find(req.db().table("goodsLoves"), "goodsId", goods.getLongValue("id"), user.getLongValue("id")) != null) {
                    throw new Fail("已经赞过了");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", req.db().nextId());
                row.put("uid", user.getLongValue("id"));
                row.put("goodsId", goods.getLongValue("id"));
                req.db().table("goodsLoves").add(row);
                goods.put("collCount", goods.getIntValue("collCount") + 1);
                return null;
            }
        });
        server.route("app/comment/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                long suppId = req.l("suppId", 0);
                List<JSONObject> comments = new ArrayList<JSONObject>();
                for (Object row : req.db().table("comments")) {
                    if (((JSONObject) row).getLongValue("suppId") == suppId) {
                        comments.add((JSONObject) row);
                    }
                }
                Collections.sort(comments, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("crttm"), a.getLongValue("crttm"));
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("page", Server.page(comments, req.i("nowPage", 1), req.i("pageSize", 20)));
                return data;
            }
        });
    }

    /**
     * A shop as the app's ShopBean reads it: suppId, its comment count, today's office hours in ms
     * and, when the request has latitude/longitude, the distance to it.
     */
    static JSONObject out(Req req, JSONObject shop) {
        JSONObject out = new JSONObject(true);
        out.putAll(shop);
        out.put("suppId", shop.getLongValue("id"));
        int comments = 0;
        for (Object row : req.db().table("comments")) {
            if (((JSONObject) row).getLongValue("suppId") == shop.getLongValue("id")) {
                comments++;
            }
        }
        out.put("commentCount", comments);
        out.put("officeStartTime", today(shop.getString("officeStart")));
        out.put("officeEndTime", today(shop.getString("officeEnd")));
        String distance = "";
        if (req.p("latitude") != null && req.p("longitude") != null) {
            double km = km(req.d("latitude", 0), req.d("longitude", 0), shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude"));
            out.put("km", km);
            distance = km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
        }
        out.put("distance", distance);
        return out;
    }

    private static long today(String hhmm) {
        LocalTime time = LocalTime.parse(hhmm == null ? "00:00" : hhmm);
        return LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The param "uid" as a user id; 0 when absent or unknown (a visitor). */
    private static long uid(Req req) {
        try {
            return req.user().getLongValue("id");
        } catch (Fail f) {
            return 0;
        }
    }

    /** The row of the table whose key equals the value and whose uid is the user's, or null. */
    private static JSONObject find(JSONArray table, String key, long value, long uid) {
        for (Object row : table) {
            JSONObject r = (JSONObject) row;
            if (r.getLongValue(key) == value && r.getLongValue("uid") == uid) {
                return r;
            }
        }
        return null;
    }
}
