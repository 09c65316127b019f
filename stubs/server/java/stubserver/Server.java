package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small working replacement of the app's server: the endpoints that util.Contants names, on
 * 127.0.0.1, with its data in memory seeded from the class path resource /server-data.json.
 * Replies are {"flag":1,"data":...} or {"flag":N,"msg":"..."}; requests are handled one at a time.
 */
public final class Server {
    private static Server shared;

    private final HttpServer http;
    private final Db db = new Db();
    private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();

    private Server(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on the port (0: a free one), seeded and with every endpoint registered. */
    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final Server server = new Server(http);
        server.reset();
        AuthApi.register(server);
        AccountApi.register(server);
        ShopApi.register(server);
        HomeApi.register(server);
        NewsApi.register(server);
        OrderApi.register(server);
        AddressApi.register(server);
        CallFlowApi.register(server);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.serve(exchange);
            }
        });
        http.start();
        return server;
    }

    /** The one server of this JVM, for tests; "nicelife.server" is set to its base URL. */
    public static synchronized Server shared() {
        if (shared == null) {
            try {
                shared = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("nicelife.server", shared.baseUrl());
        }
        return shared;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the seed data back. */
    public void reset() {
        InputStream in = Server.class.getResourceAsStream("/server-data.json");
        if (in == null) {
            throw new IllegalStateException("server-data.json is not on the class path");
        }
        try {
            // "{base}" in the seed (image and file addresses) stands for this server's base URL.
            String text = new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", baseUrl());
            db.load(JSON.parseObject(text, Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Db db() {
        return db;
    }

    /**
     * Answers the path (no leading slash, e.g. "app/vip/login.htm") with the handler; a path
     * ending in "/" answers every path below it that has no route of its own.
     */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** One page of the items: {"nowPage","pageSize","totalCount","list"}. */
    public static JSONObject page(List<?> items, int nowPage, int pageSize) {
        if (nowPage < 1) {
            nowPage = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        int from = Math.min((nowPage - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        JSONObject page = new JSONObject(true);
        page.put("nowPage", nowPage);
        page.put("pageSize", pageSize);
        page.put("totalCount", items.size());
        page.put("list", new JSONArray(new java.util.ArrayList<Object>(items.subList(from, to))));
        return page;
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        JSONObject reply = new JSONObject(true);
        byte[] file = null;
        Handler handler = routes.get(path);
        int slash = path.lastIndexOf('/');
        while (handler == null && slash >= 0) {
            handler = routes.get(path.substring(0, slash + 1));
            slash = path.lastIndexOf('/', slash - 1);
        }
        if (handler == null) {
            reply.put("flag", 0);
            reply.put("msg", "没有这个接口");
        } else {
            try {
                Object data = handler.handle(new Req(this, exchange));
                if (data instanceof byte[]) {
                    file = (byte[]) data;
                } else {
                    reply.put("flag", 1);
                    if (data != null) {
                        reply.put("data", data);
                    }
                }
            } catch (Fail f) {
                reply.put("flag", f.flag());
                reply.put("msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply.put("flag", 0);
                reply.put("msg", "服务器出错了");
            }
        }
        byte[] body;
        if (file != null) {
            body = file;
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "image/jpeg");
        } else {
            body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        exchange.sendResponseHeaders(handler == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
