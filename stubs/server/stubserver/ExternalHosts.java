/*
 * Replacement for the other hosts the app calls, run on this machine for the tests and the start
 * command (stubs/hosts maps their names to 127.0.0.1): the horoscope service
 * (horoscope-api.herokuapp.com), the geo lookups (ip-api.com, www.telize.com) and the install
 * attribution backend (sdk-backend.example) over HTTP on port 80, and Google's URL shortener
 * (www.googleapis.com) over HTTPS on port 443.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrania.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.ReplacementServer.error;
import static stubserver.ReplacementServer.format;
import static stubserver.ReplacementServer.send;
import static stubserver.ReplacementServer.state;
import static stubserver.ReplacementServer.str;

class ExternalHosts {

    /** The keystore the build makes with keytool; the app's JVM trusts it. */
    static final File KEYSTORE = new File(System.getProperty("stubserver.keystore", "target/stubs.jks"));

    /** Listens on 80 and 443; a port that cannot be had (not root, keystore missing) is reported. */
    static void start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/horoscope/", ExternalHosts::horoscope);
            http.createContext("/json", ExternalHosts::ipApi);
            http.createContext("/geoip", ExternalHosts::telize);
            http.createContext("/webservice/update_sdk.php", ExternalHosts::attribution);
            ReplacementServer.listen(http);
        } catch (IOException e) {
            System.err.println("stubserver: no listener on port 80 (" + e + ")");
        }
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
            keys.load(in, password);
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/urlshortener/v1/url", ExternalHosts::shortener);
            ReplacementServer.listen(https);
        } catch (Exception e) {
            System.err.println("stubserver: no listener on port 443 (" + e + ")");
        }
    }

    /** GET /horoscope/{today|week|month|year}/{sign}: the seed reading for that sign and period. */
    private static void horoscope(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String period = parts.length == 4 ? parts[2] : "";
        String sign = parts.length == 4 ? parts[3] : "";
        JsonObject readings = null;
        for (Map.Entry<String, JsonElement> e : state().seed.getAsJsonObject("horoscope").entrySet()) {
            if (e.getKey().equalsIgnoreCase(sign)) {
                sign = e.getKey();
                readings = e.getValue().getAsJsonObject();
            }
        }
        if (readings == null || !readings.has(period)) {
            send(ex, 404, error("no horoscope for " + period + "/" + sign));
            return;
        }
        long now = state().now();
        JsonObject out = new JsonObject();
        out.addProperty("sunsign", sign);
        out.addProperty("horoscope", readings.get(period).getAsString());
        if (period.equals("today")) {
            out.addProperty("date", format("yyyy-MM-dd", now));
        } else if (period.equals("week")) {
            Calendar monday = Calendar.getInstance(Locale.US);
            monday.setTimeInMillis(now);
            monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            long start = monday.getTimeInMillis();
            out.addProperty("week", format("dd-MM-yyyy", start) + " to " + format("dd-MM-yyyy", start + 6 * ReplacementServer.DAY));
        } else if (period.equals("month")) {
            out.addProperty("month", format("MMMM yyyy", now));
        } else {
            out.addProperty("year", format("yyyy", now));
        }
        send(ex, 200, out);
    }

    /** ip-api.com/json: where the caller's address is, from the seed's geo data. */
    private static void ipApi(HttpExchange ex) throws IOException {
        // Every caller gets the seed's one location, whatever its address, and only the query
        // field echoes the address; ip-api.com instead looks up the caller's address.
        JsonObject out = state().seed.getAsJsonObject("geo").deepCopy();
        out.addProperty("status", "success");
        out.addProperty("query", ex.getRemoteAddress().getAddress().getHostAddress());
        send(ex, 200, out);
    }

    /** www.telize.com/geoip: the same, under telize's keys. */
    private static void telize(HttpExchange ex) throws IOException {
        // As with ipApi, the place comes from the seed and not from the caller's address, unlike
        // telize, which locates the address.
        JsonObject geo = state().seed.getAsJsonObject("geo");
        JsonObject out = new JsonObject();
        out.addProperty("ip", ex.getRemoteAddress().getAddress().getHostAddress());
        out.addProperty("country", str(geo, "country"));
        out.addProperty("country_code", str(geo, "countryCode"));
        out.addProperty("region", str(geo, "regionName"));
        out.addProperty("city", str(geo, "city"));
        send(ex, 200, out);
    }

    /**
     * sdk-backend.example/webservice/update_sdk.php: an install conversion, a form POST from
     * com.renrania.UserFunctions. The key must be the SDK key encrypted the app's way
     * (com.renrania.Encryption, hex); the referrer must have the "a-b" form UpdateServices sends.
     * A conversion is recorded once per device and referrer; the answer is {"success": "1"}.
     */
    private static void attribution(HttpExchange ex) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(ReplacementServer.body(ex), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        ReplacementServer.State s = state();
        String key;
        try {
            key = new String(new Encryption().decrypt(form.getOrDefault("key", "")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            key = null;
        }
        JsonObject out = new JsonObject();
        synchronized (s) {
            String ref = form.getOrDefault("refvalue", "");
            if (!s.setting("sdkKey").equals(key)) {
                out.addProperty("success", "0");
                out.addProperty("error", "invalid key");
            } else if (ref.split("-").length < 2 || form.getOrDefault("imei", "").isEmpty()) {
                out.addProperty("success", "0");
                out.addProperty("error", "invalid referrer or device");
            } else {
                boolean known = false;
                for (ReplacementServer.Conversion c : s.conversions) {
                    known |= ref.equals(c.params.get("refvalue")) && form.get("imei").equals(c.params.get("imei"));
                }
                if (!known) {
                    s.conversions.add(new ReplacementServer.Conversion(form, s.now()));
                }
                out.addProperty("success", "1");
            }
        }
        send(ex, 200, out);
    }

    /**
     * POST www.googleapis.com/urlshortener/v1/url?key=...: {"longUrl": ...} gives
     * {"kind", "id" (the short link), "longUrl"}; the same long URL gets the same short link.
     */
    private static void shortener(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String longUrl;
        try {
            longUrl = str(JsonParser.parseString(new String(ReplacementServer.body(ex), StandardCharsets.UTF_8))
                    .getAsJsonObject(), "longUrl");
        } catch (RuntimeException e) {
            longUrl = "";
        }
        // The key only has to be present and non-empty: any value is accepted, unlike the Google
        // API, which rejects a key it does not know.
        if (!"POST".equals(ex.getRequestMethod()) || query == null || !query.matches("(.*&)?key=[^&]+.*") || longUrl.isEmpty()) {
            send(ex, 400, error("POST {\"longUrl\": ...} to url?key=..."));
            return;
        }
        ReplacementServer.State s = state();
        String id = null;
        synchronized (s) {
            for (Map.Entry<String, String> e : s.shortLinks.entrySet()) {
                if (e.getValue().equals(longUrl)) {
                    id = e.getKey();
                }
            }
            if (id == null) {
                id = "https://goo.gl/" + Integer.toString(100000 + s.shortLinks.size() * 7919, 36);
                s.shortLinks.put(id, longUrl);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("kind", "urlshortener#url");
        out.addProperty("id", id);
        out.addProperty("longUrl", longUrl);
        send(ex, 200, out);
    }
}
