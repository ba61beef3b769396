// Stand-in for the app's server, mobilelistener.aspx (see README). Written with the JDK alone; it
// answers every method that the app calls from the data in data.txt beside it, on http port 80 and
// https port 443 of 127.0.0.1 (stubs/hosts points the code's host names there), and keeps what
// the app changes for as long as it runs.
package feederserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class FeederServer {
    static final Path DIR = Paths.get("stubs", "server");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M/d/yyyy");
    static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("M/d/yyyy H:mm");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private static HttpServer http;
    private static HttpsServer https;

    private String version;
    private final List<String[]> users = new ArrayList<>();
    private final Map<String, String[]> feeders = new LinkedHashMap<>();
    private final Map<String, List<Reading>> readings = new TreeMap<>();
    private final List<String[]> loads = new ArrayList<>();
    private final Map<String, Shutdown> shutdowns = new LinkedHashMap<>();
    private final List<String[]> serials = new ArrayList<>();

    static class Reading {
        LocalDateTime date;
        int meterStatus = 1;
        double opening, current, consumption, mf;
    }

    static class Shutdown {
        LocalDateTime date;
        int status;
        String feederStatus;
    }

    /** Starts the server with the data of data.txt, stopping one that this class started before. */
    public static synchronized void start() throws Exception {
        stop();
        FeederServer server = new FeederServer();
        server.load(Files.readAllLines(DIR.resolve("data.txt"), StandardCharsets.UTF_8));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", server::handle);
            s.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on 127.0.0.1:80 and :443");
    }

    void load(List<String> lines) {
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "version": version = f[1]; break;
                case "user": users.add(f); break;
                case "feeder":
                    feeders.put(f[1], f);
                    Reading first = new Reading();
                    first.current = Double.parseDouble(f[10]);
                    first.mf = Double.parseDouble(f[9]);
                    readings.put(f[1], new ArrayList<>(List.of(first)));
                    break;
                case "reading":
                    Reading r = new Reading();
                    r.date = LocalDate.parse(f[2], DAY).atStartOfDay();
                    r.current = Double.parseDouble(f[3]);
                    addReading(f[1], r);
                    break;
                case "shutdown": shutdown(f[1], LocalDateTime.parse(f[2], STAMP), Integer.parseInt(f[3]), f[4]); break;
                case "serial": serials.add(f); break;
                default: throw new IllegalArgumentException(line);
            }
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String body;
        String type = "application/json";
        if (exchange.getRequestURI().getPath().endsWith("dashboard.aspx")) {
            String[] user = user(p.get("userid"));
            body = "<html><body><h1>Dashboard</h1><p>" + (user == null ? "Unknown user" : user[4] + ", " + user[6]) + "</p></body></html>";
            type = "text/html";
        } else {
            try {
                body = answer(p);
            } catch (RuntimeException e) {
                body = fail("Invalid request: " + e.getMessage());
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(Map<String, String> p) {
        String userId = p.getOrDefault("userid", "");
        List<Map<String, Object>> rows = new ArrayList<>();
        switch (p.getOrDefault("method", "")) {
            case "0": {
                String[] u = null;
                for (String[] candidate : users) {
                    if (candidate[1].equalsIgnoreCase(p.get("username")) && candidate[2].equals(p.get("password"))) u = candidate;
                }
                if (u == null) return fail("Invalid user name or password.");
                if (Double.parseDouble(p.getOrDefault("version", "0")) < Double.parseDouble(version)) {
                    return json(row("Status", "4", "Response", "Please update the app to version " + version + "."));
                }
                rows.add(row("UserID", u[3], "Date", LocalDate.now().format(DAY_OUT), "Name", u[4], "SubStationName", u[5],
                        "Designation", u[6], "DesignationID", u[7], "AllowLoad", Integer.parseInt(u[8])));
                return ok(rows, "Login successful.");
            }
            case "9":
                rows.add(row("Version", version, "Response", "Version " + version + " of the app is out. Please update."));
                return ok(rows, null);
            case "4":
                for (String[] f : userFeeders(userId)) rows.add(row("FeederID", f[1], "FeederName", f[3]));
                return rows.isEmpty() ? fail("No feeder found.") : ok(rows, "Success");
            case "8": return readings(p, userId);
            case "5": return upload(p, userId);
            case "10": {
                int status = Integer.parseInt(p.get("ShutdownStatus"));
                if (status != 1 && status != 2) return fail("Invalid shutdown status.");
                List<String[]> targets = userFeeders(userId);
                String feederId = p.getOrDefault("feederid", "");
                if (!"0".equals(feederId)) targets.removeIf(f -> !f[1].equals(feederId));
                if (targets.isEmpty()) return fail("No feeder found.");
                LocalDateTime date = LocalDateTime.parse(p.get("date"), STAMP);
                for (String[] f : targets) shutdown(f[1], date, status, p.getOrDefault("FeederStatus", ""));
                return ok(rows, "Feeder status updated.");
            }
            case "13":
                for (Map.Entry<String, Shutdown> e : shutdowns.entrySet()) {
                    Shutdown s = e.getValue();
                    if (s.status != 1) continue;
                    String[] f = feeders.get(e.getKey());
                    rows.add(row("FeederID", f[1], "SubStation", f[4], "FeederName", f[3], "FeederStatus", s.feederStatus,
                            "OpenTime", s.date.format(TIME), "Date", s.date.format(DAY_OUT)));
                }
                return rows.isEmpty() ? fail("No open feeder found.") : ok(rows, "Success");
            case "34":
                for (String[] s : serials) {
                    if (s[1].equals(p.get("itemid")) && s[3].equalsIgnoreCase(p.get("StockStatus"))) rows.add(row("SerialNo", s[2]));
                }
                return rows.isEmpty() ? fail("No serial number found.") : ok(rows, "Success");
            case "33": return issue(p.get("Json"));
            default: return fail("Unknown method.");
        }
    }

    private String readings(Map<String, String> p, String userId) {
        LocalDate from = bound(p.get("fromdate"));
        LocalDate to = bound(p.get("date"));
        String feederId = p.getOrDefault("feederid", "0");
        List<Map<String, Object>> rows = new ArrayList<>();
        double total = 0;
        for (String[] f : userFeeders(userId)) {
            if (!"0".equals(feederId) && !f[1].equals(feederId)) continue;
            List<Reading> list = readings.get(f[1]);
            for (int i = 1; i < list.size(); i++) {
                Reading r = list.get(i);
                Reading prev = list.get(i - 1);
                LocalDate day = r.date.toLocalDate();
                if ((from != null && day.isBefore(from)) || (to != null && day.isAfter(to))) continue;
                total += r.consumption;
                rows.add(row("Date", day.format(DAY_OUT), "FeederName", f[3], "SubStationName", f[4],
                        "CurrentReading", number(r.current), "PreviousReading", number(prev.current),
                        "Consumption", number(r.consumption), "Category", f[5], "FeederType", f[6], "MeterMake", f[7],
                        "MeterSerailNo", f[8], "PreviousDate", prev.date == null ? "" : prev.date.toLocalDate().format(DAY_OUT),
                        "MF", number(r.mf)));
            }
        }
        for (Map<String, Object> row : rows) row.put("Total", number(total));
        return rows.isEmpty() ? fail("No reading found.") : ok(rows, "Success");
    }

    /** Method 5: the readings, or with a TimeSlot the loads, that the app took. */
    private String upload(Map<String, String> p, String userId) {
        List<Object> list = Json.array(p.get("Json"));
        List<String> mine = new ArrayList<>();
        for (String[] f : userFeeders(userId)) mine.add(f[1]);
        for (Object o : list) {
            Map<String, Object> in = Json.object(o);
            String feederId = Json.text(in.get("FeederID"));
            if (!mine.contains(feederId)) return fail("Feeder " + feederId + " is not yours.");
        }
        for (Object o : list) {
            Map<String, Object> in = Json.object(o);
            String feederId = Json.text(in.get("FeederID"));
            LocalDateTime date = LocalDateTime.parse(Json.text(in.get("ReadingDate")), STAMP);
            String slot = Json.text(in.get("TimeSlot"));
            if (!slot.isEmpty()) {
                loads.add(new String[]{feederId, date.format(DAY_OUT), slot, Json.text(in.get("CurrentReading"))});
                continue;
            }
            Reading r = new Reading();
            r.date = date;
            r.meterStatus = Integer.parseInt(Json.text(in.get("MeterStatus")));
            r.opening = Double.parseDouble(Json.text(in.get("OpeningReading")));
            r.current = Double.parseDouble(Json.text(in.get("CurrentReading")));
            r.consumption = Double.parseDouble(Json.text(in.get("Consumption")));
            r.mf = Double.parseDouble(Json.text(in.get("MF")));
            addReading(feederId, r);
        }
        return ok(new ArrayList<>(), list.size() + " record(s) saved.");
    }

    /**
     * Works out a reading's consumption: meter OK and round complete (1, 4) from the previous
     * reading, meter change (5) from the new meter's opening reading, both times MF; defective and
     * not installed (2, 3) keep the consumption given.
     */
    private void addReading(String feederId, Reading r) {
        List<Reading> list = readings.get(feederId);
        Reading prev = list.get(list.size() - 1);
        if (r.meterStatus == 5) {
            r.consumption = (r.current - r.opening) * r.mf;
        } else if (r.meterStatus == 1 || r.meterStatus == 4) {
            r.mf = prev.mf;
            r.consumption = (r.current - prev.current) * r.mf;
        } else {
            r.mf = prev.mf;
            r.current = prev.current;
        }
        list.add(r);
    }

    /** Method 33: issues the serials of each item, which then leave the WORKING stock. */
    private String issue(String json) {
        Map<String, Object> issue = Json.object(Json.array(json).get(0));
        List<String[]> issued = new ArrayList<>();
        for (Object o : Json.array(issue.get("Items"))) {
            Map<String, Object> item = Json.object(o);
            String itemId = Json.text(item.get("ItemID"));
            for (Object s : Json.array(item.get("SerialNumbers"))) {
                Object serialNo = Json.object(s).get("SerialNo");
                if (serialNo == null) continue;
                String[] found = null;
                for (String[] serial : serials) {
                    if (serial[1].equals(itemId) && serial[2].equals(serialNo) && "WORKING".equals(serial[3])) found = serial;
                }
                if (found == null) return json(row("Status", "0", "Response", "Serial number " + serialNo + " is not in stock."));
                issued.add(found);
            }
        }
        for (String[] serial : issued) serial[3] = "ISSUED";
        return json(row("Status", "1", "Response", "Items issued to " + Json.text(issue.get("ToID")) + "."));
    }

    private void shutdown(String feederId, LocalDateTime date, int status, String feederStatus) {
        Shutdown s = new Shutdown();
        s.date = date;
        s.status = status;
        s.feederStatus = feederStatus;
        shutdowns.put(feederId, s);
    }

    private String[] user(String userId) {
        for (String[] u : users) if (u[3].equals(userId)) return u;
        return null;
    }

    private List<String[]> userFeeders(String userId) {
        List<String[]> list = new ArrayList<>();
        for (String[] f : feeders.values()) if (f[2].equals(userId)) list.add(f);
        return list;
    }

    private static LocalDate bound(String date) {
        if (date == null || date.isEmpty() || "01/01/1900".equals(date)) return null;
        return LocalDate.parse(date, DAY);
    }

    private static String number(double value) {
        return String.format("%.2f", value);
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }

    /** Row 0 carries Status "1" and the Response, and is a data row too. */
    private static String ok(List<Map<String, Object>> rows, String response) {
        if (rows.isEmpty()) rows.add(new LinkedHashMap<>());
        rows.get(0).put("Status", "1");
        rows.get(0).putIfAbsent("Response", response);
        return "{\"Data\":" + Json.write(rows) + "}";
    }

    private static String fail(String response) {
        return "{\"Data\":[" + Json.write(row("Status", "0", "Response", response)) + "]}";
    }

    private static String json(Map<String, Object> data) {
        return "{\"Data\":" + Json.write(data) + "}";
    }
}
