/*
 * Stand-in for the registration server, which can't be had here. POST /register takes the record
 * that DataService sends (ostan;:shahr;:phone;:mellicode;:uid;:name;:family), keeps it in memory,
 * prints it with its number and answers 200 with that number; a body that is not seven non-empty
 * fields gets 400. Run: java stubs/RegisterServer.java [port]   (8080 by default, 127.0.0.1 only)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegisterServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		List<String[]> registrations = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/register", exchange -> {
			String[] fields = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(";:", -1);
			int status = 400;
			String answer = "expected seven fields: ostan;:shahr;:phone;:mellicode;:uid;:name;:family";
			if (exchange.getRequestMethod().equals("POST") && fields.length == 7 && !Arrays.asList(fields).contains("")) {
				synchronized (registrations) {
					registrations.add(fields);
					answer = String.valueOf(registrations.size());
				}
				status = 200;
				System.out.println("registration " + answer + ": " + String.join(" | ", fields));
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.out.println("registration server on http://127.0.0.1:" + port + "/register");
	}
}
