// Stand-in for the app's content server (MainActivity.host), which can't be had here: the JDK's HttpServer,
// on 127.0.0.1, its statuses kept in memory from seed.tsv beside it (id, category, added_by, status).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ContentServer {

	private final List<String[]> statuses = new ArrayList<>();
	private final HttpServer server;

	public ContentServer(String notification) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/contentserver/seed.tsv"), StandardCharsets.UTF_8)) {
			statuses.add(line.split("\t", 4));
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/statuses/", exchange -> reply(exchange, "application/json", newerThan(exchange.getRequestURI().getPath().substring(10))));
		server.createContext("/notification", exchange -> reply(exchange, "text/plain", notification));
		server.createContext("/send", exchange -> reply(exchange, "text/plain", add(exchange.getRequestURI().getRawQuery())));
		server.start();
	}

	/** host:port, for MainActivity.host */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String newerThan(String latestId) {
		long latest = latestId.isEmpty() ? Long.MIN_VALUE : Long.parseLong(latestId);
		StringBuilder json = new StringBuilder("[");
		for (String[] s : statuses) {
			if (Long.parseLong(s[0]) > latest) {
				json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(JSONObject.quote(s[0])).append(",\"category\":").append(JSONObject.quote(s[1]))
						.append(",\"added_by\":").append(JSONObject.quote(s[2])).append(",\"status\":").append(JSONObject.quote(s[3])).append('}');
			}
		}
		return json.append(']').toString();
	}

	private synchronized String add(String query) {
		Map<String, String> values = new HashMap<>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String id = "" + (Long.parseLong(statuses.get(statuses.size() - 1)[0]) + 1);
		statuses.add(new String[] {id, values.getOrDefault("category", ""), values.getOrDefault("added_by", ""), values.getOrDefault("status", "")});
		return "Thank you, your status has been received.";
	}

	private static void reply(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
