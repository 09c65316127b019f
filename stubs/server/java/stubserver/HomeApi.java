package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * The home page ("home": shopIds, topics, activity/product/sale tiles; "ads"), the app version
 * ("appVersion") and the files the data points at: the app's download and the pictures under
 * files/img/ (plain coloured pictures, one colour per name).
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(Server server) {
        server.route("app/home/index.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject home = req.db().root().getJSONObject("home");
                JSONArray adList = new JSONArray();
                for (Object row : req.db().table("ads")) {
                    JSONObject ad = (JSONObject) row;
                    JSONObject item = new JSONObject(true);
                    item.put("imgUrl", ad.getString("img"));
                    item.put("targetType", ad.getIntValue("linkType"));
                    item.put("targetId", ad.getString("targetData"));
                    adList.add(item);
                }
                JSONArray topicList = new JSONArray();
                for (Object row : home.getJSONArray("topics")) {
                    JSONObject topic = (JSONObject) row;
                    JSONObject item = new JSONObject(true);
                    item.put("title", topic.getString("title"));
                    item.put("img", topic.getString("img"));
                    item.put("shops", shops(req, topic.getJSONArray("shopIds")));
                    topicList.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("adList", adList);
                data.put("shopList", shops(req, home.getJSONArray("shopIds")));
                data.put("topicList", topicList);
                data.put("activity", home.get("activity"));
                data.put("product", home.get("product"));
                data.put("sale", home.get("sale"));
                return data;
            }
        });
        server.route("app/ad/list.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("list", req.db().table("ads"));
                return data;
            }
        });
        server.route("app/version/check.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("appVersion", req.db().root().getJSONObject("appVersion"));
                return data;
            }
        });
        server.route("files/mybank-release.apk", new Handler() {
            @Override
            public Object handle(Req req) {
                // The download is a fixed line of UTF-8 text, not an Android package, so
                // installing the app from this link cannot succeed.
                return "nicelife mybank-release.apk, a stand-in file of the server replacement\n".getBytes(StandardCharsets.UTF_8);
            }
        });
        server.route("files/img/", new Handler() {
            @Override
            public Object handle(Req req) throws Exception {
                BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.getHSBColor((req.path().hashCode() & 0xff) / 255f, 0.45f, 0.9f));
                g.fillRect(0, 0, 240, 180);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return out.toByteArray();
            }
        });
    }

    private static JSONArray shops(Req req, JSONArray ids) {
        JSONArray shops = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject shop = req.db().byId("shops", ids.getLongValue(i));
            if (shop != null) {
                shops.add(ShopApi.out(req, shop));
            }
        }
        return shops;
    }
}
