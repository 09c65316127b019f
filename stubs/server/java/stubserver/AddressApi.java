package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses, table "addresses": rows {id, userId, linkMan, linkPhone, address,
 * isDefault (1 = the default)}. The address endpoints name the user "userId".
 */
final class AddressApi {
    private AddressApi() {
    }

    static void register(Server server) {
        // Address posts userId/nowPage/pageSize; Comfir gets "?userId=" and looks for isDefault 1.
        server.route("app/address/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user("userId");
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject address : of(req.db(), user)) {
                    if (address.getIntValue("isDefault") == 1) {
                        list.add(0, address);
                    } else {
                        list.add(address);
                    }
                }
                JSONObject data = new JSONObject();
                data.put("page", Server.page(list, req.i("nowPage", 1), req.i("pageSize", 20)));
                return data;
            }
        });
        server.route("app/address/add.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user("userId");
                JSONObject address = new JSONObject(true);
                address.put("id", req.db().nextId());
                address.put("userId", user.get("id"));
                address.put("linkMan", req.p("linkMan"));
                address.put("linkPhone", req.p("linkPhone"));
                address.put("address", req.p("address"));
                // A user's first address is the default one.
                address.put("isDefault", of(req.db(), user).isEmpty() ? 1 : 0);
                req.db().table("addresses").add(address);
                JSONObject data = new JSONObject();
                data.put("address", address);
                return data;
            }
        });
        server.route("app/address/setdefault.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user("userId");
                JSONObject chosen = find(req, user);
                for (JSONObject address : of(req.db(), user)) {
                    address.put("isDefault", address == chosen ? 1 : 0);
                }
                JSONObject data = new JSONObject();
                data.put("address", chosen);
                return data;
            }
        });
        server.route("app/address/delete.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user("userId");
                JSONObject address = find(req, user);
                req.db().table("addresses").remove(address);
                JSONObject data = new JSONObject();
                data.put("id", address.get("id"));
                return data;
            }
        });
    }

    /** The user's addresses, newest first. */
    static List<JSONObject> of(Db db, JSONObject user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray table = db.table("addresses");
        for (int i = table.size() - 1; i >= 0; i--) {
            JSONObject address = table.getJSONObject(i);
            if (String.valueOf(address.get("userId")).equals(String.valueOf(user.get("id")))) {
                list.add(address);
            }
        }
        return list;
    }

    /** The user's address named by the param "id". */
    private static JSONObject find(Req req, JSONObject user) {
        long id = req.l("id", -1);
        for (JSONObject address : of(req.db(), user)) {
            if (address.getLongValue("id") == id) {
                return address;
            }
        }
        throw new Fail("地址不存在");
    }
}
