/*
 * Stand-in for the app's server, which can't be had here. It answers the app's POST requests
 * ("type=N&&key=value&&...") from the accounts it keeps in a plain tab-separated file, read afresh on
 * every request, so that an account is activated or blocked, or its counters changed, by editing
 * that file (see README).
 *
 * Start: java stubs/backend/Backend.java [port, 8080] [accounts file, accounts.tsv]
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** The accounts file's columns; status is not_active, active or blocked. */
    public static final List<String> COLUMNS = Arrays.asList("email", "password", "name", "payment", "account",
            "fio", "inn", "bik", "status", "loaded_event", "moderation_event", "balance", "gcm_regid");
    private static final String[] REPLY_KEYS = {"payment", "account", "name", "fio", "inn", "bik",
            "loaded_event", "moderation_event", "balance"};

    private final File accounts;
    private HttpServer server;

    public Backend(File accounts) {
        this.accounts = accounts;
    }

    /** Listens on 127.0.0.1 at port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] reply = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized String answer(String body) throws IOException {
        Map<String, String> in = new HashMap<>();
        for (String pair : body.split("&&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) in.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        boolean encoded = !"1".equals(in.get("type"));  // type=1 is sent raw ("+7..." phone numbers), the rest URL-encoded
        for (Map.Entry<String, String> e : in.entrySet()) {
            String value = encoded ? URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8) : e.getValue();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'"))
                value = value.substring(1, value.length() - 1);
            e.setValue(value);
        }
        List<String[]> rows = read();
        String type = in.getOrDefault("type", "");
        if (type.equals("1")) {
            if (find(rows, in.get("email")) != null) return "err_email";
            String[] row = new String[COLUMNS.size()];
            Arrays.fill(row, "");
            set(row, "email", in.get("email"));
            set(row, "password", in.get("password"));
            set(row, "name", in.get("name"));
            set(row, "payment", in.get("payment_type_id"));
            set(row, "account", in.get("account_number"));
            set(row, "fio", in.get("recipient_title"));
            set(row, "inn", in.get("inn"));
            set(row, "bik", in.get("bik"));
            set(row, "status", "not_active");
            set(row, "loaded_event", "0");
            set(row, "moderation_event", "0");
            set(row, "balance", "0");
            set(row, "gcm_regid", in.get("gcm_regid"));
            rows.add(row);
            write(rows);
            return "ok";
        }
        if (type.equals("2")) {
            String[] row = find(rows, in.get("login"));
            if (row == null || !get(row, "password").equals(in.get("pass"))) return "error";
            if (!get(row, "status").equals("active")) return get(row, "status");
            if (in.containsKey("gcm_regid")) {
                set(row, "gcm_regid", in.get("gcm_regid"));
                write(rows);
            }
            StringBuilder json = new StringBuilder("{");
            for (String key : REPLY_KEYS) {
                if (json.length() > 1) json.append(',');
                json.append('"').append(key).append("\":\"")
                        .append(get(row, key).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            return json.append('}').toString();
        }
        if (type.equals("3")) {
            String[] row = find(rows, in.get("email"));
            if (row == null || !get(row, "password").equals(in.get("password"))) return "error";
            set(row, "payment", in.get("payment_type_id"));
            set(row, "account", in.get("account_number"));
            set(row, "fio", in.get("recipient_title"));
            set(row, "inn", in.get("inn"));
            set(row, "bik", in.get("bik"));
            write(rows);
            return "ok";
        }
        return "error";
    }

    private static String get(String[] row, String column) {
        return row[COLUMNS.indexOf(column)];
    }

    private static void set(String[] row, String column, String value) {
        row[COLUMNS.indexOf(column)] = value == null ? "" : value.replaceAll("[\t\r\n]", " ");
    }

    private static String[] find(List<String[]> rows, String email) {
        for (String[] row : rows)
            if (get(row, "email").equals(email)) return row;
        return null;
    }

    private List<String[]> read() throws IOException {
        List<String[]> rows = new ArrayList<>();
        if (!accounts.exists()) return rows;
        for (String line : Files.readAllLines(accounts.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] row = Arrays.copyOf(line.split("\t", -1), COLUMNS.size());
            for (int i = 0; i < row.length; i++)
                if (row[i] == null) row[i] = "";
            rows.add(row);
        }
        return rows;
    }

    private void write(List<String[]> rows) throws IOException {
        StringBuilder text = new StringBuilder("#" + String.join("\t", COLUMNS) + "\n");
        for (String[] row : rows)
            text.append(String.join("\t", row)).append('\n');
        Files.write(accounts.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "accounts.tsv");
        new Backend(file).start(port);
        System.out.println("Backend stand-in on 127.0.0.1:" + port + ", accounts in " + file.getAbsolutePath());
    }
}
