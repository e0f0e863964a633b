// Stand-in for the app's server: form POSTs on loopback, JSON replies computed from the in-memory Store.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    /** One area of the app: registers its paths with {@link #on}. */
    public interface Area { void register(StandInServer server); }

    public interface Handler { String handle(Request req); }

    private static final Area[] AREAS = {new AccountApi(), new CellApi(), new HomeApi(), new MallApi(), new AddressApi(), new MainApi(), new ScanApi(), new OrderApi(), new LeaseApi(), new DiscoverApi(), new ServiceApi()};
    private static final Gson GSON = new Gson();
    /** A mainland mobile number, as the app's forms take it. */
    public static final String MOBILE = "1[3-9]\\d{9}";

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store = Store.seed();
    private HttpServer http;

    private StandInServer() {
        for (Area area : AREAS) area.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Server stand-in on " + server.baseUrl() + " (-Dmemorial.server=" + server.baseUrl() + ")");
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public Store store() { return store; }

    public void stop() { http.stop(0); }

    public void on(String path, Handler handler) { handlers.put(path, handler); }

    private void serve(HttpExchange ex) throws IOException {
        Handler handler = handlers.get(ex.getRequestURI().getPath());
        byte[] body;
        if (handler == null) {
            body = ("No such path: " + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            ex.sendResponseHeaders(404, body.length);
        } else {
            String reply;
            try {
                Request req = Request.read(ex, store);
                synchronized (store) {
                    // a token, when sent, must be a live session
                    reply = req.token() != null && store.sessionUser(req.token()) == null
                            ? fail("100", "Token已过期") : handler.handle(req);
                }
                req.replyHeaders.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            } catch (NumberFormatException e) {
                reply = fail("300", "参数错误");
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail("500", String.valueOf(e));
            }
            body = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static String ok(Object data) { return reply("0000", "成功", data); }

    public static String fail(String state, String msg) { return reply(state, msg, null); }

    public static String reply(String state, String msg, Object data) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("state", state);
        header.put("msg", msg);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("header", header);
        envelope.put("data", data);
        return GSON.toJson(envelope);
    }

    /** One page of rows, as the app's paged beans read it (pageNumbers from 1, countPerPages). */
    public static JsonObject page(List<JsonObject> rows, Request req) {
        int number = Math.max(1, Integer.parseInt(req.get("pageNumbers", "1")));
        int size = Math.max(1, Integer.parseInt(req.get("countPerPages", "10")));
        int from = Math.min(rows.size(), (number - 1) * size);
        JsonObject page = new JsonObject();
        page.addProperty("totalRecord", rows.size());
        page.addProperty("totalPage", (rows.size() + size - 1) / size);
        page.addProperty("pageSize", size);
        page.addProperty("curPageNO", number);
        page.add("resultsList", GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
        return page;
    }
}
