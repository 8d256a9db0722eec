package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the PAXSTORE server and its credentials service (not the vendor's code): a plain
 * in-memory server for the SDK stand-in in this folder, bound to 127.0.0.1.
 * <p>
 * It keeps resellers, merchants, terminals (with their installed apps, firmware and config),
 * groups and their members, app pushes, firmware push tasks, pushed commands and parameter push
 * history, loaded at start from a JSON file. Searches filter and page; writes change the store;
 * unknown ids, serials, names and packages answer with a non-zero business code. Every API answer
 * carries the calls left in a fixed window and the window's reset time in epoch milliseconds.
 * {@code GET /api/pax/config} answers the credentials of this server.
 * <p>
 * Start: {@code standin.PaxStoreStandIn <data.json> <port>}
 */
public class PaxStoreStandIn {

    static final int OK = 0;
    static final int BAD_REQUEST = 1001;
    static final int WRONG_ACCESS_KEY = 1002;
    static final int TOO_MANY_REQUESTS = 1003;
    static final int NOT_FOUND = 1004;
    static final int MERCHANT_NOT_FOUND = 1720;
    static final int MERCHANT_ALREADY_EXISTS = 1721;
    static final int RESELLER_NOT_FOUND = 1759;
    static final int TERMINAL_NOT_FOUND = 1800;
    static final int SERIAL_ALREADY_EXISTS = 1801;
    static final int MERCHANT_NOT_IN_RESELLER = 1937;
    static final int APP_NOT_FOUND = 2001;
    static final int APP_NOT_INSTALLED = 2002;
    static final int GROUP_NOT_FOUND = 2150;
    static final int GROUP_ALREADY_EXISTS = 2156;
    static final int FIRMWARE_NOT_FOUND = 2201;

    /** Calls allowed in one window, and the window's length. */
    static final int RATE_LIMIT = 5000;
    static final long RATE_WINDOW_MS = 60 * 60 * 1000L;

    static class Credentials {
        String accessKey;
        String accessSecret;
    }

    /** Everything the store numbers. New ids follow the highest id of the data file. */
    static class Entity {
        Long id;
    }

    static class Reseller extends Entity {
        String name;
        String status;
    }

    static class Named {
        String name;

        Named(String name) {
            this.name = name;
        }
    }

    static class Merchant extends Entity {
        String name;
        Named reseller;
        String contact, email, phone, address, city, postcode, province, country, status;
        List<String> merchantCategoryNames;
    }

    static class InstalledFirmware {
        String firmwareName;
        Long installTime;
    }

    static class Terminal extends Entity {
        String name, tid, serialNo, modelName, resellerName, merchantName, location, status, pedStatus;
        Long lastActiveTime;
        Boolean allowReplacement;
        InstalledFirmware installedFirmware = new InstalledFirmware();
        List<App> installedApks = new ArrayList<>();
    }

    /** Answered with its member count in place of its members. */
    static class Group extends Entity {
        String name, modelName, resellerName, status;
        Boolean dynamic, containSubResellerTerminal;
        Long createdDate;
        Set<Long> terminalIds = new LinkedHashSet<>();
    }

    /**
     * An app the store can push, and an app installed on a terminal: answered under its app name,
     * pushed and uninstalled by its package.
     */
    static class App {
        String packageName;
        String appName;
        String versionName;
    }

    static class Firmware {
        String name;
        String modelName;
    }

    static class AppPush extends Entity {
        String serialNo, packageName, status;
        Long createdDate;
    }

    static class FirmwarePushTask extends Entity {
        String serialNo, tid, fmName, status;
        Boolean wifiOnly;
        Long createdDate;
    }

    static class Command {
        Long terminalId;
        String serialNo, command;
        Long createdDate;
    }

    static class ParameterPush {
        String packageName, serialNo, pushStatus;
        Long pushTime;
    }

    static class Store {
        Credentials credentials;
        List<Reseller> resellers = new ArrayList<>();
        List<Merchant> merchants = new ArrayList<>();
        List<Terminal> terminals = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<App> apps = new ArrayList<>();
        List<Firmware> firmwares = new ArrayList<>();
        List<AppPush> appPushes = new ArrayList<>();
        List<FirmwarePushTask> firmwarePushTasks = new ArrayList<>();
        List<Command> commands = new ArrayList<>();
        List<ParameterPush> parameterPushHistory = new ArrayList<>();
    }

    /** One answer: HTTP status, business code, message, and a single object or a page. */
    record Answer(int httpStatus, int businessCode, String message, Object data, Object pageInfo) {
        static Answer ok(Object data) {
            return new Answer(200, OK, "success", data, null);
        }

        static Answer fail(int businessCode, String message) {
            return new Answer(200, businessCode, message, null, null);
        }
    }

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Group.class, (JsonSerializer<Group>) (group, type, context) -> {
                JsonObject json = new Gson().toJsonTree(group).getAsJsonObject();
                json.remove("terminalIds");
                json.addProperty("terminalCount", group.terminalIds.size());
                return json;
            })
            .create();

    final Store store;
    private long nextId;
    private long windowStart = System.currentTimeMillis();
    private int callsInWindow;
    private String baseUrl;

    PaxStoreStandIn(Store store) {
        this.store = store;
        nextId = 1 + Stream.of(store.resellers, store.merchants, store.terminals, store.groups, store.appPushes, store.firmwarePushTasks)
                .flatMap(List::stream).mapToLong(e -> ((Entity) e).id).max().orElse(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.out.println("Usage: standin.PaxStoreStandIn <data.json> <port>");
            System.exit(1);
        }
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("PAXSTORE stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Loads the data file and serves it on 127.0.0.1; port 0 takes a free port. */
    public static HttpServer start(Path dataFile, int port) throws IOException {
        // The data file is only read here; every change lives in memory and is gone when the
        // process stops, whereas the PAXSTORE server keeps its data.
        PaxStoreStandIn standIn = new PaxStoreStandIn(GSON.fromJson(Files.readString(dataFile), Store.class));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/api/pax/config")) {
            if (exchange.getRequestHeaders().getFirst("api-key") == null) {
                send(exchange, 400, "{\"message\":\"api-key header missing\"}");
                return;
            }
            JsonObject config = new JsonObject();
            config.addProperty("apiUrl", baseUrl);
            config.addProperty("accessKey", store.credentials.accessKey);
            config.addProperty("accessSecret", store.credentials.accessSecret);
            send(exchange, 200, config.toString());
            return;
        }
        Answer answer;
        long reset;
        int remain;
        String json;
        // One call at a time, answer written out included, so no answer sees a half-done change.
        synchronized (this) {
            long now = System.currentTimeMillis();
            if (now >= windowStart + RATE_WINDOW_MS) {
                windowStart = now;
                callsInWindow = 0;
            }
            reset = windowStart + RATE_WINDOW_MS;
            if (callsInWindow >= RATE_LIMIT) {
                answer = new Answer(429, TOO_MANY_REQUESTS, "Too many requests", null, null);
            } else {
                callsInWindow++;
                // Only the access key header is compared here; no request signature is checked and
                // the stored access secret takes part in no API call, unlike the PAXSTORE server,
                // which checks each request's signature.
                if (!Objects.equals(exchange.getRequestHeaders().getFirst("X-Access-Key"), store.credentials.accessKey)) {
                    answer = new Answer(401, WRONG_ACCESS_KEY, "Wrong access key", null, null);
                } else {
                    try {
                        answer = route(exchange.getRequestMethod(), path.split("/"), query(exchange.getRequestURI().getRawQuery()), body);
                    } catch (RuntimeException e) {
                        answer = new Answer(400, BAD_REQUEST, "Bad request: " + e, null, null);
                    }
                }
            }
            remain = RATE_LIMIT - callsInWindow;
            json = GSON.toJson(fields("businessCode", answer.businessCode(), "message", answer.message(),
                    "data", answer.data(), "pageInfo", answer.pageInfo()));
        }
        exchange.getResponseHeaders().add("X-RateLimit-Remain", String.valueOf(remain));
        exchange.getResponseHeaders().add("X-RateLimit-Reset", String.valueOf(reset));
        send(exchange, answer.httpStatus(), json);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** Paths: /{collection}[/{id}[/{action}]]. */
    Answer route(String method, String[] path, Map<String, String> q, String body) {
        String collection = path.length > 1 ? path[1] : "";
        String id = path.length > 2 ? path[2] : null;
        String action = path.length > 3 ? path[3] : null;
        String call = method + " " + collection + (id == null ? "" : id.matches("-?\\d+|null") ? "/{id}" : "/" + id)
                + (action == null ? "" : "/" + action);
        switch (call) {
            case "GET terminals": return searchTerminals(q);
            case "POST terminals": return createTerminal(GSON.fromJson(body, Terminal.class));
            case "POST terminals/copy": return copyTerminal(GSON.fromJson(body, JsonObject.class));
            case "POST terminals/groups": return addTerminalsToGroups(GSON.fromJson(body, JsonObject.class));
            case "GET terminals/{id}": return withTerminal(id, Answer::ok);
            case "PUT terminals/{id}": return withTerminal(id, t -> updateTerminal(t, GSON.fromJson(body, Terminal.class)));
            case "DELETE terminals/{id}": return withTerminal(id, this::deleteTerminal);
            case "PUT terminals/{id}/active": return withTerminal(id, t -> setStatus(t, "Active"));
            case "PUT terminals/{id}/disable": return withTerminal(id, t -> setStatus(t, "Inactive"));
            case "PUT terminals/{id}/move": return withTerminal(id, t -> moveTerminal(t, GSON.fromJson(body, JsonObject.class)));
            case "GET terminals/{id}/config": return withTerminal(id, t -> Answer.ok(Map.of("allowReplacement", Boolean.TRUE.equals(t.allowReplacement))));
            case "PUT terminals/{id}/config": return withTerminal(id, t -> updateConfig(t, GSON.fromJson(body, JsonObject.class)));
            case "GET terminals/{id}/ped": return withTerminal(id, t -> Answer.ok(fields("serialNo", t.serialNo, "modelName", t.modelName, "pedStatus", t.pedStatus)));
            case "POST terminals/{id}/operation": return withTerminal(id, t -> pushCommand(t, q.get("command")));
            case "GET terminalGroups": return searchGroups(q);
            case "POST terminalGroups": return createGroup(GSON.fromJson(body, Group.class));
            case "DELETE terminalGroups/{id}": return withGroup(id, g -> { store.groups.remove(g); return Answer.ok(null); });
            case "PUT terminalGroups/{id}/disable": return withGroup(id, g -> { g.status = "D"; return Answer.ok(null); });
            case "GET terminalGroups/{id}/terminals": return withGroup(id, g -> searchGroupTerminals(g, q));
            case "POST terminalGroups/{id}/terminals": return withGroup(id, g -> addToGroup(g, ids(body)));
            case "DELETE terminalGroups/{id}/terminals": return withGroup(id, g -> { g.terminalIds.removeAll(ids(body)); return Answer.ok(null); });
            case "GET merchants": return searchMerchants(q);
            case "POST merchants": return createMerchant(GSON.fromJson(body, JsonObject.class));
            case "PUT merchants/{id}": return withMerchant(id, m -> updateMerchant(m, GSON.fromJson(body, JsonObject.class)));
            case "PUT merchants/{id}/active": return withMerchant(id, m -> { m.status = "Active"; return Answer.ok(null); });
            case "PUT merchants/{id}/disable": return withMerchant(id, m -> { m.status = "Inactive"; return Answer.ok(null); });
            case "GET resellers": return page(filter(store.resellers, r -> matches(q.get("name"), r.name)
                    && (q.get("status") == null || q.get("status").equals(r.status))), orderBy(q, "Name", r -> r.name, r -> r.id), q);
            case "GET parameterPushHistory": return searchParameterPushHistory(q);
            case "GET firmwarePushTasks": return page(filter(store.firmwarePushTasks, t -> blankOr(q.get("tid"), t.tid)
                    && blankOr(q.get("fmName"), t.fmName) && blankOr(q.get("status"), t.status)),
                    Comparator.comparing((FirmwarePushTask t) -> t.createdDate).thenComparing(t -> t.id).reversed(), q);
            case "POST firmwarePushTasks": return withSerial(GSON.fromJson(body, JsonObject.class), this::pushFirmware);
            case "POST terminalApks": return withSerial(GSON.fromJson(body, JsonObject.class), this::pushApp);
            case "POST terminalApks/uninstall": return withSerial(GSON.fromJson(body, JsonObject.class), this::uninstallApp);
            default: return new Answer(404, NOT_FOUND, "No such call: " + method + " " + String.join("/", path), null, null);
        }
    }

    // ---- helpers ----

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.equalsIgnoreCase(value);
    }

    private static boolean blankOr(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    private static Set<Long> ids(String body) {
        Set<Long> ids = GSON.fromJson(body, new TypeToken<Set<Long>>() { }.getType());
        return ids == null ? Set.of() : ids;
    }

    private static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
        return items.stream().filter(predicate).collect(Collectors.toList());
    }

    /** Orders by the given key when the query's orderBy names it, else by id. */
    private static <T> Comparator<T> orderBy(Map<String, String> q, String name, Function<T, String> key, Function<T, Long> id) {
        Comparator<T> byId = Comparator.comparing(id);
        return name.equals(q.get("orderBy")) ? Comparator.comparing(key, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)).thenComparing(byId) : byId;
    }

    /** One 1-based page of the sorted items. */
    private static <T> Answer page(List<T> items, Comparator<? super T> order, Map<String, String> q) {
        int pageNo = Integer.parseInt(q.getOrDefault("pageNo", "1"));
        int pageSize = Integer.parseInt(q.getOrDefault("pageSize", "10"));
        if (pageNo < 1 || pageSize < 1) {
            return Answer.fail(BAD_REQUEST, "pageNo and pageSize must be at least 1");
        }
        List<T> sorted = new ArrayList<>(items);
        sorted.sort(order);
        long from = Math.min((long) (pageNo - 1) * pageSize, sorted.size());
        int to = (int) Math.min(from + pageSize, sorted.size());
        return new Answer(200, OK, "success", null, fields("pageNo", pageNo, "limit", pageSize, "totalCount", sorted.size(),
                "hasNext", to < sorted.size(), "dataSet", sorted.subList((int) from, to)));
    }

    private static Long parseId(String id) {
        return id.matches("-?\\d+") ? Long.valueOf(id) : null;
    }

    private Answer withTerminal(String id, Function<Terminal, Answer> action) {
        Long terminalId = parseId(id);
        return store.terminals.stream().filter(t -> t.id.equals(terminalId)).findFirst().map(action)
                .orElse(Answer.fail(TERMINAL_NOT_FOUND, "Terminal not found"));
    }

    private Answer withGroup(String id, Function<Group, Answer> action) {
        Long groupId = parseId(id);
        return store.groups.stream().filter(g -> g.id.equals(groupId)).findFirst().map(action)
                .orElse(Answer.fail(GROUP_NOT_FOUND, "Group not found"));
    }

    private Answer withMerchant(String id, Function<Merchant, Answer> action) {
        Long merchantId = parseId(id);
        return store.merchants.stream().filter(m -> m.id.equals(merchantId)).findFirst().map(action)
                .orElse(Answer.fail(MERCHANT_NOT_FOUND, "Merchant not found"));
    }

    /** Runs the action on the terminal whose serial the request names. */
    private Answer withSerial(JsonObject request, BiFunction<Terminal, JsonObject, Answer> action) {
        Terminal terminal = terminalBySerial(text(request, "serialNo"));
        return terminal == null ? Answer.fail(TERMINAL_NOT_FOUND, "Terminal not found") : action.apply(terminal, request);
    }

    private Terminal terminalBySerial(String serialNo) {
        return store.terminals.stream().filter(t -> t.serialNo.equals(serialNo)).findFirst().orElse(null);
    }

    private Reseller reseller(String name) {
        return store.resellers.stream().filter(r -> r.name.equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
    }

    /** 0 when the reseller exists and holds a merchant of that name, else the code saying why not. */
    private int placementCode(String resellerName, String merchantName) {
        Reseller reseller = reseller(resellerName);
        if (reseller == null) {
            return RESELLER_NOT_FOUND;
        }
        List<Merchant> named = filter(store.merchants, m -> m.name.equals(merchantName));
        if (named.isEmpty()) {
            return MERCHANT_NOT_FOUND;
        }
        return named.stream().anyMatch(m -> m.reseller.name.equalsIgnoreCase(reseller.name)) ? OK : MERCHANT_NOT_IN_RESELLER;
    }

    private static String message(int code) {
        switch (code) {
            case RESELLER_NOT_FOUND: return "Reseller not found";
            case MERCHANT_NOT_FOUND: return "Merchant not found";
            case MERCHANT_NOT_IN_RESELLER: return "Merchant not in reseller";
            default: return "Error " + code;
        }
    }

    // ---- terminals ----

    private Answer searchTerminals(Map<String, String> q) {
        List<Terminal> found = filter(store.terminals, t -> (q.get("serialNo") == null || q.get("serialNo").equals(t.serialNo))
                && matches(q.get("resellerName"), t.resellerName)
                && (q.get("merchantName") == null || q.get("merchantName").equals(t.merchantName))
                && (q.get("status") == null || q.get("status").equals(t.status)));
        Comparator<Terminal> order = "SerialNo".equals(q.get("orderBy"))
                ? Comparator.comparing((Terminal t) -> t.serialNo).thenComparing(t -> t.id)
                : orderBy(q, "Name", t -> t.name, t -> t.id);
        return page(found, order, q);
    }

    private Answer createTerminal(Terminal request) {
        if (request.serialNo == null || request.serialNo.isBlank()) {
            return Answer.fail(BAD_REQUEST, "serialNo is required");
        }
        if (terminalBySerial(request.serialNo) != null) {
            return Answer.fail(SERIAL_ALREADY_EXISTS, "Serial number already exists");
        }
        int code = placementCode(request.resellerName, request.merchantName);
        if (code != OK) {
            return Answer.fail(code, message(code));
        }
        request.id = nextId++;
        request.status = request.status == null ? "Inactive" : request.status;
        request.installedApks = new ArrayList<>();
        request.installedFirmware = new InstalledFirmware();
        store.terminals.add(request);
        return Answer.ok(request);
    }

    private Answer copyTerminal(JsonObject request) {
        Long sourceId = request.has("terminalId") ? request.get("terminalId").getAsLong() : null;
        return withTerminal(String.valueOf(sourceId), source -> {
            Terminal copy = GSON.fromJson(GSON.toJson(source), Terminal.class);
            copy.id = nextId++;
            copy.name = text(request, "name");
            copy.serialNo = text(request, "serialNo");
            copy.status = Objects.requireNonNullElse(text(request, "status"), "Inactive");
            copy.installedApks = new ArrayList<>();
            copy.installedFirmware = new InstalledFirmware();
            store.terminals.add(copy);
            return Answer.ok(copy);
        });
    }

    private Answer updateTerminal(Terminal terminal, Terminal request) {
        if (request.serialNo != null && !request.serialNo.equals(terminal.serialNo) && terminalBySerial(request.serialNo) != null) {
            return Answer.fail(SERIAL_ALREADY_EXISTS, "Serial number already exists");
        }
        String resellerName = Objects.requireNonNullElse(request.resellerName, terminal.resellerName);
        String merchantName = Objects.requireNonNullElse(request.merchantName, terminal.merchantName);
        int code = placementCode(resellerName, merchantName);
        if (code != OK) {
            return Answer.fail(code, message(code));
        }
        terminal.resellerName = reseller(resellerName).name;
        terminal.merchantName = merchantName;
        terminal.name = Objects.requireNonNullElse(request.name, terminal.name);
        terminal.serialNo = Objects.requireNonNullElse(request.serialNo, terminal.serialNo);
        terminal.tid = Objects.requireNonNullElse(request.tid, terminal.tid);
        terminal.modelName = Objects.requireNonNullElse(request.modelName, terminal.modelName);
        terminal.location = Objects.requireNonNullElse(request.location, terminal.location);
        return Answer.ok(terminal);
    }

    private Answer deleteTerminal(Terminal terminal) {
        store.terminals.remove(terminal);
        store.groups.forEach(g -> g.terminalIds.remove(terminal.id));
        return Answer.ok(null);
    }

    private static Answer setStatus(Terminal terminal, String status) {
        terminal.status = status;
        return Answer.ok(null);
    }

    private Answer moveTerminal(Terminal terminal, JsonObject request) {
        String resellerName = text(request, "resellerName");
        String merchantName = text(request, "merchantName");
        int code = placementCode(resellerName, merchantName);
        if (code != OK) {
            return Answer.fail(code, message(code));
        }
        terminal.resellerName = reseller(resellerName).name;
        terminal.merchantName = merchantName;
        return Answer.ok(null);
    }

    private static Answer updateConfig(Terminal terminal, JsonObject request) {
        if (request.has("allowReplacement")) {
            terminal.allowReplacement = request.get("allowReplacement").getAsBoolean();
        }
        return Answer.ok(null);
    }

    private Answer pushCommand(Terminal terminal, String commandName) {
        if (!List.of("Lock", "Unlock", "Restart").contains(commandName)) {
            return Answer.fail(BAD_REQUEST, "Unknown command " + commandName);
        }
        Command command = new Command();
        command.terminalId = terminal.id;
        command.serialNo = terminal.serialNo;
        command.command = commandName;
        command.createdDate = System.currentTimeMillis();
        store.commands.add(command);
        return Answer.ok(null);
    }

    private Answer addTerminalsToGroups(JsonObject request) {
        Set<Long> terminalIds = ids(String.valueOf(request.get("terminalIds")));
        Set<Long> groupIds = ids(String.valueOf(request.get("groupIds")));
        List<Group> groups = filter(store.groups, g -> groupIds.contains(g.id));
        if (groups.size() != groupIds.size()) {
            return Answer.fail(GROUP_NOT_FOUND, "Group not found");
        }
        for (Group group : groups) {
            Answer answer = addToGroup(group, terminalIds);
            if (answer.businessCode() != OK) {
                return answer;
            }
        }
        return Answer.ok(null);
    }

    // ---- groups ----

    private Answer searchGroups(Map<String, String> q) {
        List<Group> found = filter(store.groups, g -> (q.get("status") == null || q.get("status").equals(g.status))
                && matches(q.get("name"), g.name) && matches(q.get("resellerNames"), g.resellerName)
                && matches(q.get("modelNames"), g.modelName)
                && (q.get("dynamic") == null || Boolean.parseBoolean(q.get("dynamic")) == Boolean.TRUE.equals(g.dynamic)));
        return page(found, "CreatedDate_asc".equals(q.get("orderBy"))
                ? Comparator.comparing((Group g) -> g.createdDate).thenComparing(g -> g.id) : Comparator.comparing(g -> g.id), q);
    }

    /** A name already taken answers GROUP_ALREADY_EXISTS with that group. */
    private Answer createGroup(Group request) {
        if (request.name == null || request.name.isBlank() || request.modelName == null) {
            return Answer.fail(BAD_REQUEST, "name and modelName are required");
        }
        Group existing = store.groups.stream().filter(g -> g.name.equalsIgnoreCase(request.name)).findFirst().orElse(null);
        if (existing != null) {
            return new Answer(200, GROUP_ALREADY_EXISTS, "Group name already exists", existing, null);
        }
        Reseller reseller = reseller(request.resellerName);
        if (reseller == null) {
            return Answer.fail(RESELLER_NOT_FOUND, message(RESELLER_NOT_FOUND));
        }
        request.id = nextId++;
        request.resellerName = reseller.name;
        request.dynamic = false;
        request.createdDate = System.currentTimeMillis();
        request.terminalIds = new LinkedHashSet<>();
        store.groups.add(request);
        return Answer.ok(request);
    }

    private Answer searchGroupTerminals(Group group, Map<String, String> q) {
        List<Terminal> members = filter(store.terminals, t -> group.terminalIds.contains(t.id)
                && (q.get("serialNo") == null || q.get("serialNo").equals(t.serialNo))
                && (q.get("merchantNames") == null || q.get("merchantNames").equals(t.merchantName)));
        Comparator<Terminal> order = "SerialNo".equals(q.get("orderBy"))
                ? Comparator.comparing((Terminal t) -> t.serialNo) : Comparator.comparing(t -> t.id);
        return page(members, order, q);
    }

    /** Every id must name a terminal, or nothing is added. */
    private Answer addToGroup(Group group, Set<Long> terminalIds) {
        Set<Long> known = store.terminals.stream().map(t -> t.id).collect(Collectors.toSet());
        if (!known.containsAll(terminalIds)) {
            return Answer.fail(TERMINAL_NOT_FOUND, "Terminal not found");
        }
        group.terminalIds.addAll(terminalIds);
        return Answer.ok(null);
    }

    // ---- merchants ----

    private Answer searchMerchants(Map<String, String> q) {
        String name = q.get("name") == null ? null : q.get("name").toLowerCase();
        return page(filter(store.merchants, m -> (name == null || m.name.toLowerCase().contains(name))
                        && (q.get("status") == null || q.get("status").equals(m.status))),
                orderBy(q, "Name", m -> m.name, m -> m.id), q);
    }

    /** A merchant name is unique within its reseller: a second one answers MERCHANT_ALREADY_EXISTS. */
    private Answer createMerchant(JsonObject request) {
        String name = text(request, "name");
        if (name == null || name.isBlank()) {
            return Answer.fail(BAD_REQUEST, "name is required");
        }
        Reseller reseller = reseller(text(request, "resellerName"));
        if (reseller == null) {
            return Answer.fail(RESELLER_NOT_FOUND, message(RESELLER_NOT_FOUND));
        }
        if (store.merchants.stream().anyMatch(m -> m.name.equals(name) && m.reseller.name.equals(reseller.name))) {
            return Answer.fail(MERCHANT_ALREADY_EXISTS, "Merchant already exists");
        }
        Merchant merchant = GSON.fromJson(request, Merchant.class);
        merchant.id = nextId++;
        merchant.reseller = new Named(reseller.name);
        merchant.status = request.has("activateWhenCreate") && request.get("activateWhenCreate").getAsBoolean() ? "Active" : "Inactive";
        store.merchants.add(merchant);
        return Answer.ok(merchant);
    }

    private Answer updateMerchant(Merchant merchant, JsonObject request) {
        if (text(request, "resellerName") != null) {
            Reseller reseller = reseller(text(request, "resellerName"));
            if (reseller == null) {
                return Answer.fail(RESELLER_NOT_FOUND, message(RESELLER_NOT_FOUND));
            }
            merchant.reseller = new Named(reseller.name);
        }
        Merchant changes = GSON.fromJson(request, Merchant.class);
        merchant.name = Objects.requireNonNullElse(changes.name, merchant.name);
        merchant.contact = Objects.requireNonNullElse(changes.contact, merchant.contact);
        merchant.email = Objects.requireNonNullElse(changes.email, merchant.email);
        merchant.phone = Objects.requireNonNullElse(changes.phone, merchant.phone);
        merchant.address = Objects.requireNonNullElse(changes.address, merchant.address);
        merchant.city = Objects.requireNonNullElse(changes.city, merchant.city);
        merchant.postcode = Objects.requireNonNullElse(changes.postcode, merchant.postcode);
        merchant.province = Objects.requireNonNullElse(changes.province, merchant.province);
        merchant.country = Objects.requireNonNullElse(changes.country, merchant.country);
        merchant.merchantCategoryNames = Objects.requireNonNullElse(changes.merchantCategoryNames, merchant.merchantCategoryNames);
        return Answer.ok(merchant);
    }

    // ---- apps, firmware, push history ----

    private Answer pushApp(Terminal terminal, JsonObject request) {
        String packageName = text(request, "packageName");
        App app = store.apps.stream().filter(a -> a.packageName.equals(packageName)).findFirst().orElse(null);
        if (app == null) {
            return Answer.fail(APP_NOT_FOUND, "App not found: " + packageName);
        }
        // A push installs the app on the terminal at once here, while on the PAXSTORE server a
        // push only starts a task that the terminal carries out once it connects.
        terminal.installedApks.removeIf(a -> a.packageName.equals(packageName));
        terminal.installedApks.add(app);
        AppPush push = new AppPush();
        push.id = nextId++;
        push.serialNo = terminal.serialNo;
        push.packageName = packageName;
        push.status = "Active";
        push.createdDate = System.currentTimeMillis();
        store.appPushes.add(push);
        return Answer.ok(push);
    }

    private Answer uninstallApp(Terminal terminal, JsonObject request) {
        String packageName = text(request, "packageName");
        // Uninstalling likewise takes effect at once here, not through a task the terminal runs
        // later.
        return terminal.installedApks.removeIf(a -> a.packageName.equals(packageName))
                ? Answer.ok(null) : Answer.fail(APP_NOT_INSTALLED, "App not installed: " + packageName);
    }

    private Answer pushFirmware(Terminal terminal, JsonObject request) {
        String fmName = text(request, "fmName");
        if (store.firmwares.stream().noneMatch(f -> f.name.equals(fmName))) {
            return Answer.fail(FIRMWARE_NOT_FOUND, "Firmware not found: " + fmName);
        }
        FirmwarePushTask task = new FirmwarePushTask();
        task.id = nextId++;
        task.serialNo = terminal.serialNo;
        task.tid = terminal.tid;
        task.fmName = fmName;
        task.wifiOnly = request.has("wifiOnly") && request.get("wifiOnly").getAsBoolean();
        task.status = "Active";
        task.createdDate = System.currentTimeMillis();
        store.firmwarePushTasks.add(task);
        return Answer.ok(task);
    }

    private Answer searchParameterPushHistory(Map<String, String> q) {
        long since = Long.parseLong(q.getOrDefault("pushTime", "0"));
        return page(filter(store.parameterPushHistory, p -> blankOr(q.get("packageName"), p.packageName)
                        && blankOr(q.get("serialNo"), p.serialNo) && blankOr(q.get("pushStatus"), p.pushStatus)
                        && p.pushTime >= since),
                Comparator.comparing((ParameterPush p) -> p.pushTime).reversed(), q);
    }
}
