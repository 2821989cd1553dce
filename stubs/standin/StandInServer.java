package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP part of the server stand-ins that run on this machine in place of servers that are
 * not part of this project: one answer for each request, by its path.
 */
public abstract class StandInServer implements HttpHandler {
	private HttpServer server;

	/** The answer's body; null answers 404. */
	protected abstract String answer(HttpExchange exchange, String path, String body) throws Exception;

	public void start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			String answer;
			try {
				answer = answer(exchange, exchange.getRequestURI().getPath(), body.toString("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
				answer = null;
			}
			byte[] bytes = (answer == null ? "not found" : answer).getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	/** "a=1&b=2" as a map; values are taken as sent, since Base64 text is sent unescaped. */
	protected static Map<String, String> form(String text) {
		Map<String, String> values = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					values.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
		}
		return values;
	}
}
