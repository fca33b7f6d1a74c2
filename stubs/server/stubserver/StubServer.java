/*
 * Stand-in for the caretaker's server, which cannot be reached here. It is used by the tests and by
 * the start command: it serves the REST API the app calls over HTTPS on localhost, with the data
 * in data.json beside it and the files under media/. Logins, device registrations and task
 * completions are kept in memory only (completions can be read back with GET api/tasks/status/).
 *
 * The certificate was made once with keytool and is committed (all passwords "changeit"):
 *   keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 \
 *       -startdate "2025/01/01 00:00:00" -dname "CN=localhost" -ext "SAN=dns:localhost,ip:127.0.0.1" \
 *       -storetype PKCS12 -keystore localhost.p12 -storepass changeit -keypass changeit
 *   keytool -exportcert -rfc -alias localhost -keystore localhost.p12 -storepass changeit -file localhost.pem
 *   keytool -importcert -noprompt -alias localhost -file localhost.pem \
 *       -storetype PKCS12 -keystore truststore.p12 -storepass changeit
 * A client JVM trusts it with -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
 * -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12; curl with
 * --cacert and the PEM from the exportcert line.
 *
 * System properties: pasitos.api (base URL, default https://localhost:18443/) and
 * pasitos.stub.dir (directory holding data.json, media/ and localhost.p12, default stubs/server).
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.*;

public final class StubServer {

    public static final String DEFAULT_BASE = "https://localhost:18443/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Keys every patient object carries, with the value sent when data.json leaves one out. */
    private static final JsonObject PATIENT_DEFAULTS = json("{'last_name':null,'birth_date':null,'gender':null,"
            + "'color_identifier':null,'gf_lt':null,'gf_lg':null,'gf_radius':null,'time_sync':15,'picture':null,"
            + "'weight':null,'blood_group':null,'enable_locate':false,'enable_notify':false,'tasks':[],"
            + "'incapacities':[],'allergies':[],'conducts':[],'likes':[],'medication':[]}");
    private static final JsonObject TASK_DEFAULTS = json("{'days':'','repeat':0,'sound':null,'pictogram':null,'subtask_set':[]}");
    private static final JsonObject SUBTASK_DEFAULTS = json("{'sound':null,'pictogram':null,'active':true,'timer':false,"
            + "'repeat':false,'has_sound':false}");
    /** Per-patient lists served as api/patients/{id}/{name}/ and kept out of the patient object. */
    private static final Set<String> SUBRESOURCES =
            Set.of("tasks", "panic", "incapacities", "allergies", "conducts", "likes", "medication");

    private static HttpsServer running;

    private final Path dir;
    private final String prefix;
    private final JsonArray caretakers;
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> devices = new ArrayList<>();      // guarded by this
    private final List<JsonObject> completions = new ArrayList<>();  // guarded by this
    private final SecureRandom random = new SecureRandom();

    private StubServer(Path dir, String prefix) throws IOException {
        this.dir = dir;
        this.prefix = prefix;
        caretakers = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject()
                .getAsJsonArray("caretakers");
        for (JsonElement c : caretakers) {
            for (JsonElement pe : c.getAsJsonObject().getAsJsonArray("patients")) {
                JsonObject p = pe.getAsJsonObject();
                fill(p, PATIENT_DEFAULTS);
                JsonArray tasks = new JsonArray();  // each task gets patient and caretaker after its id
                for (JsonElement te : p.getAsJsonArray("tasks")) {
                    JsonObject t = new JsonObject();
                    t.add("id", te.getAsJsonObject().get("id"));
                    t.add("patient", p.get("id"));
                    t.add("caretaker", c.getAsJsonObject().get("id"));
                    te.getAsJsonObject().entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
                    fill(t, TASK_DEFAULTS);
                    for (JsonElement se : t.getAsJsonArray("subtask_set")) {
                        JsonObject s = se.getAsJsonObject();
                        fill(s, SUBTASK_DEFAULTS);
                        if (!s.has("created")) s.add("created", t.get("created"));
                        if (!s.has("last_modified")) s.add("last_modified", t.get("last_modified"));
                    }
                    tasks.add(t);
                }
                p.add("tasks", tasks);
            }
        }
    }

    /**
     * Starts the server on the port of System property pasitos.api unless this JVM (or another
     * process) already serves that port, and returns the base URL. Safe to call from every test.
     */
    public static synchronized String ensureStarted() {
        String base = System.getProperty("pasitos.api", DEFAULT_BASE);
        if (!base.endsWith("/")) base += "/";
        if (running != null) return base;
        URI uri = URI.create(base);
        Path dir = Paths.get(System.getProperty("pasitos.stub.dir", "stubs/server"));
        try {
            running = start(uri.getPort() == -1 ? 443 : uri.getPort(), uri.getPath(), dir);
        } catch (BindException alreadyServed) {
            // Another copy (another class loader in this JVM, or a standalone run) has the port.
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start for " + base + " from " + dir.toAbsolutePath(), e);
        }
        return base;
    }

    /** Standalone: port from args[0], else from pasitos.api, else 18443; runs until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("pasitos.api", "https://localhost:" + Integer.parseInt(args[0]) + "/");
        String base = ensureStarted();
        if (running == null) {
            System.err.println("Port already in use: " + base);
            System.exit(1);
        }
        System.out.println("Stub caretaker server at " + base);
        Thread.currentThread().join();
    }

    private static HttpsServer start(int port, String prefix, Path dir) throws Exception {
        StubServer stub = new StubServer(dir, prefix.isEmpty() ? "/" : prefix);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("localhost.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(stub.prefix, stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server-handler");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(server::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return server;
    }

    private record Reply(int status, JsonElement body) {}

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(prefix.length());
            if (path.startsWith("media/") && ex.getRequestMethod().equals("GET")) {
                media(ex, path);
                return;
            }
            Reply r;
            try {
                r = route(ex, path);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = error(500, e.toString());
            }
            send(ex, r.status, GSON.toJson(r.body).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        String[] p = path.split("/", -1);  // "api/patients/1/tasks/" -> api, patients, 1, tasks, ""
        boolean patientPath = p.length >= 4 && p.length <= 5 && p[0].equals("api") && p[1].equals("patients")
                && p[p.length - 1].isEmpty() && (p.length == 4 || SUBRESOURCES.contains(p[3]));
        boolean post = Set.of("api/login/", "api/devices/", "api/tasks/status/").contains(path);
        boolean get = patientPath || Set.of("api/patients/", "api/devices/", "api/tasks/status/").contains(path);
        if (!post && !get) return error(404, "Not found.");
        if (!(method.equals("POST") ? post : method.equals("GET") && get)) {
            return error(405, "Method \"" + method + "\" not allowed.");
        }
        if (path.equals("api/login/")) return login(readJson(ex));

        String header = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject me = header != null && header.startsWith("Token ") ? tokens.get(header.substring(6).trim()) : null;
        if (me == null) return error(401, header == null ? "Authentication credentials were not provided." : "Invalid token.");

        if (patientPath) {
            JsonObject patient = patientOf(me, p[2]);
            if (patient == null) return error(404, "Not found.");
            if (p.length == 4) return data(200, view(patient));
            return patient.has(p[3]) ? data(200, patient.get(p[3])) : error(404, "Not found.");
        }
        if (path.equals("api/patients/")) {
            JsonArray list = new JsonArray();
            for (JsonElement pe : patients(me)) list.add(view(pe.getAsJsonObject()));
            return data(200, list);
        }
        List<JsonObject> records = path.equals("api/devices/") ? devices : completions;
        if (method.equals("GET")) return data(200, mine(records, me));

        JsonObject body = readJson(ex), record = new JsonObject();
        if (records == devices) {
            Reply missing = required(body, "patient", "token", "platform");
            if (missing != null) return missing;
            Integer patientId = intOf(body.get("patient"));
            if (patientId == null) return fieldError("patient", "A valid integer is required.");
            if (patientOf(me, String.valueOf(patientId)) == null) return error(404, "Not found.");
            record.addProperty("patient", patientId);
            record.addProperty("token", body.get("token").getAsString());
            record.addProperty("platform", body.get("platform").getAsString());
        } else {
            Reply missing = required(body, "task_id", "completed");
            if (missing != null) return missing;
            Integer taskId = intOf(body.get("task_id"));
            JsonObject task = taskId == null ? null : taskOf(me, taskId);
            if (task == null) return error(404, "Not found.");
            record.addProperty("task_id", taskId);
            record.add("patient", task.get("patient"));
            record.addProperty("completed", body.get("completed").getAsBoolean());
        }
        record.addProperty("created", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        synchronized (this) {
            JsonObject stored = new JsonObject();
            stored.addProperty("id", records.size() + 1);
            record.entrySet().forEach(e -> stored.add(e.getKey(), e.getValue()));
            records.add(stored);
            return data(201, stored);
        }
    }

    private Reply login(JsonObject body) {
        String user = text(body, "username"), pass = text(body, "password");
        if (user == null || pass == null || user.isEmpty() || pass.isEmpty()) {
            return fieldError("non_field_errors", "Must include \"username\" and \"password\".");
        }
        for (JsonElement c : caretakers) {
            JsonObject caretaker = c.getAsJsonObject();
            if (user.equals(caretaker.get("username").getAsString()) && pass.equals(caretaker.get("password").getAsString())) {
                byte[] raw = new byte[20];
                random.nextBytes(raw);
                String token = HexFormat.of().formatHex(raw);
                tokens.put(token, caretaker);
                JsonObject reply = new JsonObject();
                reply.addProperty("token", token);
                return new Reply(200, reply);
            }
        }
        return fieldError("non_field_errors", "Unable to log in with provided credentials.");
    }

    private void media(HttpExchange ex, String path) throws IOException {
        Path root = dir.resolve("media").toAbsolutePath().normalize();
        Path file = dir.resolve(path).toAbsolutePath().normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, GSON.toJson(error(404, "Not found.").body).getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(ex, 200, Files.readAllBytes(file), type);
    }

    private static JsonArray patients(JsonObject caretaker) {
        return caretaker.getAsJsonArray("patients");
    }

    /** The patient object as sent: its keys without the per-patient lists. */
    private static JsonObject view(JsonObject patient) {
        JsonObject view = new JsonObject();
        patient.entrySet().forEach(e -> { if (!SUBRESOURCES.contains(e.getKey())) view.add(e.getKey(), e.getValue()); });
        return view;
    }

    private static JsonObject patientOf(JsonObject caretaker, String id) {
        for (JsonElement p : patients(caretaker)) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject taskOf(JsonObject caretaker, int taskId) {
        for (JsonElement p : patients(caretaker)) {
            for (JsonElement t : p.getAsJsonObject().getAsJsonArray("tasks")) {
                if (t.getAsJsonObject().get("id").getAsInt() == taskId) return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records whose patient belongs to the caretaker. */
    private synchronized JsonArray mine(List<JsonObject> records, JsonObject caretaker) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) if (patientOf(caretaker, r.get("patient").getAsString()) != null) out.add(r);
        return out;
    }

    /** 400 naming the first missing (or non-scalar) field, or null when all are there. */
    private static Reply required(JsonObject body, String... fields) {
        for (String f : fields) {
            if (text(body, f) == null) return fieldError(f, "This field is required.");
        }
        return null;
    }

    /** A scalar member as text, or null when it is missing, null, an array or an object. */
    private static String text(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static Reply fieldError(String field, String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject body = new JsonObject();
        body.add(field, messages);
        return new Reply(400, body);
    }

    private static Integer intOf(JsonElement e) {
        try {
            return Integer.valueOf(e.getAsString().trim());  // 7 or "7"
        } catch (RuntimeException notAnInteger) {
            return null;
        }
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException malformed) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static Reply data(int status, JsonElement data) {
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", data);
        return new Reply(status, wrapper);
    }

    private static Reply error(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("detail", detail);
        return new Reply(status, body);
    }

    private static void fill(JsonObject target, JsonObject defaults) {
        defaults.entrySet().forEach(e -> { if (!target.has(e.getKey())) target.add(e.getKey(), e.getValue().deepCopy()); });
    }

    /** Parses a JSON literal written with single quotes for readability. */
    private static JsonObject json(String singleQuoted) {
        return JsonParser.parseString(singleQuoted.replace('\'', '"')).getAsJsonObject();
    }
}
