/*
 * Replacement for the app's REST backend (and, through ExternalHosts, for the other hosts the app
 * calls), run on this machine for the tests and the start command. It answers each endpoint the
 * app calls from an in-memory state that starts from stubs/server/seed.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listeners: the backend on 127.0.0.1:8089 (/noddyapi/ and /images/), plain HTTP on 127.0.0.1:80
 * and HTTPS on 127.0.0.1:443 for the fixed hosts (see ExternalHosts). Tests reach the state
 * through {@link #state()}.
 */
public class ReplacementServer {

    public static final int BACKEND_PORT = 8089;
    static final File BASE = new File(System.getProperty("stubserver.dir", "stubs/server"));
    static final long DAY = 24L * 60 * 60 * 1000;

    /** System property that holds the stopper of the listeners that own the ports right now. */
    private static final String OWNER = "stubserver.owner";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Map<String, BiFunction<State, JsonObject, JsonElement>> ROUTES = new HashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();
    private static State state;

    /**
     * Stops this class's listeners. Robolectric may load this class once per sandbox; the ports
     * belong to the copy that started last, and a copy that starts again takes them back.
     */
    private static final Runnable STOPPER = () -> {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    };

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Replacement server: backend http://127.0.0.1:" + BACKEND_PORT + "/noddyapi/, hosts on :80 and :443");
        Thread.currentThread().join();
    }

    /** Starts the listeners once; later calls return at once. */
    public static synchronized void start() {
        state();
        synchronized (System.getProperties()) {
            Object owner = System.getProperties().get(OWNER);
            if (owner == STOPPER) {
                return;
            }
            if (owner instanceof Runnable) {
                ((Runnable) owner).run();
            }
            try {
                HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", BACKEND_PORT), 0);
                backend.createContext("/noddyapi/", ReplacementServer::backend);
                backend.createContext("/images/", ReplacementServer::image);
                listen(backend);
            } catch (IOException e) {
                throw new IllegalStateException("replacement backend cannot listen on " + BACKEND_PORT, e);
            }
            ExternalHosts.start();
            System.getProperties().put(OWNER, STOPPER);
        }
    }

    /** The server's state: seed it before the app asks, read what the app sent. */
    public static synchronized State state() {
        if (state == null) {
            state = new State(new File(BASE, "seed.json"));
        }
        return state;
    }

    /** Starts the server on daemon threads (its dispatcher takes the starting thread's kind). */
    static void listen(HttpServer server) {
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        Thread starter = new Thread(server::start, "stubserver-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        servers.add(server);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void backend(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/noddyapi/".length());
        BiFunction<State, JsonObject, JsonElement> route = ROUTES.get(name);
        if (route == null) {
            send(ex, 404, error("no endpoint " + name));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, error("POST only"));
            return;
        }
        Integer failure = state().failing.get(name);
        if (failure != null) {
            if (failure > 0) {
                send(ex, failure, error(name + " fails"));
            } else {
                ex.close();
            }
            return;
        }
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            send(ex, 400, error("body is not a JSON object"));
            return;
        }
        State s = state();
        JsonElement out;
        try {
            synchronized (s) {
                s.requests.add(name);
                out = route.apply(s, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(name + ": " + e));
            return;
        }
        send(ex, 200, out);
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/images/".length());
        File file = new File(BASE, "images/" + name);
        if (!name.matches("[A-Za-z0-9_.-]+\\.png") || !file.isFile()) {
            send(ex, 404, error("no image " + name));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    // ---------------------------------------------------------------- small helpers

    /** The string under key, trimmed; "" when missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    static JsonObject code(String responseCode) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", responseCode);
        return o;
    }

    /** A copy of a seed object without the server's own keys. */
    static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        c.remove("id");
        for (String key : drop) {
            c.remove(key);
        }
        return c;
    }

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String fmt(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }

    static int num(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** The notification cursor the app sends: "11/10/2016 9:25:00 AM" or "11/10/2016 21:25:00". */
    static long parseCursor(String text) {
        for (String pattern : new String[]{"MM/dd/yyyy h:mm:ss a", "MM/dd/yyyy HH:mm:ss"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            try {
                return f.parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- backend endpoints

    static {
        ROUTES.put("Alreadyregistered", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            return a == null ? code("0") : registered(s, a);
        });
        ROUTES.put("login", (s, in) -> {
            Account a = s.accountByPhone(str(in, "phone"));
            // A phone known on this device signs in at once; any other needs the SMS code first.
            return a != null && a.devices.contains(str(in, "deviceId")) ? registered(s, a) : code("0");
        });
        ROUTES.put("signUp", ReplacementServer::signUp);
        ROUTES.put("updatelogin", (s, in) -> {
            String device = str(in, "deviceId");
            String phone = str(in, "phone");
            Account a = s.accountByPhone(phone);
            if (a != null) {
                s.attach(a, device);
            } else if ((a = s.account(device)) != null && phone.length() >= 10) {
                a.phoneNo = phone;
            } else {
                return code("0");
            }
            JsonObject out = code("1");
            out.addProperty("uniqueId", a.uniqueId);
            out.addProperty("refCode", a.refCode);
            return out;
        });
        ROUTES.put("smsApi", (s, in) -> {
            if (str(in, "phone").isEmpty() || str(in, "message").isEmpty()) {
                return code("0");
            }
            s.sms.add(new Sms(str(in, "deviceId"), str(in, "phone"), str(in, "message"), s.now()));
            return code("1");
        });
        ROUTES.put("setGcmId", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            if (a == null || str(in, "registrationId").isEmpty()) {
                return code("0");
            }
            a.gcmId = str(in, "registrationId");
            return code("1");
        });
        ROUTES.put("Banners", (s, in) -> {
            JsonArray banners = s.seed.getAsJsonArray("banners");
            JsonObject out = code(banners.size() > 0 ? "1" : "0");
            out.add("bannersDetails", banners.deepCopy());
            return out;
        });
        ROUTES.put("HasOffers", ReplacementServer::hasOffers);
        ROUTES.put("hasofferClicks", ReplacementServer::click);
        ROUTES.put("recommendedOffers", (s, in) -> withAccount(s, in, (a, out) ->
                out.add("recommendedCompletedd", s.seed.getAsJsonArray("recommended").deepCopy())));
        ROUTES.put("SubscriptionNew", (s, in) -> withAccount(s, in, (a, out) -> {
            String operators = (str(in, "operator1") + "|" + str(in, "operator2")).toLowerCase(Locale.US);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("subscriptions")) {
                String operator = str(e.getAsJsonObject(), "operator").toLowerCase(Locale.US);
                if (operator.isEmpty() || operators.contains(operator)) {
                    list.add(copy(e.getAsJsonObject(), "operator"));
                }
            }
            out.add("OfferDetails", list);
        }));
        ROUTES.put("shoping", (s, in) -> withAccount(s, in, (a, out) ->
                out.add("shopingDetails", s.seed.getAsJsonArray("shopping").deepCopy())));
        ROUTES.put("pendingoffers", (s, in) -> withAccount(s, in, (a, out) ->
                out.add("OfferDetails", pendingList(s, a))));
        ROUTES.put("pendingappuninstall", (s, in) -> {
            String device = str(in, "deviceId");
            String pkg = str(in, "packagename");
            s.uninstalls.add(new Uninstall(device, pkg, s.now()));
            Account a = s.account(device);
            if (a == null) {
                return code("0");
            }
            boolean removed = a.pending.removeIf(p -> p.packagename.equals(pkg));
            JsonObject out = code(removed ? "1" : "0");
            out.addProperty("remainingMoney", fmt(a.balance));
            out.add("OfferDetails", pendingList(s, a));
            return out;
        });
        ROUTES.put("completedOffers", (s, in) -> withAccount(s, in, (a, out) -> {
            JsonArray list = new JsonArray();
            for (String id : a.completed) {
                JsonObject offer = s.offer(id);
                if (offer != null) {
                    list.add(copy(offer));
                }
            }
            out.add("offerCompletedd", list);
        }));
        ROUTES.put("completedStory", (s, in) -> withAccount(s, in, (a, out) ->
                out.add("StoryCompleted", GSON.toJsonTree(a.stories))));
        ROUTES.put("walletMoney", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            JsonObject out = code(a == null ? "0" : "1");
            if (a != null) {
                out.addProperty("remainingMoney", fmt(a.balance));
                out.addProperty("redeemMoney", fmt(a.redeemed));
                out.addProperty("totalMoney", fmt(a.balance.add(a.redeemed)));
            }
            out.addProperty("Verify", a != null && a.verified ? "1" : "0");
            // RedeemFragment parses this with "yyyyMMddHHmmssSSS".
            out.addProperty("datetimee", format("yyyyMMddHHmmssSSS", s.now()));
            return out;
        });
        ROUTES.put("rechargeRequest", (s, in) -> redeem(s, in, "recharge"));
        ROUTES.put("PAnimationTM", (s, in) -> redeem(s, in, "paytm"));
        ROUTES.put("insertMoney", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            BigDecimal amount = money(str(in, "Money"));
            // A spin is earned by each completed offer; the three slots add up to at most 1.00.
            if (a == null || amount == null || !"spinwheel".equals(str(in, "moneySource"))
                    || !s.maySpin(a) || amount.signum() < 0 || amount.compareTo(BigDecimal.ONE) > 0) {
                return code("0");
            }
            a.spinsUsed++;
            a.balance = a.balance.add(amount);
            JsonObject out = code("1");
            out.addProperty("remainingMoney", fmt(a.balance));
            return out;
        });
        ROUTES.put("allowSpin", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            if (a == null) {
                return code("0");
            }
            JsonObject out = code(s.maySpin(a) ? "1" : "0");
            out.addProperty("remainingMoney", fmt(a.balance));
            return out;
        });
        ROUTES.put("refralValues", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            if (a == null) {
                return code("2");
            }
            // The referral code is given out once the user has completed an offer.
            JsonObject out = code(a.completed.isEmpty() ? "0" : "1");
            out.addProperty("remainingMoney", fmt(a.balance));
            if (!a.completed.isEmpty()) {
                out.addProperty("refCode", a.refCode);
                out.addProperty("refAmount", s.setting("refAmount"));
                out.addProperty("refreeAmount", s.setting("refreeAmount"));
                out.addProperty("refPolicy", s.setting("refPolicy"));
            }
            return out;
        });
        ROUTES.put("contestImage", (s, in) -> contest(s, in, false));
        ROUTES.put("contestCompletelist", (s, in) -> contest(s, in, true));
        ROUTES.put("supportMail", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            if (a == null || str(in, "mainMsg").isEmpty()) {
                return code("0");
            }
            s.supportMails.add(new SupportMail(str(in, "deviceId"), str(in, "mainMsg"), s.now()));
            return code("1");
        });
        ROUTES.put("pushnotify", (s, in) -> {
            String device = str(in, "deviceId");
            Account a = s.account(device);
            long after = parseCursor(str(in, "date")) / 1000;
            List<Message> found = new ArrayList<>();
            for (Message m : s.messages) {
                boolean mine = m.deviceId == null || m.deviceId.isEmpty() || m.deviceId.equals(device)
                        || (a != null && a.devices.contains(m.deviceId));
                if (mine && m.time / 1000 > after) {
                    found.add(m);
                }
            }
            found.sort((x, y) -> Long.compare(x.time, y.time));
            JsonArray list = new JsonArray();
            for (Message m : found) {
                JsonObject o = new JsonObject();
                o.addProperty("title", m.title);
                o.addProperty("message", m.message);
                o.addProperty("image", m.image == null ? "" : m.image);
                o.addProperty("pushtype", m.pushtype);
                o.addProperty("date", format("MM/dd/yyyy h:mm:ss a", m.time));
                list.add(o);
            }
            JsonObject out = code("1");
            out.add("pushDetails", list);
            return out;
        });
        ROUTES.put("getProfile", (s, in) -> {
            Account a = s.account(str(in, "deviceId"));
            return a == null ? code("0") : profile(a);
        });
        ROUTES.put("updateProfile", ReplacementServer::updateProfile);
        ROUTES.put("getCountry", (s, in) -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : s.seed.getAsJsonArray("countries")) {
                list.add(named("countryName", str(c.getAsJsonObject(), "countryName")));
            }
            return list;
        });
        ROUTES.put("getState", (s, in) -> {
            // The app numbers countries from 1 in the order of getCountry's list.
            int country = num(str(in, "countryId"), 0) - 1;
            s.countryChoice.put(str(in, "deviceId"), country);
            JsonArray list = new JsonArray();
            for (JsonElement st : s.states(country)) {
                list.add(named("stateName", str(st.getAsJsonObject(), "stateName")));
            }
            return list;
        });
        ROUTES.put("getCity", (s, in) -> {
            // stateId counts within the country this device last asked states for.
            Integer country = s.countryChoice.get(str(in, "deviceId"));
            JsonArray states = s.states(country == null ? 0 : country);
            int index = num(str(in, "stateId"), 0) - 1;
            JsonArray list = new JsonArray();
            if (index >= 0 && index < states.size()) {
                for (JsonElement city : states.get(index).getAsJsonObject().getAsJsonArray("cities")) {
                    list.add(named("cityName", city.getAsString()));
                }
            }
            return list;
        });
        ROUTES.put("getOperator", (s, in) -> {
            JsonArray list = new JsonArray();
            for (JsonElement operator : s.seed.getAsJsonArray("operators")) {
                list.add(named("operatorName", operator.getAsString()));
            }
            return list;
        });
    }

    private static JsonObject named(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** "0" for an unknown device, else "1" with the balance and what fill adds. */
    private static JsonElement withAccount(State s, JsonObject in, BiConsumer<Account, JsonObject> fill) {
        Account a = s.account(str(in, "deviceId"));
        if (a == null) {
            return code("0");
        }
        JsonObject out = code("1");
        out.addProperty("remainingMoney", fmt(a.balance));
        fill.accept(a, out);
        return out;
    }

    /** What Splash and LoginActivity read about a known user. */
    private static JsonObject registered(State s, Account a) {
        JsonObject out = code("1");
        out.addProperty("email", a.email);
        out.addProperty("gender", a.gender);
        out.addProperty("refCode", a.refCode);
        out.addProperty("registerSource", a.registerSource);
        out.addProperty("uniqueId", a.uniqueId);
        out.addProperty("userName", a.userName);
        out.addProperty("fbImageUrlId", a.fbImageUrlId);
        out.addProperty("googleImageUrlId", a.googleImageUrlId);
        out.addProperty("suspectUser", a.suspectUser);
        out.addProperty("versionCode", s.setting("versionCode"));
        out.addProperty("status", s.setting("updateStatus"));
        out.addProperty("phoneNo", a.phoneNo);
        return out;
    }

    private static JsonElement signUp(State s, JsonObject in) {
        String device = str(in, "deviceId");
        String phone = str(in, "phoneNo");
        if (device.isEmpty() || phone.length() < 10 || str(in, "userName").isEmpty()) {
            return code("0");
        }
        Account owner = s.accountByPhone(phone);
        if (owner != null && !owner.devices.contains(device)) {
            return code("2");
        }
        Account a = s.account(device);
        if (a == null) {
            a = s.addAccount(device, str(in, "userName"), str(in, "Email"), phone, str(in, "Gender"));
            Account referrer = s.accountByRefCode(str(in, "refCode"));
            if (referrer != null && referrer != a) {
                a.referredBy = referrer.refCode;
                a.balance = a.balance.add(money(s.setting("refreeAmount")));
            }
        } else {
            a.userName = str(in, "userName");
            a.email = str(in, "Email");
            a.phoneNo = phone;
            a.gender = str(in, "Gender");
        }
        a.registerSource = str(in, "registerSource");
        a.fbImageUrlId = str(in, "fbImageUrlId");
        a.googleImageUrlId = str(in, "googleImageUrlId");
        JsonObject out = code("1");
        out.addProperty("uniqueId", a.uniqueId);
        out.addProperty("refCode", a.refCode);
        out.addProperty("remainingMoney", fmt(a.balance));
        return out;
    }

    private static JsonElement hasOffers(State s, JsonObject in) {
        return withAccount(s, in, (a, out) -> {
            out.addProperty("referEarnImage", s.setting("referEarnImage"));
            out.addProperty("profileCompleteStatus", a.verified ? "Completed" : "Pending");
            out.addProperty("profileCompletionMoney", s.setting("profileCompletionMoney"));
            out.addProperty("profileCompletionDescription", s.setting("profileCompletionDescription"));
            out.addProperty("profileCompletionInstruction", s.setting("profileCompletionInstruction"));
            out.addProperty("appNextVideoMoney", s.setting("appNextVideoMoney"));
            out.addProperty("earnMoreStatus", s.setting("earnMoreStatus"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("offers")) {
                JsonObject offer = e.getAsJsonObject();
                if (a.completed.contains(str(offer, "id"))) {
                    continue;
                }
                JsonObject o = copy(offer);
                if ("1".equals(str(offer, "pendingstatus"))) {
                    o.addProperty("pendingofferinstall", a.pendingFor(str(offer, "packagename")) != null ? "1" : "0");
                }
                list.add(o);
            }
            out.add("OfferDetails", list);
        });
    }

    /**
     * The sub-id the app builds: deviceId + "Appname" + name + "Time" + millis + "payOut" + payout
     * + "Campaigntype" + type, the type ending in PENDINGTYPE, CONTEST, SHARE or SUBSCRIPTION for
     * those flows.
     */
    private static final Pattern SUB_ID = Pattern.compile("(.+?)Appname(.*)Time(\\d+)payOut(.*?)Campaigntype(.*)");

    private static JsonElement click(State s, JsonObject in) {
        String subId = str(in, "aff_sub");
        Matcher m = SUB_ID.matcher(subId);
        if (!m.matches() || s.account(m.group(1)) == null) {
            return code("0");
        }
        String type = m.group(5);
        String flow = "OFFER";
        for (String kind : new String[]{"PENDINGTYPE", "CONTEST", "SHARE", "SUBSCRIPTION"}) {
            if (type.endsWith(kind)) {
                flow = kind;
                type = type.substring(0, type.length() - kind.length());
            }
        }
        s.clicks.add(new Click(subId, m.group(1), m.group(2), Long.parseLong(m.group(3)), m.group(4), type, flow));
        return code("1");
    }

    private static JsonArray pendingList(State s, Account a) {
        JsonArray list = new JsonArray();
        for (Pending p : a.pending) {
            JsonObject offer = s.offerByPackage(p.packagename);
            if (offer == null) {
                continue;
            }
            int total = num(str(offer, "pendingdays"), 0);
            int done = (int) Math.min(total, Math.max(0, (s.now() - p.startedAt) / DAY));
            JsonObject o = new JsonObject();
            o.addProperty("imageurl", str(offer, "imageUrl"));
            o.addProperty("Appname", str(offer, "surveyName"));
            o.addProperty("payout", str(offer, "pendingamount"));
            o.addProperty("totaldays", String.valueOf(total));
            o.addProperty("Dayscompleted", String.valueOf(done));
            o.addProperty("Daysleft", String.valueOf(total - done));
            o.addProperty("pendingabout", str(offer, "pendingdesc"));
            list.add(o);
        }
        return list;
    }

    /**
     * Recharge ("1" done, "0" over the day's limit, "3" suspect user, over the balance or the same
     * number within four hours, "4" bad request, "5" profile not verified) and Paytm transfer (the
     * same, but "2" over the balance).
     */
    private static JsonElement redeem(State s, JsonObject in, String kind) {
        boolean recharge = kind.equals("recharge");
        Account a = s.account(str(in, "deviceId"));
        String phone = str(in, recharge ? "rechargePhoneNo" : "PhoneNo");
        BigDecimal amount = money(str(in, recharge ? "txnAmount" : "Number"));
        if (a == null || amount == null || amount.signum() <= 0 || phone.length() < 10) {
            return code("4");
        }
        if (!"0".equals(a.suspectUser) && !a.suspectUser.isEmpty()) {
            return code("3");
        }
        if (!a.verified) {
            return code("5");
        }
        if (amount.compareTo(a.balance) > 0) {
            return code(recharge ? "3" : "2");
        }
        long now = s.now();
        String today = format("yyyyMMdd", now);
        BigDecimal spentToday = BigDecimal.ZERO;
        for (Redeem r : s.redeems) {
            if (r.kind.equals(kind) && a.devices.contains(r.deviceId) && format("yyyyMMdd", r.time).equals(today)) {
                spentToday = spentToday.add(r.amount);
            }
            if (recharge && r.kind.equals(kind) && r.phone.equals(phone) && now - r.time < 4 * 60 * 60 * 1000L) {
                return code("3");
            }
        }
        if (spentToday.add(amount).compareTo(money(s.setting("dayLimit"))) > 0) {
            return code("0");
        }
        a.balance = a.balance.subtract(amount);
        a.redeemed = a.redeemed.add(amount);
        s.redeems.add(new Redeem(str(in, "deviceId"), kind, phone, str(in, "operatorName"), amount, now));
        JsonObject out = code("1");
        out.addProperty("remainingMoney", fmt(a.balance));
        return out;
    }

    /** contestImage, or with enter the entry: "1" only when every contest offer is confirmed. */
    private static JsonElement contest(State s, JsonObject in, boolean enter) {
        Account a = s.account(str(in, "deviceId"));
        JsonObject contest = s.seed.has("contest") && s.seed.get("contest").isJsonObject()
                ? s.seed.getAsJsonObject("contest") : null;
        if (a == null || contest == null) {
            return code("0");
        }
        JsonObject out = copy(contest, "OfferDetails");
        out.addProperty("responseCode", "1");
        out.addProperty("remainingMoney", fmt(a.balance));
        JsonArray offers = new JsonArray();
        boolean allDone = true;
        for (JsonElement e : contest.getAsJsonArray("OfferDetails")) {
            JsonObject o = copy(e.getAsJsonObject());
            boolean done = s.completedPackage(a, str(o, "packagename"));
            allDone &= done;
            o.addProperty("offerinstallstatus", done ? "1" : "0");
            offers.add(o);
        }
        out.add("OfferDetails", offers);
        if (enter) {
            if (!allDone) {
                return code("0");
            }
            if (!s.contestEntries.contains(a.uniqueId)) {
                s.contestEntries.add(a.uniqueId);
            }
        }
        return out;
    }

    private static JsonObject profile(Account a) {
        JsonObject out = code("1");
        out.addProperty("userName", a.userName);
        out.addProperty("email", a.email);
        out.addProperty("phoneNo", a.phoneNo);
        out.addProperty("dob", a.dob);
        out.addProperty("gender", a.gender);
        out.addProperty("country", a.country);
        out.addProperty("state", a.state);
        out.addProperty("city", a.city);
        out.addProperty("operator", a.operator);
        return out;
    }

    private static JsonElement updateProfile(State s, JsonObject in) {
        Account a = s.account(str(in, "deviceId"));
        Account owner = s.accountByPhone(str(in, "PhoneNo"));
        if (a == null || str(in, "Name").isEmpty() || !str(in, "Email").contains("@")
                || (owner != null && owner != a)) {
            return code("0");
        }
        a.userName = str(in, "Name");
        a.email = str(in, "Email");
        a.phoneNo = str(in, "PhoneNo");
        a.dob = str(in, "Dob");
        a.gender = str(in, "Gender");
        a.country = str(in, "Country");
        a.state = str(in, "State");
        a.city = str(in, "City");
        a.operator = str(in, "Operator");
        // A complete profile verifies the account (the wallet then allows redeeming) and pays the
        // profile-completion money once.
        a.verified = !(a.userName.isEmpty() || a.email.isEmpty() || a.phoneNo.isEmpty() || a.dob.isEmpty()
                || a.gender.isEmpty() || a.country.isEmpty() || a.state.isEmpty() || a.city.isEmpty()
                || a.operator.isEmpty());
        if (a.verified && !a.profileBonusPaid) {
            a.profileBonusPaid = true;
            a.balance = a.balance.add(money(s.setting("profileCompletionMoney")));
        }
        return profile(a);
    }

    // ---------------------------------------------------------------- state

    /** Everything the server holds. Fields are public so tests can seed and read them. */
    public static class State {
        private final File seedFile;
        /** The seed file as read: settings, geo and the catalogues (offers, banners, ...). */
        public JsonObject seed;
        public final Map<String, String> settings = new LinkedHashMap<>();
        public final List<Account> accounts = new ArrayList<>();
        public final List<Message> messages = new ArrayList<>();
        public final List<Sms> sms = new ArrayList<>();
        public final List<Click> clicks = new ArrayList<>();
        public final List<Redeem> redeems = new ArrayList<>();
        public final List<SupportMail> supportMails = new ArrayList<>();
        public final List<Uninstall> uninstalls = new ArrayList<>();
        public final List<Conversion> conversions = new ArrayList<>();
        /** uniqueIds of the accounts that entered the contest. */
        public final List<String> contestEntries = new ArrayList<>();
        /** Short link id to long URL, as the URL shortener made them. */
        public final Map<String, String> shortLinks = new LinkedHashMap<>();
        /** Endpoint names of the backend requests, in order. */
        public final List<String> requests = new ArrayList<>();
        /** Endpoint name to the status it fails with; 0 drops the connection with no answer. */
        public final Map<String, Integer> failing = new HashMap<>();
        /** Added to the real clock: lets a test move the server's time (days, the 4-hour rule). */
        public long clockShiftMillis;
        final Map<String, Integer> countryChoice = new HashMap<>();

        State(File seedFile) {
            this.seedFile = seedFile;
            reset();
        }

        /** Back to the seed data: everything recorded is dropped. */
        public synchronized void reset() {
            try (Reader reader = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
                seed = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + seedFile.getAbsolutePath(), e);
            }
            for (List<?> list : new List<?>[]{accounts, messages, sms, clicks, redeems, supportMails,
                    uninstalls, conversions, contestEntries, requests}) {
                list.clear();
            }
            settings.clear();
            failing.clear();
            shortLinks.clear();
            countryChoice.clear();
            clockShiftMillis = 0;
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("settings").entrySet()) {
                settings.put(e.getKey(), e.getValue().getAsString());
            }
            long now = now();
            for (JsonElement e : seed.getAsJsonArray("accounts")) {
                Account a = GSON.fromJson(e, Account.class);
                if (a.devices.isEmpty()) {
                    a.devices.add(a.deviceId);
                }
                for (Pending p : a.pending) {
                    p.startedAt = now - p.daysDone * DAY;
                }
                accounts.add(a);
            }
            for (JsonElement e : seed.getAsJsonArray("messages")) {
                Message m = GSON.fromJson(e, Message.class);
                m.time = now - m.minutesAgo * 60 * 1000L;
                messages.add(m);
            }
        }

        /** The server's clock: real time plus the test's shift. */
        public synchronized long now() {
            return new Date().getTime() + clockShiftMillis;
        }

        public synchronized String setting(String key) {
            String value = settings.get(key);
            return value == null ? "" : value;
        }

        /** The account this device is signed in to, or null. */
        public synchronized Account account(String deviceId) {
            for (Account a : accounts) {
                if (a.devices.contains(deviceId)) {
                    return a;
                }
            }
            return null;
        }

        public synchronized Account accountByPhone(String phone) {
            for (Account a : accounts) {
                if (!phone.isEmpty() && phone.equals(a.phoneNo)) {
                    return a;
                }
            }
            return null;
        }

        synchronized Account accountByRefCode(String refCode) {
            for (Account a : accounts) {
                if (!refCode.isEmpty() && refCode.equalsIgnoreCase(a.refCode)) {
                    return a;
                }
            }
            return null;
        }

        /** A new account, as signUp makes it: no balance, profile not verified. */
        public synchronized Account addAccount(String deviceId, String userName, String email, String phoneNo, String gender) {
            Account a = new Account();
            int next = 1001;
            for (Account other : accounts) {
                next = Math.max(next, num(other.uniqueId.replaceAll("\\D", ""), 0) + 1);
            }
            a.deviceId = deviceId;
            a.uniqueId = "NC" + next;
            String letters = (userName.replaceAll("[^A-Za-z]", "") + "XXXX").substring(0, 4).toUpperCase(Locale.US);
            a.refCode = letters + next;
            a.userName = userName;
            a.email = email;
            a.phoneNo = phoneNo;
            a.gender = gender;
            accounts.add(a);
            attach(a, deviceId);
            return a;
        }

        /** Signs the device in to the account (and out of any other). */
        public synchronized void attach(Account a, String deviceId) {
            for (Account other : accounts) {
                other.devices.remove(deviceId);
            }
            a.devices.add(deviceId);
        }

        /** The offer network confirms the offer: it is paid and leaves the offer and pending lists. */
        public synchronized void completeOffer(String deviceId, String offerId) {
            Account a = account(deviceId);
            JsonObject offer = offer(offerId);
            if (a == null || offer == null || a.completed.contains(offerId)) {
                throw new IllegalArgumentException("no account, no offer or already completed: " + offerId);
            }
            a.completed.add(offerId);
            a.balance = a.balance.add(money(str(offer, "actualPayout")));
            a.pending.removeIf(p -> p.packagename.equals(str(offer, "packagename")));
        }

        /** A pending-type offer installed daysDone days ago, now in its waiting days. */
        public synchronized void addPending(String deviceId, String packagename, int daysDone) {
            Pending p = new Pending();
            p.packagename = packagename;
            p.daysDone = daysDone;
            p.startedAt = now() - daysDone * DAY;
            account(deviceId).pending.add(p);
        }

        /** A message for pushnotify, dated now; deviceId null means every device. */
        public synchronized Message addMessage(String deviceId, String title, String message, String pushtype) {
            Message m = new Message();
            m.deviceId = deviceId;
            m.title = title;
            m.message = message;
            m.image = "";
            m.pushtype = pushtype;
            m.time = now();
            messages.add(m);
            return m;
        }

        /** The text of the last SMS sent to the phone, or null. */
        public synchronized String lastSms(String phone) {
            for (int i = sms.size() - 1; i >= 0; i--) {
                if (sms.get(i).phone.equals(phone)) {
                    return sms.get(i).message;
                }
            }
            return null;
        }

        public synchronized JsonObject offer(String id) {
            for (JsonElement e : seed.getAsJsonArray("offers")) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        synchronized JsonObject offerByPackage(String packagename) {
            for (JsonElement e : seed.getAsJsonArray("offers")) {
                if (packagename.equals(str(e.getAsJsonObject(), "packagename"))) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        synchronized boolean completedPackage(Account a, String packagename) {
            for (String id : a.completed) {
                JsonObject offer = offer(id);
                if (offer != null && packagename.equals(str(offer, "packagename"))) {
                    return true;
                }
            }
            return false;
        }

        /** One spin per completed offer. */
        synchronized boolean maySpin(Account a) {
            return a.completed.size() > a.spinsUsed;
        }

        synchronized JsonArray states(int country) {
            JsonArray countries = seed.getAsJsonArray("countries");
            return country >= 0 && country < countries.size()
                    ? countries.get(country).getAsJsonObject().getAsJsonArray("states") : new JsonArray();
        }
    }

    /** A user account. Amounts are rupees. */
    public static class Account {
        /** The device it registered with; devices holds every device signed in to it. */
        public String deviceId = "";
        public List<String> devices = new ArrayList<>();
        public String uniqueId = "";
        public String userName = "";
        public String email = "";
        public String phoneNo = "";
        public String gender = "";
        public String refCode = "";
        public String referredBy = "";
        public String registerSource = "";
        public String fbImageUrlId = "";
        public String googleImageUrlId = "";
        /** "0" for a normal user; anything else is blocked at Splash and refused redeeming. */
        public String suspectUser = "0";
        public String dob = "";
        public String country = "";
        public String state = "";
        public String city = "";
        public String operator = "";
        /** Profile complete: the wallet allows redeeming. */
        public boolean verified;
        public boolean profileBonusPaid;
        public BigDecimal balance = BigDecimal.ZERO;
        public BigDecimal redeemed = BigDecimal.ZERO;
        /** Ids of completed offers (seed "offers"). */
        public List<String> completed = new ArrayList<>();
        public List<Pending> pending = new ArrayList<>();
        /** Completed stories: imageUrl, storyName, actualPayout. */
        public List<Map<String, String>> stories = new ArrayList<>();
        public String gcmId = "";
        public int spinsUsed;

        Pending pendingFor(String packagename) {
            for (Pending p : pending) {
                if (p.packagename.equals(packagename)) {
                    return p;
                }
            }
            return null;
        }
    }

    public static class Pending {
        public String packagename = "";
        public int daysDone;
        public long startedAt;
    }

    public static class Message {
        public String deviceId;
        public String title = "";
        public String message = "";
        public String image = "";
        public String pushtype = "";
        public int minutesAgo;
        public long time;
    }

    public static class Sms {
        public final String deviceId, phone, message;
        public final long time;

        Sms(String deviceId, String phone, String message, long time) {
            this.deviceId = deviceId;
            this.phone = phone;
            this.message = message;
            this.time = time;
        }
    }

    /** A click on an offer link, read from the sub-id the app built. */
    public static class Click {
        public final String subId, deviceId, appName, payout, campaignType, flow;
        public final long time;

        Click(String subId, String deviceId, String appName, long time, String payout, String campaignType, String flow) {
            this.subId = subId;
            this.deviceId = deviceId;
            this.appName = appName;
            this.time = time;
            this.payout = payout;
            this.campaignType = campaignType;
            this.flow = flow;
        }
    }

    /** An accepted recharge ("recharge") or Paytm transfer ("paytm"). */
    public static class Redeem {
        public final String deviceId, kind, phone, operator;
        public final BigDecimal amount;
        public final long time;

        Redeem(String deviceId, String kind, String phone, String operator, BigDecimal amount, long time) {
            this.deviceId = deviceId;
            this.kind = kind;
            this.phone = phone;
            this.operator = operator;
            this.amount = amount;
            this.time = time;
        }
    }

    public static class SupportMail {
        public final String deviceId, message;
        public final long time;

        SupportMail(String deviceId, String message, long time) {
            this.deviceId = deviceId;
            this.message = message;
            this.time = time;
        }
    }

    public static class Uninstall {
        public final String deviceId, packagename;
        public final long time;

        Uninstall(String deviceId, String packagename, long time) {
            this.deviceId = deviceId;
            this.packagename = packagename;
            this.time = time;
        }
    }

    /** An install conversion the attribution replacement accepted: the form fields it was sent. */
    public static class Conversion {
        public final Map<String, String> params;
        public final long time;

        Conversion(Map<String, String> params, long time) {
            this.params = params;
            this.time = time;
        }
    }
}
