/*
 * Stand-in for the app's servers (not part of the app). One per JVM, started by whatever needs it (the tests, the
 * README's start): HTTP on 127.0.0.1:80, HTTPS on 127.0.0.1:443 with a self-signed certificate made at start with the
 * JDK's keytool (this JVM trusts it through javax.net.ssl.trustStore), and the websocket on 127.0.0.1:8080.
 * stubs/hosts points every host name of the app at 127.0.0.1. Requests are routed on app and act (index.php?app=A&act=B,
 * app "index" when absent) to the routes that the route classes register.
 */
package com.dordelix.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Server {
	/** One route: the reply is a Map or List (sent as JSON) or a String (sent as HTML). */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	private static Server instance;

	public final Store store = new Store();
	public final SocketHub sockets;
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();

	/** Profiles, the global settings and limits, feedback (see Profiles). */
	public final Profiles profiles;
	/** Who is whose friend, follower, blacklisted; friend requests; nicknames (see Contacts). */
	public final Contacts contacts;
	/** The chat groups, their members and join requests (see Groups). */
	public final Groups groups;
	/** The chat messages (see Chat). */
	public final Chat chat;
	/** Diaries, their comments, likes, favourites and diary blacklists (see Diaries). */
	public final Diaries diaries;
	/** The hot feed and the discover tab (see Hot). */
	public final Hot hot;
	/** The nearby tab (see Nearby). */
	public final Nearby nearby;
	/** Gold beans, gifts and the gift market (see Gifts). */
	public final Gifts gifts;

	/** The friends of a user (the contacts routes keep who is whose friend). */
	public java.util.List<User> friendsOf(User user) {
		java.util.List<User> result = new java.util.ArrayList<User>();
		synchronized (store) {
			for (int uid : contacts.friends(user.uid)) {
				result.add(store.user(uid));
			}
		}
		return result;
	}

	/** How many gifts a user holds: the nums of the gifts that the gifts part keeps in User.gifts. */
	public int giftCount(User user) {
		return gifts.count(user);
	}

	/** Starts the server once in this JVM; later calls return the running one. */
	public static synchronized Server start() {
		if (instance == null) {
			try {
				instance = new Server();
			} catch (Exception e) {
				throw new IllegalStateException("the server stand-in could not start", e);
			}
		}
		return instance;
	}

	private Server() throws Exception {
		File dir = new File("target/stub-server");
		File keyStore = makeCertificate(dir);
		System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		Accounts.register(this);
		profiles = Profiles.register(this);
		contacts = Contacts.register(this);
		groups = Groups.register(this);
		chat = Chat.register(this);
		diaries = Diaries.register(this);
		hot = Hot.register(this);
		nearby = Nearby.register(this);
		gifts = Gifts.register(this);

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore)) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this::serve);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();

		sockets = new SocketHub(store, 8080);
		sockets.start();
	}

	/** Registers a route for app and act. */
	public void route(String app, String act, Route route) {
		routes.put(app + "/" + act, route);
	}

	/**
	 * Registers a route that runs holding the store's lock. With needsUser, a request whose authcode names nobody is
	 * answered with status 5001 (the app logs out) and the route sees a non-null r.user.
	 */
	public void route(String app, String act, boolean needsUser, Route route) {
		route(app, act, r -> {
			synchronized (store) {
				if (needsUser && r.user == null) {
					return Json.obj("status", "5001");
				}
				return route.handle(r);
			}
		});
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			if (path.startsWith("/files/")) {
				// The app asks for pictures with a size suffix (url + "_s", "_l", "_ll"; a large picture's url ends in
				// "_l" itself): the same bytes.
				String n = path.substring(7).replaceAll("_.*$", "");
				synchronized (store) {
					body = store.files.get(Integer.parseInt(n));
				}
				type = "application/octet-stream";
			} else if (path.equals("/mail")) {
				StringBuilder sb = new StringBuilder();
				String to = exchange.getRequestURI().getQuery().replace("to=", "");
				synchronized (store) {
					for (String[] mail : store.mails) {
						if (mail[0].equals(to)) {
							sb.append(mail[1]).append('\n').append(mail[2]).append("\n\n");
						}
					}
				}
				body = sb.toString().getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				Request request = new Request(exchange.getRequestURI().getRawQuery(),
						exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody(), store);
				request.host = host == null ? "member.service.example" : host.replaceAll(":\\d+$", "");
				Route route = routes.get(request.app + "/" + request.act);
				Object reply = route == null ? Json.obj("status", "404", "message", "no such act")
						: route.handle(request);
				if (reply instanceof String) {
					type = "text/html; charset=utf-8";
					body = ((String) reply).getBytes(StandardCharsets.UTF_8);
				} else {
					body = Json.write(reply).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Makes the key pair and a trust store holding its certificate, once, with the JDK's keytool. */
	private static File makeCertificate(File dir) throws IOException, InterruptedException {
		File keyStore = new File(dir, "server.p12");
		File trustStore = new File(dir, "trust.p12");
		if (keyStore.exists() && trustStore.exists()) {
			return keyStore;
		}
		dir.mkdirs();
		keyStore.delete();
		trustStore.delete();
		StringBuilder names = new StringBuilder("dns:localhost");
		for (String line : java.nio.file.Files.readAllLines(new File("stubs/hosts").toPath())) {
			if (line.startsWith("127.0.0.1 ")) {
				names.append(",dns:").append(line.substring(10).trim());
			}
		}
		String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		File cert = new File(dir, "server.cer");
		run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=member.service.example", "-ext", "SAN=" + names, "-keystore", keyStore.getPath(),
				"-storetype", "PKCS12", "-storepass", "changeit");
		run(keytool, "-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", "changeit",
				"-file", cert.getPath());
		run(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-keystore",
				trustStore.getPath(), "-storetype", "PKCS12", "-storepass", "changeit");
		return keyStore;
	}

	private static void run(String... command) throws IOException, InterruptedException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException(String.join(" ", command) + ": " + out);
		}
	}
}
