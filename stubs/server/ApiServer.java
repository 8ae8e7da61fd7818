// Stand-in for the provider's API server: java stubs/server/ApiServer.java PORT [DATA]
// Answers a login from DATA and today's date; with ?server=NAME&protocol=P, that server's config.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    // rows of DATA: user NAME PASSWORD EXPIRY|-, server NAME HOST PORT, link NAME URL, setting NAME VALUE
    static final List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split(" ", line.startsWith("setting") ? 3 : 4));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        form.putAll(parse(exchange.getRequestURI().getRawQuery()));
        String[] user = row("user", form.get("username"));
        String status = user == null || !user[2].equals(form.get("password")) ? "WrongPassword"
                : user[3].equals("-") ? "FirstUse"
                : LocalDate.parse(user[3]).isBefore(LocalDate.now()) ? "Expired" : "OK";
        String[] server = row("server", form.get("server"));
        if (form.containsKey("server")) {
            int code = !status.equals("OK") && !status.equals("FirstUse") ? 403 : server == null ? 404 : 200;
            send(exchange, code, code == 404 ? "unknown server" : code == 403 ? status
                    : "V2ray".equals(form.get("protocol")) ? "vless://" + UUID.nameUUIDFromBytes(user[1].getBytes()) + "@" + server[2] + ":" + server[3] + "#" + server[1]
                    : "client\ndev tun\nremote " + server[2] + " " + server[3] + "\nauth-user-pass\n");
            return;
        }
        String json = "{\"User\":{\"Status\":\"" + status + "\"";
        if (status.equals("OK")) {
            json += ",\"ExpiryDate\":\"" + user[3] + "\",\"ExpireSec\":" + LocalDate.parse(user[3]).plusDays(1).toEpochSecond(LocalTime.MIN, ZoneOffset.UTC);
        }
        send(exchange, 200, json + "},\"Settings\":{" + members("setting") + "},\"Links\":{" + members("link") + "},\"Servers\":[" + members("server") + "]}");
    }

    static String[] row(String kind, String name) {
        for (String[] row : rows) {
            if (row[0].equals(kind) && row[1].equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a kind as JSON members NAME: VALUE; servers as objects {"name": NAME}. */
    static String members(String kind) {
        List<String> members = new ArrayList<>();
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                members.add(kind.equals("server") ? "{\"name\":" + quote(row[1]) + "}" : quote(row[1]) + ":" + quote(row[2]));
            }
        }
        return String.join(",", members);
    }

    static String quote(String value) {
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            values.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8), URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        return values;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
