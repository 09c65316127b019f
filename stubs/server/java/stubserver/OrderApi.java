package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders, table "orders", one row an order with the keys of the app's OrderDetailBean plus "uid"
 * (the buyer), "commented" and "orderNum". Take-out orders (isTakeout 1) are priced from the shop's
 * take-out menu; shop payments (isTakeout 0) are an amount typed at the shop, sold at the seed's
 * "payDiscount". "orderId" is the pay order id that app/order/paybalance.htm pays; an order is
 * unpaid (payStatus 0) until then, and the order lists show paid orders only.
 * Take-out statuses: 0 待接单, 1 已接单, 2 配送中, 3 已到店, 4 已取餐, 5 已送达, 100 已拒单,
 * -1 已取消 (the user, from 0 only), -2 待退款, -3 已投诉 (the user), -4 已退款.
 */
final class OrderApi {
    private OrderApi() {
    }

    static void register(Server server) {
        // The shop's delivery times today: "立即配送" while it is open, then every half hour until
        // it closes. None when it is closed for the day.
        server.route("app/takeout/sendtime.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                req.user();
                JSONObject shop = shop(req);
                List<String> times = new ArrayList<String>();
                LocalTime now = LocalTime.now();
                LocalTime start = LocalTime.parse(shop.getString("officeStart"));
                LocalTime end = LocalTime.parse(shop.getString("officeEnd"));
                if (shop.getIntValue("onBusiness") == 1 && now.isBefore(end)) {
                    LocalTime slot = start;
                    if (!now.isBefore(start)) {
                        times.add("立即配送");
                        slot = now.plusMinutes(30).withSecond(0).withNano(0);
                        slot = slot.plusMinutes((30 - slot.getMinute() % 30) % 30);
                    }
                    while (!slot.isAfter(end) && !slot.isBefore(now)) {
                        times.add(slot.toString());
                        slot = slot.plusMinutes(30);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("times", times);
                return data;
            }
        });
        server.route("app/takeout/commit.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject shop = shop(req);
                JSONObject address = null;
                for (JSONObject a : AddressApi.of(req.db(), user)) {
                    if (a.getLongValue("id") == req.l("addressId", 0)) {
                        address = a;
                    }
                }
                if (address == null) {
                    throw new Fail("请选择收货地址");
                }
                String sendTime = req.p("sendTime", "");
                long sendAt;
                if ("立即配送".equals(sendTime)) {
                    sendAt = -1;
                } else if (sendTime.matches("\\d\\d:\\d\\d")) {
                    sendAt = millis(LocalDate.now().atTime(LocalTime.parse(sendTime)));
                } else {
                    throw new Fail("请选择正确的配送时间");
                }
                List<String> ids = Arrays.asList(req.p("productIds", "").split(","));
                List<String> nums = Arrays.asList(req.p("productNums", "").split(","));
                JSONArray prods = new JSONArray();
                double market = 0;
                double sale = 0;
                for (int i = 0; i < ids.size() && i < nums.size(); i++) {
                    JSONObject goods = req.db().byId("goods", Long.parseLong(ids.get(i).trim()));
                    int num = Integer.parseInt(nums.get(i).trim());
                    if (goods == null || goods.getLongValue("suppId") != shop.getLongValue("id")
                            || goods.getIntValue("isTakeout") != 1) {
                        throw new Fail("商品不存在");
                    }
                    if (num <= 0) {
                        continue;
                    }
                    double price = goods.getDoubleValue("price");
                    double box = goods.getDoubleValue("lunchBoxFee");
                    int limit = goods.getIntValue("limitAmount");
                    // As the cart counts it: the first limitAmount units at the special price.
                    double charged = limit > 0
                            ? Math.min(num, limit) * goods.getDoubleValue("specialPrice") + Math.max(0, num - limit) * price
                            : num * price;
                    market += num * price + num * box;
                    sale += charged + num * box;
                    JSONObject prod = new JSONObject(true);
                    prod.put("goodsId", goods.getLongValue("id"));
                    prod.put("title", goods.getString("caption"));
                    prod.put("quantity", num);
                    prod.put("price", price);
                    prod.put("lunchBoxFee", box);
                    prods.add(prod);
                }
                if (prods.isEmpty()) {
                    throw new Fail("请选择商品");
                }
                long now = System.currentTimeMillis();
                int orderNum = 1;
                for (Object row : req.db().table("orders")) {
                    JSONObject o = (JSONObject) row;
                    if (o.getIntValue("isTakeout") == 1 && o.getLongValue("suppId") == shop.getLongValue("id")
                            && o.getLongValue("crttm") >= millis(LocalDate.now().atStartOfDay())) {
                        orderNum++;
                    }
                }
                JSONObject order = newOrder(req, user, shop, 1, market + shop.getDoubleValue("deliverFee"),
                        sale + shop.getDoubleValue("deliverFee"));
                order.put("orderNum", orderNum);
                order.put("deliverFee", shop.getDoubleValue("deliverFee"));
                order.put("deliverType", shop.getIntValue("deliverType"));
                order.put("sendTime", sendAt);
                order.put("receiverAddressId", address.getLongValue("id"));
                order.put("receiverLinkMan", address.getString("linkMan"));
                order.put("receiverLinkPhone", address.getString("linkPhone"));
                order.put("receiverAddress", address.getString("address"));
                order.put("numberPeople", req.i("numberPeople", 0));
                order.put("remark", req.p("remark", ""));
                order.put("takeoutOrderProd", prods);
                JSONObject data = new JSONObject();
                data.put("order", order);
                return data;
            }
        });
        server.route("app/takeout/status.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject order = order(req, user);
                int status = req.i("status", 0);
                if (status == -1) {
                    if (order.getIntValue("status") != 0) {
                        throw new Fail("该订单不能取消");
                    }
                    // What was paid from the balance goes back to it.
                    if (order.getIntValue("payStatus") == 1 && order.getIntValue("payType") == 2) {
                        user.put("balances", AccountApi.money(user.getDoubleValue("balances") + order.getDoubleValue("saleAmount")));
                    }
                } else if (status == -3) {
                    order.put("complaint", req.p("remark", ""));
                } else {
                    throw new Fail("不能修改为这个状态");
                }
                order.put("status", status);
                JSONObject data = new JSONObject();
                data.put("status", status);
                return data;
            }
        });
        server.route("app/order/add.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject shop = shop(req);
                double market = AccountApi.money(req.d("marketPrice", 0));
                if (market <= 0) {
                    throw new Fail("金额必须大于0！");
                }
                JSONObject share = req.db().root().getJSONObject("orderShare");
                JSONObject order = newOrder(req, user, shop, 0, market, market * req.db().root().getDoubleValue("payDiscount"));
                order.put("shareText", share.getString("shareText"));
                order.put("shareRemark", share.getString("shareRemark"));
                JSONObject data = new JSONObject(true);
                data.put("orderId", order.getLongValue("id"));
                data.put("payOrderId", order.getString("orderId"));
                data.put("marketAmount", order.getDoubleValue("marketAmount"));
                data.put("saleMoney", order.getDoubleValue("saleAmount"));
                return data;
            }
        });
        // Pays an order or a phone top-up from the balance.
        server.route("app/order/paybalance.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                String payOrderId = req.p("payOrderId", "");
                JSONObject order = null;
                for (Object row : req.db().table("orders")) {
                    JSONObject o = (JSONObject) row;
                    if (payOrderId.equals(o.getString("orderId")) && o.getLongValue("uid") == user.getLongValue("id")) {
                        order = o;
                    }
                }
                JSONObject topUp = null;
                for (Object row : req.db().table("callFlowOrders")) {
                    JSONObject o = (JSONObject) row;
                    if (payOrderId.equals(o.getString("rechargeid")) && o.getString("userid").equals(String.valueOf(user.get("id")))) {
                        topUp = o;
                    }
                }
                if (order == null && topUp == null) {
                    throw new Fail("订单不存在");
                }
                if (order != null ? order.getIntValue("payStatus") == 1 : topUp.getIntValue("paystatus") == 1) {
                    throw new Fail("订单已支付");
                }
                double amount = order != null ? order.getDoubleValue("saleAmount") : topUp.getDoubleValue("amount");
                if (user.getDoubleValue("balances") < amount) {
                    throw new Fail("余额不足");
                }
                user.put("balances", AccountApi.money(user.getDoubleValue("balances") - amount));
                if (order != null) {
                    order.put("payStatus", 1);
                    order.put("payType", 2);
                    order.put("payTime", System.currentTimeMillis());
                } else {
                    topUp.put("paystatus", 1);
                    topUp.put("paytype", 2);
                    // The top-up counts as carried out as soon as it is paid; nothing here
                    // contacts a carrier, so the phone gets no real credit or data.
                    topUp.put("spordertatus", 1);
                }
                JSONObject data = new JSONObject(true);
                data.put("payOrderId", payOrderId);
                data.put("balances", user.getDoubleValue("balances"));
                return data;
            }
        });
        server.route("app/order/find.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject order = req.db().byId("orders", req.l("orderId", 0));
                if (order == null) {
                    throw new Fail("订单不存在");
                }
                JSONObject data = new JSONObject();
                data.put("order", order);
                return data;
            }
        });
        // The user's paid orders, newest first, as OrderRecordBean reads them.
        server.route("app/order/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                String isTakeout = req.p("isTakeout");
                String status = req.p("status");
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray table = req.db().table("orders");
                for (int i = table.size() - 1; i >= 0; i--) {
                    JSONObject o = table.getJSONObject(i);
                    if (o.getLongValue("uid") != user.getLongValue("id") || o.getIntValue("payStatus") != 1
                            || isTakeout != null && !isTakeout.equals(o.getString("isTakeout"))
                            || status != null && !Arrays.asList(status.split(",")).contains(o.getString("status"))) {
                        continue;
                    }
                    JSONObject row = new JSONObject(true);
                    row.put("id", o.getLongValue("id"));
                    row.put("suppId", o.getLongValue("suppId"));
                    row.put("suppName", o.getString("suppName"));
                    row.put("suppImg", o.getString("suppImg"));
                    row.put("crtime", o.getLongValue("crttm"));
                    row.put("orderNum", o.getLongValue("orderNum"));
                    row.put("market", o.getDoubleValue("marketAmount"));
                    row.put("sale", o.getDoubleValue("saleAmount"));
                    row.put("isTakeout", o.getIntValue("isTakeout"));
                    row.put("status", o.getIntValue("status"));
                    row.put("payStats", o.getIntValue("payStatus"));
                    row.put("commented", o.getBooleanValue("commented"));
                    list.add(row);
                }
                JSONObject data = new JSONObject();
                data.put("page", Server.page(list, req.i("nowPage", 1), req.i("pageSize", 20)));
                return data;
            }
        });
        // A comment on a delivered take-out order or a paid shop payment, once an order.
        server.route("app/comment/add.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject order = order(req, user);
                if (order.getIntValue("payStatus") != 1
                        || order.getIntValue("isTakeout") == 1 && order.getIntValue("status") != 5) {
                    throw new Fail("订单完成后才能评价");
                }
                if (order.getBooleanValue("commented")) {
                    throw new Fail("已经评价过了");
                }
                JSONObject comment = new JSONObject(true);
                comment.put("id", req.db().nextId());
                comment.put("content", req.p("content", ""));
                comment.put("crttm", System.currentTimeMillis());
                comment.put("level", Math.round(req.d("level", 5)));
                comment.put("orderId", order.getLongValue("id"));
                comment.put("suppId", order.getLongValue("suppId"));
                comment.put("suppImg", order.getString("suppImg"));
                comment.put("suppName", order.getString("suppName"));
                comment.put("vipId", user.getLongValue("id"));
                comment.put("vipImg", user.getString("imgUrl"));
                comment.put("vipName", user.getString("username"));
                req.db().table("comments").add(comment);
                order.put("commented", true);
                JSONObject data = new JSONObject();
                data.put("comment", comment);
                return data;
            }
        });
        // The first share of a paid order puts the seed's red pack into the balance.
        server.route("app/order/share.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user("userId");
                JSONObject order = order(req, user);
                double redPack = 0;
                if (order.getIntValue("payStatus") == 1 && !order.getBooleanValue("shared")) {
                    redPack = req.db().root().getJSONObject("orderShare").getDoubleValue("redPack");
                    user.put("balances", AccountApi.money(user.getDoubleValue("balances") + redPack));
                    order.put("shared", true);
                }
                JSONObject data = new JSONObject();
                data.put("redPack", redPack);
                return data;
            }
        });
    }

    /** A pay order id: 8 to 32 letters and digits. */
    static String payOrderId(String prefix, long id) {
        return prefix + System.currentTimeMillis() + id;
    }

    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JSONObject shop(Req req) {
        JSONObject shop = req.db().byId("shops", req.l("suppId", 0));
        if (shop == null) {
            throw new Fail("商家不存在");
        }
        return shop;
    }

    /** The user's order named by the param "orderId" (its id). */
    private static JSONObject order(Req req, JSONObject user) {
        JSONObject order = req.db().byId("orders", req.l("orderId", 0));
        if (order == null || order.getLongValue("uid") != user.getLongValue("id")) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** A new unpaid order of the user at the shop, added to "orders". */
    private static JSONObject newOrder(Req req, JSONObject user, JSONObject shop, int isTakeout, double market, double sale) {
        long id = req.db().nextId();
        JSONObject order = new JSONObject(true);
        order.put("id", id);
        order.put("orderId", payOrderId("OD", id));
        order.put("uid", user.getLongValue("id"));
        order.put("isTakeout", isTakeout);
        order.put("suppId", shop.getLongValue("id"));
        order.put("suppName", shop.getString("username"));
        order.put("suppImg", shop.getString("imgUrl"));
        order.put("suppMobile", shop.getString("linkPhone"));
        order.put("status", 0);
        order.put("payStatus", 0);
        order.put("payType", req.i("payType", 1));
        order.put("crttm", System.currentTimeMillis());
        order.put("marketAmount", AccountApi.money(market));
        order.put("saleAmount", AccountApi.money(sale));
        order.put("commented", false);
        req.db().table("orders").add(order);
        return order;
    }
}
