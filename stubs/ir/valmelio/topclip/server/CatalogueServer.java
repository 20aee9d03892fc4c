/*
 * Stand-in for the app's remote server (the API behind network/ApiService), on 127.0.0.1 only.
 * Answers from catalogue.json beside it and from what users did since it started; every image URL
 * under files/img/ gets placeholder.png beside it.
 * Start: CatalogueServer.start(port) in-process, or main(new String[]{port}); port 0 picks a free one.
 */
package ir.valmelio.topclip.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class CatalogueServer {

    static class Menu { String id, title, cat, image; List<String> sub_title, sub_cat, sub_image; }
    static class Video { String id, cat, title, desc, time, author, view, like, free, price, image, video; }
    static class Catalogue { List<Menu> categories; List<Video> videos; Map<String, String> help, about, contact; }

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Catalogue catalogue;
    private final byte[] placeholder;
    private final Map<String, String> codes = new HashMap<String, String>();      // phone -> SMS code
    private final Set<String> sessions = new HashSet<String>();                  // phones with a session
    private final Map<String, String> users = new HashMap<String, String>();      // phone -> user id
    private final Set<String> likes = new HashSet<String>();                     // uid/videoId
    private final Set<String> wishlist = new HashSet<String>();                  // uid/videoId
    private final Map<String, Integer> viewCounts = new HashMap<String, Integer>(); // videoId -> views since start

    private CatalogueServer(String base) throws IOException {
        catalogue = gson.fromJson(new String(read("catalogue.json"), "UTF-8").replace("{server}", base), Catalogue.class);
        placeholder = read("placeholder.png");
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = CatalogueServer.class.getResourceAsStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        final CatalogueServer app = new CatalogueServer(base);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                app.handle(exchange);
            }
        });
        server.start();
        System.out.println("CatalogueServer listening on " + base);
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean image = exchange.getRequestURI().getPath().startsWith("/files/img/");
        Object answer = image ? placeholder : answer(path.length > 0 ? path[path.length - 1] : "", query(exchange.getRequestURI().getRawQuery()));
        byte[] body = image ? placeholder : (answer == null ? "{}" : gson.toJson(answer)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String endpoint, Map<String, String> q) {
        String uid = q.get("uid"), phone = q.get("phonenumber");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (endpoint.equals("authenticationSMS")) {
            boolean ok = phone != null && phone.matches("\\d{10,}");
            if (ok) {
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": " + code);
            }
            out.put("sms", one(map("connect", ok ? "true" : "false",
                    "message", ok ? "کد ورود برای شما پیامک شد" : "شماره موبایل باید دست کم ۱۰ رقم باشد")));
        } else if (endpoint.equals("authenticationPass")) {
            boolean ok = phone != null && codes.containsKey(phone) && codes.get(phone).equals(q.get("pass"));
            if (ok) {
                codes.remove(phone);
                sessions.add(phone);
                if (!users.containsKey(phone)) users.put(phone, "u" + (users.size() + 1));
            }
            out.put("auth", one(map("id", ok ? users.get(phone) : "",
                    "name", ok ? "کاربر " + phone.substring(phone.length() - 4) : "",
                    "phonenumber", phone == null ? "" : phone,
                    "msg", ok ? "خوش آمدید" : "کد وارد شده درست نیست")));
        } else if (endpoint.equals("authenticationExit")) {
            boolean ok = phone != null && sessions.contains(phone);
            if (ok && uid != null && uid.length() > 0) sessions.remove(phone);
            out.put("action", one(map("action", ok ? "true" : "false")));
        } else if (endpoint.equals("mdata")) {
            List<Video> hot = sorted(new ArrayList<Video>(catalogue.videos), "1");
            out.put("slider", new ArrayList<Object>());
            out.put("home", new ArrayList<Object>());
            out.put("menu", catalogue.categories);
            out.put("hot", videos(hot.subList(0, Math.min(6, hot.size())), uid));
            out.put("setting", one(map("version", "1", "update", "0")));
        } else if (endpoint.equals("data") || endpoint.equals("showdata")) {
            String id = q.get("id"), cat = q.get("cat"), s = q.get("s");
            List<Video> found = new ArrayList<Video>();
            for (Video v : catalogue.videos) {
                if (id != null ? v.id.equals(id)
                        : (cat == null || cat.equals("") || cat.equals("0") || cat.equals(v.cat))
                        && (s == null || v.title.toLowerCase().contains(s.toLowerCase()))) found.add(v);
            }
            if (id == null) {
                int lmt = number(q.get("lmt"), 20), from = Math.min(found.size(), number(q.get("pg"), 0) * lmt);
                found = sorted(found, q.get("sort")).subList(from, Math.min(found.size(), from + lmt));
            }
            // an empty list is left out: the app ends paging only on a reply without data
            if (!found.isEmpty()) out.put("data", videos(found, uid));
        } else if (endpoint.equals("wdata")) {
            List<Video> found = new ArrayList<Video>();
            for (Video v : catalogue.videos) if (wishlist.contains(uid + "/" + v.id)) found.add(v);
            if (!found.isEmpty()) out.put("data", videos(found, uid));
        } else if (endpoint.equals("updatedata")) {
            if (q.get("viewid") != null) viewCounts.put(q.get("viewid"), viewsSinceStart(q.get("viewid")) + 1);
            if (q.get("likeid") != null) toggle(likes, uid + "/" + q.get("likeid"));
            if (q.get("wishlistid") != null) toggle(wishlist, uid + "/" + q.get("wishlistid"));
            out.put("action", one(map("action", "true")));
        } else if (endpoint.equals("help")) {
            out.put("help", one(catalogue.help));
        } else if (endpoint.equals("about") || endpoint.equals("contact")) {
            out.put("info", one(endpoint.equals("about") ? catalogue.about : catalogue.contact));
        } else {
            return null;
        }
        return out;
    }

    // sort "1": most viewed first; otherwise newest (highest id) first
    private List<Video> sorted(List<Video> list, final String sort) {
        Collections.sort(list, new Comparator<Video>() {
            @Override
            public int compare(Video a, Video b) {
                return "1".equals(sort) ? views(b) - views(a) : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    private List<Map<String, String>> videos(List<Video> list, String uid) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Video v : list) {
            int likers = 0;
            for (String key : likes) if (key.endsWith("/" + v.id)) likers++;
            out.add(map("id", v.id, "title", v.title, "desc", v.desc, "time", v.time, "author", v.author,
                    "image", v.image, "thumbnail", v.image, "video", v.video,
                    "view", String.valueOf(views(v)), "like", String.valueOf(Integer.parseInt(v.like) + likers),
                    "userlike", likes.contains(uid + "/" + v.id) ? "1" : "0",
                    "free", v.free, "price", v.price, "newtag", "0"));
        }
        return out;
    }

    private int views(Video v) {
        return Integer.parseInt(v.view) + viewsSinceStart(v.id);
    }

    private int viewsSinceStart(String id) {
        return viewCounts.containsKey(id) ? viewCounts.get(id) : 0;
    }

    private static void toggle(Set<String> set, String key) {
        if (!set.remove(key)) set.add(key);
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> one(T item) {
        return new ArrayList<T>(Arrays.asList(item));
    }

    private static Map<String, String> map(String... keyValues) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) m.put(keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
