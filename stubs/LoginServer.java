// Stand-in for the SSO login server, a sign-in service not rebuilt here: it signs in whoever the query names.
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import SSO.DESEncrypter;

public class LoginServer {
	public static void main(String[] args) throws Exception {
		DESEncrypter encrypter = new DESEncrypter(args.length > 0 ? args[0] : "SECRETKEY");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8090), 0);
		server.createContext("/login.do", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : exchange.getRequestURI().getQuery().split("&")) {
				query.put(pair.split("=")[0], pair.substring(pair.indexOf('=') + 1));
			}
			if (query.containsKey("user") && query.containsKey("roles")) {
				exchange.getResponseHeaders().set("Location", query.get("refer") + "/__callback.do?user="
						+ URLEncoder.encode(encrypter.encrypt(query.get("user")), "UTF-8") + "&roles="
						+ URLEncoder.encode(encrypter.encrypt(query.get("roles")), "UTF-8"));
				exchange.sendResponseHeaders(302, -1);
			} else {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("Add &user=...&roles=... to this address.".getBytes());
			}
			exchange.close();
		});
		server.start();
	}
}
