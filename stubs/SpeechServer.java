/*
 * Stand-in for the speech server that PocketNamo talks to, which can't be had here.
 * It serves the files of one folder: GET / answers the speech list as a JSON array
 * (id, title, file_name, file_size), and GET /NAME answers that file's bytes.
 * Run: java stubs/SpeechServer.java FOLDER [PORT]   (port 8080 by default)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SpeechServer {

	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> answer(folder, exchange));
		server.start();
		return server;
	}

	static void answer(File folder, HttpExchange exchange) throws IOException {
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] body = null;
		if (name.isEmpty()) {
			StringBuilder json = new StringBuilder("[");
			for (int i = 0; i < files.length; i++) {
				String file = files[i].getName();
				int dot = file.lastIndexOf('.');
				json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
						.append(",\"title\":").append(quote(dot > 0 ? file.substring(0, dot) : file))
						.append(",\"file_name\":").append(quote("http://"
								+ exchange.getRequestHeaders().getFirst("Host") + "/" + file))
						.append(",\"file_size\":\"").append(files[i].length()).append("\"}");
			}
			body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
		} else {
			for (File file : files)
				if (file.getName().equals(name))
					body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream output = exchange.getResponseBody()) {
			if (body != null)
				output.write(body);
		}
	}

	static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Speech server on port " + (args.length > 1 ? args[1] : "8080") + ", serving " + args[0]);
	}
}
