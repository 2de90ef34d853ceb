// Stand-in for the app's server: answers the app's endpoints on localhost from in-memory state and catalogue.json.
package ladooserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Listens on the loopback address. POST /ladoo/api/&lt;endpoint&gt; answers the app's calls, POST
 * /urlshortener/v1/url shortens, GET /s/&lt;code&gt; redirects, GET /img/* serves a small PNG and
 * GET /track/* a small HTML page. The catalogue comes from stubs/server/catalogue.json (relative
 * to the working directory) or from the system property "ladoo.catalogue".
 */
public class LadooServer {

    public static final int DEFAULT_PORT = 8089;
    private static final String API = "/ladoo/api/";

    /** One registered user. Money is kept as BigDecimal and sent as plain strings. */
    static class User {
        String phoneNo, uniqueId, refCode, signUpDevice;
        String userName = "", email = "", gender = "", registerSource = "Mobile";
        BigDecimal balance, redeemed = BigDecimal.ZERO, earned;
        String rechargeDay = "";
        BigDecimal rechargedToday = BigDecimal.ZERO;
    }

    private final HttpServer http;
    private final JsonObject data;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, User> byDevice = new HashMap<String, User>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> gcmIds = new HashMap<String, String>();
    private final List<String> clicks = new ArrayList<String>();
    private final Map<String, Set<String>> uninstalled = new HashMap<String, Set<String>>();
    private final Map<String, String> shortUrls = new HashMap<String, String>();

    private LadooServer(int port, Path catalogue) throws IOException {
        Reader reader = Files.newBufferedReader(catalogue, StandardCharsets.UTF_8);
        try {
            data = new JsonParser().parse(reader).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Bad catalogue " + catalogue + ": " + e.getMessage(), e);
        } finally {
            reader.close();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://localhost:" + http.getAddress().getPort();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", "Server error\n");
                } finally {
                    exchange.close();
                }
            }
        });
    }

    /** Reads the catalogue and starts listening on localhost at the given port (0 picks a free one). */
    public static LadooServer start(int port) throws IOException {
        Path catalogue = Paths.get(System.getProperty("ladoo.catalogue", "stubs/server/catalogue.json"));
        LadooServer server = new LadooServer(port, catalogue);
        server.http.start();
        return server;
    }

    /** Stops listening at once. */
    public void stop() {
        http.stop(0);
    }

    /** The port actually bound. */
    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        LadooServer server = start(DEFAULT_PORT);
        // The server's dispatcher thread keeps the JVM alive until it is killed.
        System.out.println("Ladoo server stand-in on " + server.base + API);
    }

    // ---- routing -------------------------------------------------------------------------

    private synchronized void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(API) && method.equals("POST")) {
            JsonObject body = readBody(ex);
            if (body == null) {
                send(ex, 400, "text/plain", "Body is not a JSON object\n");
                return;
            }
            JsonElement reply = api(path.substring(path.lastIndexOf('/') + 1), body);
            if (reply == null) {
                send(ex, 404, "text/plain", "Unknown endpoint\n");
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.toString());
            }
        } else if (path.equals("/urlshortener/v1/url") && method.equals("POST")) {
            JsonObject body = readBody(ex);
            String longUrl = body == null ? "" : str(body, "longUrl");
            if (!longUrl.startsWith("http://") && !longUrl.startsWith("https://")) {
                send(ex, 400, "application/json", "{\"error\":\"longUrl must be an http(s) URL\"}");
                return;
            }
            String code;
            do {
                code = randomCode(6, "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            } while (shortUrls.containsKey(code));
            shortUrls.put(code, longUrl);
            JsonObject reply = new JsonObject();
            reply.addProperty("kind", "urlshortener#url");
            // The short link points back at this server's /s/ path, whereas Google's URL Shortener
            // answered with a goo.gl link.
            reply.addProperty("id", base + "/s/" + code);
            reply.addProperty("longUrl", longUrl);
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        } else if (path.startsWith("/s/") && method.equals("GET")) {
            String longUrl = shortUrls.get(path.substring(3));
            if (longUrl == null) {
                send(ex, 404, "text/plain", "Unknown short URL\n");
            } else {
                ex.getResponseHeaders().set("Location", longUrl);
                ex.sendResponseHeaders(302, -1);
            }
        } else if (path.startsWith("/img/") && method.equals("GET")) {
            byte[] png = png(path.substring(5));
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
        } else if (path.startsWith("/track/") && method.equals("GET")) {
            String query = ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery();
            clicks.add("track " + path + query);
            send(ex, 200, "text/html; charset=utf-8", "<html><body><h3>Offer page (stand-in)</h3><p>"
                    + escape(path + query) + "</p></body></html>");
        } else {
            send(ex, 404, "text/plain", "Not found\n");
        }
    }

    /** Answers one API call, or null for an unknown endpoint. */
    private JsonElement api(String endpoint, JsonObject in) {
        String deviceId = str(in, "deviceId");
        User device = deviceId.isEmpty() ? null : byDevice.get(deviceId);
        switch (endpoint) {
            case "Alreadyregistered":
                return device == null ? reply("0") : userData(device);
            case "smsApi": {
                String phone = str(in, "phoneNo");
                if (!phone.matches("\\+?\\d{10,13}")) {
                    return reply("0");
                }
                String code = randomCode(4, "0123456789");
                smsCodes.put(phone, code);
                System.out.println("SMS to " + phone + ": your code is " + code);
                return reply("1");
            }
            case "signUp": {
                String phone = str(in, "phoneNo");
                if (deviceId.isEmpty() || !codeMatches(phone, str(in, "code"))) {
                    return reply("0");
                }
                smsCodes.remove(phone);
                User user = device;
                if (user == null || !user.phoneNo.equals(phone) || !deviceId.equals(user.signUpDevice)) {
                    user = newUser(deviceId, phone);
                }
                JsonObject out = reply("1");
                out.addProperty("uniqueId", user.uniqueId);
                out.addProperty("refCode", user.refCode);
                return out;
            }
            case "login": {
                String phone = str(in, "phoneNo");
                User user = firstByPhone(phone);
                if (deviceId.isEmpty() || user == null || !codeMatches(phone, str(in, "code"))) {
                    return reply("0");
                }
                smsCodes.remove(phone);
                byDevice.put(deviceId, user);
                return userData(user);
            }
            case "getProfile":
            case "updateProfile": {
                User user = user(in, device);
                if (user == null) {
                    return reply("0");
                }
                if (endpoint.equals("updateProfile")) {
                    user.userName = keep(user.userName, str(in, "userName"));
                    user.email = keep(user.email, str(in, "email"));
                    user.gender = keep(user.gender, str(in, "gender"));
                }
                JsonObject out = reply("1");
                out.addProperty("userName", user.userName);
                out.addProperty("email", user.email);
                out.addProperty("gender", user.gender);
                return out;
            }
            case "setGcmId": {
                String registrationId = str(in, "registrationId");
                if (deviceId.isEmpty() || registrationId.isEmpty()) {
                    return reply("0");
                }
                gcmIds.put(deviceId, registrationId);
                return reply("1");
            }
            case "Banners":
                return list("BannersDetails", "banners");
            case "HasOffers":
                return withMoney(device, list("OfferDetails", "offers"));
            case "recommendedOffers":
                return list("OfferDetails", "recommended");
            case "SubscriptionNew":
                return withMoney(device, list("OfferDetails", "subscriptions"));
            case "Story":
                return withMoney(device, list("StoryDetails", "stories"));
            case "contestImage":
                return list("ContestDetails", "contest");
            case "completedOffers":
                return list("OfferDetails", "completedOffers");
            case "completedStory":
                return list("StoryCompleted", "completedStories");
            case "pendingoffers": {
                Set<String> gone = uninstalled.get(deviceId);
                JsonArray pending = new JsonArray();
                for (JsonElement offer : data.getAsJsonArray("pendingOffers")) {
                    if (gone == null || !gone.contains(str(offer.getAsJsonObject(), "packagename"))) {
                        pending.add(offer);
                    }
                }
                JsonObject out = reply("1");
                out.add("PendingDetails", pending);
                return out;
            }
            case "pendingappuninstall": {
                String pkg = str(in, "packagename");
                if (deviceId.isEmpty() || pkg.isEmpty()) {
                    return reply("0");
                }
                if (!uninstalled.containsKey(deviceId)) {
                    uninstalled.put(deviceId, new HashSet<String>());
                }
                uninstalled.get(deviceId).add(pkg);
                return reply("1");
            }
            case "hasofferClicks": {
                String affSub = str(in, "aff_sub");
                if (affSub.isEmpty()) {
                    return reply("0");
                }
                clicks.add(affSub);
                return reply("1");
            }
            case "walletMoney": {
                User user = user(in, device);
                if (user == null) {
                    return reply("0");
                }
                JsonObject out = reply("1");
                out.addProperty("remainingMoney", money(user.balance));
                out.addProperty("redeemMoney", money(user.redeemed));
                out.addProperty("totalMoney", money(user.earned));
                out.addProperty("Verify", complete(user) ? "1" : "0");
                out.addProperty("datetimee", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
                return out;
            }
            case "getOperator":
                return data.getAsJsonArray("operators");
            case "rechargeRequest":
                return recharge(in, user(in, device));
            case "pushnotify":
                return pushes(str(in, "date"));
            default:
                return null;
        }
    }

    // ---- endpoint helpers ------------------------------------------------------------------

    private JsonObject recharge(JsonObject in, User user) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(in, "txnAmount"));
        } catch (NumberFormatException e) {
            amount = null;
        }
        if (user == null || amount == null || amount.signum() <= 0
                || str(in, "operatorName").isEmpty() || str(in, "rechargePhoneNo").isEmpty()) {
            return reply("4");
        }
        if (suspect(user)) {
            return reply("3");
        }
        if (amount.compareTo(user.balance) > 0) {
            return reply("2");
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(user.rechargeDay)) {
            user.rechargeDay = today;
            user.rechargedToday = BigDecimal.ZERO;
        }
        BigDecimal limit = new BigDecimal(str(data, "dailyRechargeLimit"));
        if (user.rechargedToday.add(amount).compareTo(limit) > 0) {
            return reply("0");
        }
        user.rechargedToday = user.rechargedToday.add(amount);
        user.balance = user.balance.subtract(amount);
        user.redeemed = user.redeemed.add(amount);
        System.out.println("Recharge Rs " + money(amount) + " for " + str(in, "rechargePhoneNo")
                + " (" + str(in, "operatorName") + ") by " + user.uniqueId);
        JsonObject out = reply("1");
        out.addProperty("remainingMoney", money(user.balance));
        return out;
    }

    /** Pushes dated after the given yyyyMMddHHmmss date (all when empty), oldest first. */
    private JsonObject pushes(String after) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement push : data.getAsJsonArray("pushes")) {
            if (after.isEmpty() || str(push.getAsJsonObject(), "date").compareTo(after) > 0) {
                found.add(push.getAsJsonObject());
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "date").compareTo(str(b, "date"));
            }
        });
        JsonArray details = new JsonArray();
        for (JsonObject push : found) {
            details.add(push);
        }
        JsonObject out = reply(found.isEmpty() ? "0" : "1");
        out.add("PushDetails", details);
        return out;
    }

    private User newUser(String deviceId, String phone) {
        User user = new User();
        user.phoneNo = phone;
        user.signUpDevice = deviceId;
        user.uniqueId = String.valueOf(100001 + users.size());
        user.refCode = "LD" + randomCode(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
        user.balance = new BigDecimal(str(data, "startingBalance"));
        user.earned = user.balance;
        users.add(user);
        byDevice.put(deviceId, user);
        return user;
    }

    private JsonObject userData(User user) {
        JsonObject out = reply("1");
        out.addProperty("email", user.email);
        out.addProperty("gender", user.gender);
        out.addProperty("refCode", user.refCode);
        out.addProperty("registerSource", user.registerSource);
        out.addProperty("uniqueId", user.uniqueId);
        out.addProperty("userName", user.userName);
        out.addProperty("fbImageUrlId", "");
        out.addProperty("googleImageUrlId", "");
        out.addProperty("suspectUser", suspect(user) ? "1" : "0");
        out.addProperty("versionCode", str(data, "versionCode"));
        out.addProperty("status", str(data, "status"));
        out.addProperty("phoneNo", user.phoneNo);
        return out;
    }

    /** Suspect when another device signed up with the same phone number. */
    private boolean suspect(User user) {
        for (User other : users) {
            if (other != user && other.phoneNo.equals(user.phoneNo) && !other.signUpDevice.equals(user.signUpDevice)) {
                return true;
            }
        }
        return false;
    }

    private User firstByPhone(String phone) {
        for (User user : users) {
            if (user.phoneNo.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** By uniqueId when it is known, else by the device. */
    private User user(JsonObject in, User device) {
        String uniqueId = str(in, "uniqueId");
        for (User user : users) {
            if (user.uniqueId.equals(uniqueId)) {
                return user;
            }
        }
        return device;
    }

    private boolean codeMatches(String phone, String code) {
        String sent = smsCodes.get(phone);
        return sent != null && sent.equals(code);
    }

    private static boolean complete(User user) {
        return !user.userName.isEmpty() && !user.email.isEmpty() && !user.gender.isEmpty();
    }

    private JsonObject list(String field, String key) {
        JsonObject out = reply("1");
        out.add(field, data.getAsJsonArray(key));
        return out;
    }

    private static JsonObject withMoney(User user, JsonObject out) {
        if (user == null) {
            return reply("0");
        }
        out.addProperty("remainingMoney", money(user.balance));
        return out;
    }

    // ---- small utilities -------------------------------------------------------------------

    private static JsonObject reply(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", code);
        return out;
    }

    /** The trimmed string value of a key, "" when missing, null or not a plain value. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private static String keep(String old, String given) {
        return given.isEmpty() ? old : given;
    }

    private static String money(BigDecimal amount) {
        return amount.stripTrailingZeros().toPlainString();
    }

    private String randomCode(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /** The body as a JSON object; an empty body counts as {}; null when it is not an object. */
    private static JsonObject readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    /** A 48x48 PNG of one colour picked from the name, so every image URL shows something. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
