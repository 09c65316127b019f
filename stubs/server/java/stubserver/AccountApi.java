package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The user's account: profile and nickname, withdraw requests ("withdraws", payStatus 0 pending / 1 paid out /
 * 2 cancelled), recharge requests ("recharges", payStatus 0 unpaid / 1 paid) and feedback.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(Server server) {
        server.route("app/vip/info.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                return infoData(req.user());
            }
        });
        server.route("app/vip/updatenickname.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                String name = req.p("username", "").trim();
                if (name.isEmpty()) {
                    throw new Fail("请输入新的昵称");
                }
                user.put("username", name);
                return infoData(user);
            }
        });
        server.route("app/vip/withdraw.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                double amount = money(req.d("amount", 0));
                if (amount <= 0) {
                    throw new Fail("请输入正确的金额");
                }
                if (amount > carry(user)) {
                    throw new Fail("可提现余额不足");
                }
                user.put("balances", money(user.getDoubleValue("balances") - amount));
                user.put("carry", money(carry(user) - amount));
                JSONObject row = new JSONObject(true);
                row.put("id", req.db().nextId());
                row.put("uid", user.getLongValue("id"));
                row.put("amount", amount);
                row.put("discountAmount", amount);
                row.put("payStatus", 0);
                row.put("crttm", System.currentTimeMillis());
                req.db().table("withdraws").add(row);
                JSONObject data = new JSONObject(true);
                data.put("amount", amount);
                data.put("discountAmount", amount);
                return data;
            }
        });
        server.route("app/vip/cancelwithdraw.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                JSONObject row = req.db().byId("withdraws", req.l("id", 0));
                if (row == null || row.getLongValue("uid") != user.getLongValue("id") || row.getIntValue("payStatus") != 0) {
                    throw new Fail("该提现不能取消");
                }
                row.put("payStatus", 2);
                double amount = row.getDoubleValue("amount");
                user.put("balances", money(user.getDoubleValue("balances") + amount));
                user.put("carry", money(carry(user) + amount));
                return null;
            }
        });
        server.route("app/vip/withdrawrecord.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                return pageOf(req, "withdraws");
            }
        });
        server.route("app/vip/rechargerecord.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                return pageOf(req, "recharges");
            }
        });
        server.route("app/vip/addrecharge.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                double amount = money(req.d("amount", 0));
                if (amount <= 0) {
                    throw new Fail("金额必须大于0！");
                }
                long id = req.db().nextId();
                JSONObject row = new JSONObject(true);
                row.put("id", id);
                row.put("uid", user.getLongValue("id"));
                row.put("amount", amount);
                row.put("discountAmount", amount);
                row.put("payOrderId", "RC" + System.currentTimeMillis() + id);
                row.put("payStatus", 0);
                row.put("crttm", System.currentTimeMillis());
                req.db().table("recharges").add(row);
                JSONObject data = new JSONObject(true);
                data.put("amount", amount);
                data.put("discountAmount", amount);
                data.put("payOrderId", row.getString("payOrderId"));
                return data;
            }
        });
        server.route("app/vip/feedback.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                if (req.p("descript", "").trim().isEmpty()) {
                    throw new Fail("请输入内容");
                }
                JSONObject row = new JSONObject(true);
                row.put("id", req.db().nextId());
                row.put("uid", user.getLongValue("id"));
                row.put("feedType", req.p("feedType", ""));
                row.put("link", req.p("link", ""));
                row.put("descript", req.p("descript"));
                row.put("crttm", System.currentTimeMillis());
                req.db().table("feedbacks").add(row);
                JSONObject data = new JSONObject(true);
                data.put("id", row.getLongValue("id"));
                return data;
            }
        });
    }

    /** {"info": the user as the app's UserInfoBean reads it}. */
    static JSONObject infoData(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("uid", String.valueOf(user.get("id")));
        info.put("username", user.getString("username"));
        info.put("mobile", user.getString("mobile"));
        info.put("imgUrl", user.getString("imgUrl"));
        info.put("balances", String.format(Locale.ROOT, "%.2f", user.getDoubleValue("balances")));
        info.put("carry", carry(user));
        JSONObject data = new JSONObject(true);
        data.put("info", info);
        return data;
    }

    /** What the user may withdraw: the withdrawable part, never more than the balance. */
    private static double carry(JSONObject user) {
        return Math.min(user.getDoubleValue("carry"), user.getDoubleValue("balances"));
    }

    static double money(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** The user's rows of the table, newest first, one page of them. */
    private static JSONObject pageOf(Req req, String table) {
        JSONObject user = req.user();
        List<Object> rows = new ArrayList<Object>();
        for (Object row : req.db().table(table)) {
            if (((JSONObject) row).getLongValue("uid") == user.getLongValue("id")) {
                rows.add(0, row);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("page", Server.page(rows, req.i("nowPage", 1), req.i("pageSize", 20)));
        return data;
    }
}
