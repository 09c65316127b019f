package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The server's data, kept in memory: one JSON object whose top-level keys are tables (arrays of
 * rows), seeded from server-data.json. Rows are found by their "id".
 */
public final class Db {
    private JSONObject root = new JSONObject();
    private long lastId;

    synchronized void load(JSONObject seed) {
        root = seed;
        lastId = 0;
        for (Object table : root.values()) {
            if (table instanceof JSONArray) {
                for (Object row : (JSONArray) table) {
                    if (row instanceof JSONObject && ((JSONObject) row).get("id") instanceof Number) {
                        lastId = Math.max(lastId, ((JSONObject) row).getLongValue("id"));
                    }
                }
            }
        }
    }

    public JSONObject root() {
        return root;
    }

    public synchronized JSONArray table(String name) {
        JSONArray table = root.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            root.put(name, table);
        }
        return table;
    }

    /** A new id, larger than every id in the seed data. */
    public synchronized long nextId() {
        return ++lastId;
    }

    public JSONObject byId(String table, long id) {
        for (Object row : table(table)) {
            JSONObject r = (JSONObject) row;
            if (r.get("id") != null && r.getLongValue("id") == id) {
                return r;
            }
        }
        return null;
    }
}
