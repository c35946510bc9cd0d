/*
 * Replacement, in stubs/, for the events portal's API server, which can't be had: a small HTTP
 * server on 127.0.0.1 answering under /api/ every request that ApiManager makes. Its data lives in
 * memory, loaded from stubs/data.json; every answer is computed from the request and that data.
 */
package com.evvizo.events.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class ApiServer {

    private static final List<String> OPEN_PATHS = List.of("users/login", "users", "users/codes/validate", "users/codes/confirm");

    /** The data, as loaded and as changed by the requests since. */
    public final JsonObject data;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final HttpServer server;

    private ApiServer(JsonObject data, HttpServer server) {
        this.data = data;
        this.server = server;
    }

    /** Starts the server on the port given, 0 for any free one. */
    public static ApiServer start(int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "data.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ApiServer api = new ApiServer(data, http);
        http.createContext("/api/", api::handle);
        http.start();
        return api;
    }

    /** The base address that ApiManager's api.url takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            for (int c = body.read(); c >= 0; c = body.read()) {
                text.append((char) c);
            }
            params.putAll(parse(text.toString()));
        }
        JsonObject caller = caller(exchange, params);
        JsonObject answer;
        if (caller == null && !OPEN_PATHS.contains(path)) {
            answer = null;
        } else {
            answer = route(exchange.getRequestMethod(), path.split("/"), params, caller);
        }
        byte[] bytes = answer == null ? "Non autorizzato".getBytes(StandardCharsets.UTF_8) : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(answer == null ? 401 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String method, String[] path, Map<String, String> params, JsonObject caller) {
        String route = method + " " + String.join("/", path);
        if (route.equals("POST users/login")) {
            JsonObject user = find("users", u -> params.get("email") != null && params.get("email").equals(text(u, "email"))
                    && params.get("pwd") != null && params.get("pwd").equals(text(u, "pwd")));
            return user == null ? fail("Email o password non corretti") : ok(null, login(user));
        } else if (route.equals("POST users")) {
            if (params.get("email") == null || find("users", u -> params.get("email").equals(text(u, "email"))) != null) {
                return fail("Email già registrata");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", nextId("users"));
            for (String field : new String[]{"email", "pwd", "name", "surname", "phone"}) {
                user.addProperty(field, params.get(field));
            }
            user.addProperty("id_level", 2);
            user.addProperty("status", "active");
            user.addProperty("creation_month", java.time.YearMonth.now().toString());
            data.getAsJsonArray("users").add(user);
            return ok("Registrazione completata", login(user));
        } else if (route.equals("POST users/codes/validate") || route.equals("POST users/codes/confirm")) {
            JsonObject code = find("codes", c -> text(c, "code").equals(params.get("code")));
            if (code == null) {
                return fail("Codice non valido");
            }
            JsonObject user = find("users", u -> u.get("id").getAsInt() == code.get("id_user").getAsInt());
            JsonObject content = new JsonObject();
            if (path[2].equals("validate")) {
                content.addProperty("correct", true);
                content.addProperty("used", code.get("used").getAsBoolean());
                content.addProperty("need_password", text(user, "pwd") == null);
            } else {
                if (params.get("password") != null && !params.get("password").isEmpty()) {
                    user.addProperty("pwd", params.get("password"));
                }
                code.addProperty("used", true);
            }
            content.add("user", publicUser(user));
            return ok(null, content);
        } else if (method.equals("POST") && path[0].equals("events") && (path.length == 4 || path.length == 5 && path[1].equals("my"))) {
            boolean my = path.length == 5;
            int offset = my ? 1 : 0;
            List<JsonObject> events = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                boolean listed = my ? registered(caller, event) : "1".equals(params.get("not_only_active")) || "active".equals(text(event, "status"));
                if (listed) {
                    events.add(publicEvent(event, caller));
                }
            }
            JsonObject content = new JsonObject();
            content.add("events", page(events, path[1 + offset], path[2 + offset], path[3 + offset]));
            return ok(null, content);
        } else if (path[0].equals("events") && path.length >= 2) {
            JsonObject event = find("events", e -> e.get("id").getAsString().equals(path[1]));
            if (path.length == 3 && path[2].equals("checkin") && method.equals("POST")) {
                return checkin(caller, params.get("result"));
            }
            if (event == null) {
                return fail("Evento non trovato");
            }
            if (path.length == 2 && method.equals("GET")) {
                return ok(null, publicEvent(event, caller));
            } else if (route.endsWith("/validate")) {
                return params.get("code") != null && params.get("code").equals(text(event, "invite_code"))
                        ? ok("Codice corretto", null) : fail("Codice invito non valido");
            } else if (route.endsWith("/register")) {
                if (registered(caller, event)) {
                    return fail("Sei già registrato a questo evento");
                }
                JsonObject registration = new JsonObject();
                registration.addProperty("id_user", caller.get("id").getAsInt());
                registration.addProperty("id_event", event.get("id").getAsInt());
                data.getAsJsonArray("registrations").add(registration);
                return ok("Registrazione all'evento completata", null);
            }
        } else if (route.equals("GET notifications/count")) {
            int unread = 0;
            for (JsonObject notification : notifications(caller, null)) {
                unread += notification.get("saw").getAsInt() == 1 ? 0 : 1;
            }
            JsonObject answer = ok(null, null);
            answer.addProperty("content", unread);
            return answer;
        } else if (route.equals("POST notifications/allread")) {
            for (JsonObject notification : notifications(caller, null)) {
                notification.addProperty("saw", 1);
            }
            return ok(null, null);
        } else if (method.equals("POST") && path[0].equals("notifications") && path.length == 4) {
            List<JsonObject> notifications = new ArrayList<>();
            for (JsonObject notification : notifications(caller, params.get("id_event"))) {
                notifications.add(notification.deepCopy());
            }
            JsonObject content = new JsonObject();
            content.add("notifications", page(notifications, path[1], path[2], path[3]));
            return ok(null, content);
        } else if (route.equals("POST contacts")) {
            JsonObject contact = new JsonObject();
            for (String field : new String[]{"email", "message", "name"}) {
                contact.addProperty(field, params.get(field));
            }
            data.getAsJsonArray("contacts").add(contact);
            return ok("Messaggio inviato", null);
        }
        return fail("Richiesta sconosciuta: " + route);
    }

    /** The QR text is "<eventId>_<userId>"; only a user of level 1 checks others in. */
    private JsonObject checkin(JsonObject caller, String result) {
        if (caller.get("id_level").getAsInt() != 1) {
            return fail("Non sei abilitato al check-in");
        }
        String[] ids = result == null ? new String[0] : result.split("_");
        JsonObject event = ids.length == 2 ? find("events", e -> e.get("id").getAsString().equals(ids[0])) : null;
        JsonObject user = ids.length == 2 ? find("users", u -> u.get("id").getAsString().equals(ids[1])) : null;
        if (event == null || user == null) {
            return fail("Codice QR non valido");
        }
        if (!registered(user, event)) {
            return fail(text(user, "name") + " " + text(user, "surname") + " non è registrato a " + text(event, "name"));
        }
        return ok("Check-in effettuato per " + text(event, "name"), publicUser(user));
    }

    private JsonObject caller(HttpExchange exchange, Map<String, String> params) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Token ") ? header.substring("Token ".length()) : null;
        Integer id = tokens.get(token);
        if (id == null) {
            id = tokens.get(params.get("requestToken"));
        }
        int userId = id == null ? -1 : id;
        return find("users", u -> u.get("id").getAsInt() == userId);
    }

    private JsonObject login(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("id").getAsInt());
        JsonObject content = publicUser(user);
        content.addProperty("access_token", token);
        content.addProperty("status", text(user, "status"));
        content.addProperty("creation_month", text(user, "creation_month"));
        return content;
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject content = new JsonObject();
        for (String field : new String[]{"id", "name", "surname", "email", "id_level"}) {
            content.add(field, user.get(field));
        }
        return content;
    }

    private JsonObject publicEvent(JsonObject event, JsonObject caller) {
        JsonObject content = event.deepCopy();
        content.remove("invite_code");
        content.addProperty("registered", registered(caller, event));
        return content;
    }

    private boolean registered(JsonObject user, JsonObject event) {
        for (JsonElement registration : data.getAsJsonArray("registrations")) {
            JsonObject r = registration.getAsJsonObject();
            if (r.get("id_user").equals(user.get("id")) && r.get("id_event").equals(event.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> notifications(JsonObject caller, String eventId) {
        List<JsonObject> notifications = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("notifications")) {
            JsonObject notification = element.getAsJsonObject();
            if (notification.get("id_user").equals(caller.get("id")) && (eventId == null || notification.get("id_event").getAsString().equals(eventId))) {
                notifications.add(notification);
            }
        }
        return notifications;
    }

    /** Sorts by "field ASC" or "field DESC", then keeps length items from start. */
    private static JsonArray page(List<JsonObject> items, String start, String length, String order) {
        String[] sort = order.split(" ");
        Comparator<JsonObject> comparator = Comparator.comparing(item -> item.has(sort[0]) ? item.get(sort[0]).getAsString() : "");
        items.sort(sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? comparator.reversed() : comparator);
        JsonArray page = new JsonArray();
        int from = Integer.parseInt(start);
        for (int i = from; i < items.size() && i < from + Integer.parseInt(length); i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private JsonObject find(String table, Predicate<JsonObject> predicate) {
        for (JsonElement element : data.getAsJsonArray(table)) {
            if (predicate.test(element.getAsJsonObject())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement element : data.getAsJsonArray(table)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull() ? object.get(field).getAsString() : null;
    }

    private static JsonObject ok(String message, JsonElement content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", message);
        answer.add("content", content);
        return answer;
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] keyValue = pair.split("=", 2);
                params.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
