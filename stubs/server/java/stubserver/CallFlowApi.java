package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone credit and data top-ups. The packages are the seed's "callFlowPackages": {limit, areas:
 * [{prefix (the first 7 digits), area}], carriers: [{name, prefixes (the first 3 digits),
 * telList, flowList}]}. A top-up is a row of table "callFlowOrders" with the keys of
 * HisCallFlowBean; it is unpaid (paystatus 0) until app/order/paybalance.htm pays its rechargeid.
 */
final class CallFlowApi {
    private CallFlowApi() {
    }

    static void register(Server server) {
        server.route("app/callflow/packages.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                String mobile = req.p("mobile", "").trim();
                JSONObject carrier = carrier(req.db(), mobile);
                String area = "";
                for (Object row : packages(req.db()).getJSONArray("areas")) {
                    JSONObject a = (JSONObject) row;
                    if (mobile.startsWith(a.getString("prefix"))) {
                        area = a.getString("area");
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("qCellCore", (area + " " + carrier.getString("name")).trim());
                data.put("limit", packages(req.db()).getString("limit"));
                data.put("telList", carrier.getJSONArray("telList"));
                data.put("flowList", carrier.getJSONArray("flowList"));
                return data;
            }
        });
        // type "1": credit, cardnum = the face value (inprice), the price is its id;
        // type "2": data, cardnum = the package id, the price is its inprice.
        server.route("app/callflow/recharge.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                String phone = req.p("phone", "").trim();
                JSONObject carrier = carrier(req.db(), phone);
                int type = req.i("type", 1);
                String cardnum = req.p("cardnum", "");
                JSONObject pack = null;
                for (Object row : carrier.getJSONArray(type == 1 ? "telList" : "flowList")) {
                    JSONObject p = (JSONObject) row;
                    if (cardnum.equals(p.getString(type == 1 ? "inprice" : "id"))) {
                        pack = p;
                    }
                }
                if (pack == null) {
                    throw new Fail("没有这个充值套餐");
                }
                double market = Double.parseDouble(pack.getString("inprice"));
                double sale = type == 1 ? Double.parseDouble(pack.getString("id")) : market;
                long id = req.db().nextId();
                JSONObject order = new JSONObject(true);
                order.put("id", id);
                order.put("userid", String.valueOf(user.get("id")));
                order.put("rechargeid", OrderApi.payOrderId("CF", id));
                order.put("phoneno", phone);
                order.put("type", type);
                // What the record shows after "话费:" or "流量:".
                order.put("cardnum", type == 1 ? pack.getString("inprice") : pack.getString("p"));
                order.put("amount", sale);
                order.put("crttm", System.currentTimeMillis());
                order.put("paytype", req.i("paytype", 1));
                order.put("paystatus", 0);
                order.put("spordertatus", 0);
                req.db().table("callFlowOrders").add(order);
                JSONObject data = new JSONObject(true);
                data.put("marketAmount", market);
                data.put("saleMoney", sale);
                data.put("payOrderId", order.getString("rechargeid"));
                return data;
            }
        });
        server.route("app/callflow/history.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                String payStatus = req.p("payStatus");
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray table = req.db().table("callFlowOrders");
                for (int i = table.size() - 1; i >= 0; i--) {
                    JSONObject order = table.getJSONObject(i);
                    if (order.getString("userid").equals(String.valueOf(user.get("id")))
                            && (payStatus == null || payStatus.equals(order.getString("paystatus")))) {
                        list.add(order);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("page", Server.page(list, req.i("nowPage", 1), req.i("pageSize", 20)));
                return data;
            }
        });
    }

    private static JSONObject packages(Db db) {
        return db.root().getJSONObject("callFlowPackages");
    }

    /** The carrier of an 11-digit mobile number, by its first three digits. */
    private static JSONObject carrier(Db db, String mobile) {
        if (mobile.matches("1\\d{10}")) {
            for (Object row : packages(db).getJSONArray("carriers")) {
                JSONObject carrier = (JSONObject) row;
                if (carrier.getJSONArray("prefixes").contains(mobile.substring(0, 3))) {
                    return carrier;
                }
            }
        }
        throw new Fail("暂不支持该号码充值");
    }
}
