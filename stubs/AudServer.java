// Stand-in for the AUD report server, which can't be had here: it issues tokens and shows a plain
// page for a report, so that the programs run by hand. Run: java stubs/AudServer.java [port]
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AudServer {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/token", ex -> send(ex, "text/plain", UUID.randomUUID().toString()));
		server.createContext("/view", ex -> {
			Map<String, String> q = new HashMap<>();
			for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8).replace("&", "&amp;").replace("<", "&lt;") : "");
			}
			send(ex, "text/html; charset=UTF-8", "<h1>Report " + q.get("id") + "</h1>isTitle: " + q.get("isTitle") + "<pre>" + q.get("params"));
		});
		server.start();
	}

	static void send(HttpExchange ex, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

}
