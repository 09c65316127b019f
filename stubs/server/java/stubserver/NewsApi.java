package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The news board: columns ("newsColumns"), posts ("news": catId, uid, userName, title, content,
 * img, crttm; listed with their column's catName and the poster's avatar as userImgUrl), and the
 * photos uploaded for posts, kept in memory and served under files/upload/.
 */
final class NewsApi {
    private NewsApi() {
    }

    static void register(final Server server) {
        final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
        server.route("app/news/types.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject data = new JSONObject(true);
                data.put("categorys", req.db().table("newsColumns"));
                return data;
            }
        });
        server.route("app/news/page.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                long catId = req.l("catId", -1);
                String[] words = req.p("content", "").trim().split("\\s+");
                List<JSONObject> posts = new ArrayList<JSONObject>();
                next:
                for (Object row : req.db().table("news")) {
                    JSONObject post = (JSONObject) row;
                    if (catId > 0 && post.getLongValue("catId") != catId) {
                        continue;
                    }
                    for (String word : words) {
                        if (!(post.getString("title") + " " + post.getString("content")).contains(word)) {
                            continue next;
                        }
                    }
                    // A copy that also names the post's column, as NewsDetail shows it, and carries
                    // the poster's avatar, as the list rows show it.
                    JSONObject listed = new JSONObject(new java.util.LinkedHashMap<String, Object>(post));
                    JSONObject column = req.db().byId("newsColumns", post.getLongValue("catId"));
                    listed.put("catName", column == null ? "" : column.getString("catName"));
                    JSONObject poster = req.db().byId("users", post.getLongValue("uid"));
                    listed.put("userImgUrl", poster == null ? "" : poster.getString("imgUrl"));
                    posts.add(listed);
                }
                Collections.sort(posts, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.getLongValue("crttm"), a.getLongValue("crttm"));
                    }
                });
                JSONObject data = new JSONObject(true);
                data.put("page", Server.page(posts, req.i("nowPage", 1), req.i("pageSize", 10)));
                return data;
            }
        });
        server.route("app/news/send.htm", new Handler() {
            @Override
            public Object handle(Req req) {
                JSONObject user = req.user();
                if (req.db().byId("newsColumns", req.l("catId", 0)) == null) {
                    throw new Fail("请选择栏目");
                }
                if (req.p("content", "").trim().isEmpty()) {
                    throw new Fail("请输入内容");
                }
                JSONObject post = new JSONObject(true);
                post.put("id", req.db().nextId());
                post.put("catId", req.l("catId", 0));
                post.put("uid", user.getLongValue("id"));
                post.put("userName", user.getString("username"));
                post.put("title", req.p("title", ""));
                post.put("content", req.p("content"));
                post.put("img", req.p("img", ""));
                post.put("crttm", System.currentTimeMillis());
                req.db().table("news").add(post);
                JSONObject data = new JSONObject(true);
                data.put("id", post.getLongValue("id"));
                return data;
            }
        });
        server.route("app/upload..htm", new Handler() {
            @Override
            public Object handle(Req req) {
                byte[] file = req.file("files");
                if (file == null || file.length == 0) {
                    throw new Fail("请选择图片");
                }
                String name = req.db().nextId() + ".jpg";
                uploads.put(name, file);
                JSONArray urls = new JSONArray();
                urls.add(server.baseUrl() + "files/upload/" + name);
                JSONObject data = new JSONObject(true);
                data.put("urls", urls);
                return data;
            }
        });
        server.route("files/upload/", new Handler() {
            @Override
            public Object handle(Req req) {
                byte[] file = uploads.get(req.path().substring("files/upload/".length()));
                if (file == null) {
                    throw new Fail("图片不存在");
                }
                return file;
            }
        });
    }
}
