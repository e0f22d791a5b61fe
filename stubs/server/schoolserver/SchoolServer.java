// Stand-in for the school's server (the PHP pages under /master/ that the app calls), for this machine:
// it serves stubs/server/school.json over HTTPS on 127.0.0.1:443, where stubs/hosts points the app's hosts,
// with the key that the build makes for those hosts and hands to the JVM as its trust store (surefire's argLine).
// Only the pages and fields that the app sends and reads; notices read and FCM tokens are kept in memory.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * start loads school.json into data once and must run before answer, find or profile are used.
 * handle routes each request by path: a teacher or student photo path whose file name matches some
 * person's image gets photo.png, and a page under /master/app_panel/ has its form body decoded and
 * passed to answer. Anything else, or a null answer, gets 404 with "{}". answer marks notices read
 * in data and keeps tokens by role and id.
 */
public class SchoolServer {
    static final Path DIR = Path.of("stubs/server");
    static JsonObject data;
    static final Map<String, String> tokens = new HashMap<>();

    // Starts the server once per JVM; a server already listening on the port is taken as this one
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (data != null) {
            return;
        }
        data = JsonParser.parseString(Files.readString(DIR.resolve("school.json"))).getAsJsonObject();
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls()));
            server.createContext("/", SchoolServer::handle);
            server.start();
        } catch (BindException e) {
            System.out.println("School server: port 443 is taken, using the server already there");
        }
    }

    // TLS with the key and certificate in the JVM's trust store
    static SSLContext tls() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        return tls;
    }

    // The FCM token last registered for a person ("employee" or "student" and the id), or null
    public static synchronized String token(String role, int id) {
        return tokens.get(role + ":" + id);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (path.equals("/master/academic/teacher/teacherphoto/" + name) && find("employees", "image", name) != null
                || path.equals("/master/academic/student/studentphoto/" + name) && find("students", "image", name) != null) {
            body = Files.readAllBytes(DIR.resolve("photo.png"));
            type = "image/png";
        } else {
            JsonObject reply = path.startsWith("/master/app_panel/")
                    ? answer(name, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))
                    : null;
            status = reply == null ? 404 : 200;
            body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    public static synchronized JsonObject answer(String page, Map<String, String> in) {
        JsonObject out = new JsonObject();
        String kind = page.startsWith("employee") ? "employee" : "student";
        switch (page) {
            case "login.php": {
                String contact = in.getOrDefault("contact", ""), password = in.getOrDefault("password", "");
                JsonObject employee = find("employees", "contact", contact);
                JsonObject guardian = find("guardians", "contact", contact);
                if (employee != null && employee.get("password").getAsString().equals(password)) {
                    out.addProperty("role", "employee");
                    out.addProperty("id", employee.get("id").getAsString());
                } else if (employee == null && guardian != null && guardian.get("password").getAsString().equals(password)) {
                    out.addProperty("role", "student");
                    out.addProperty("id", "");
                } else {
                    out.addProperty("role", "");
                }
                return out;
            }
            case "employee.php":
            case "student.php": {
                JsonObject person = find(kind + "s", "id", in.get(kind + "_id"));
                if (person == null) {
                    return null;
                }
                out.addProperty("institute", data.get("institute").getAsString());
                out.add(kind, profile(kind, person));
                return out;
            }
            case "students.php": {
                JsonArray students = new JsonArray();
                for (JsonElement student : data.getAsJsonArray("students")) {
                    if (student.getAsJsonObject().get("contact").getAsString().equals(in.get("contact"))) {
                        students.add(profile("student", student.getAsJsonObject()));
                    }
                }
                out.addProperty("institute", data.get("institute").getAsString());
                out.add("students", students);
                return out;
            }
            case "employee_notice.php":
            case "student_notice.php": {
                JsonArray notices = new JsonArray();
                for (JsonElement notice : data.getAsJsonArray(kind + "_notices")) {
                    if (notice.getAsJsonObject().get(kind + "_id").getAsString().equals(in.get(kind + "_id"))) {
                        notices.add(notice);
                    }
                }
                out.add("notices", notices);
                return out;
            }
            case "employee_notice_update.php":
            case "student_notice_update.php": {
                JsonObject notice = find(kind + "_notices", "id", in.get("not_id"));
                if (notice != null) {
                    notice.addProperty("showed", 1);
                }
                out.addProperty("success", notice != null);
                return out;
            }
            case "employee_fcm.php":
            case "student_fcm.php": {
                boolean known = find(kind + "s", "id", in.get(kind + "_id")) != null && in.get("token") != null;
                if (known) {
                    tokens.put(kind + ":" + in.get(kind + "_id"), in.get("token"));
                }
                out.addProperty("success", known);
                return out;
            }
            default:
                return null;
        }
    }

    // A copy of the person without the password, with count: the person's unread notices
    static JsonObject profile(String kind, JsonObject person) {
        JsonObject copy = person.deepCopy();
        copy.remove("password");
        int count = 0;
        for (JsonElement notice : data.getAsJsonArray(kind + "_notices")) {
            JsonObject n = notice.getAsJsonObject();
            if (n.get(kind + "_id").equals(person.get("id")) && n.get("showed").getAsInt() == 0) {
                count++;
            }
        }
        copy.addProperty("count", count);
        return copy;
    }

    static JsonObject find(String list, String key, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(key).getAsString().equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }
}
