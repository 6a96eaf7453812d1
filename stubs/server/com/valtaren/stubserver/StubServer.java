/*
 * Stand-in for the SDK's sign-in, billing and log servers, NOT the real service: one small HTTP
 * server on port 80 (127.0.0.1) that plays the four hosts the app calls (see GUIDE.md, "The servers"),
 * with its state kept in memory. Tests and the start command point the host names at it with
 * -Djdk.net.hosts.file=stubs/hosts.
 */
package com.valtaren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Lifecycle, test hooks and HTTP plumbing; the hosts' handlers are in {@link SignIn}
 * (i.sdk.example) and {@link Billing} (the other three). Requests and hooks run under this
 * class's lock; the state is in static fields, so it outlives stop() and start().
 */
public final class StubServer {
	static final String SDK = "i.sdk.example", MSG = "message.sdk-host.example", CASHIER = "cashier.payments.example",
			LOG = "log.sdk.example", SDK_BASE = "http://" + SDK;
	private static final int PORT = 80;
	private static HttpServer server;   // set while this copy of the class serves the port
	private static StubServer instance; // set once start() succeeded, serving or forwarding

	private StubServer() {
	}

	/**
	 * Starts the server, or returns the running one. It binds port 80 on the address that the
	 * hosts file gives i.sdk.example (127.0.0.1 in stubs/hosts).
	 */
	public static synchronized StubServer start() {
		if (instance != null) return instance;
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName(SDK), PORT), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(task -> {
				Thread t = new Thread(task, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// the dispatcher thread inherits the daemon flag of its starter: a missing stop() never holds the JVM
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return instance = new StubServer();
	}

	/** Stops serving; the state stays for a later start(). */
	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
		instance = null;
	}

	/** Test hook: the order is paid from now on (make/order's oid, or the game's cporder it carried). */
	public static synchronized void markPaid(String oid) {
		Billing.paid.add(oid);
	}

	/** Test hook: the last SMS code sent to the number (also printed as "SMS phone code"), or null. */
	public static synchronized String smsCode(String phone) {
		return SignIn.codes.get(phone);
	}

	/** Test hook: the exception texts the crash log received, oldest first. */
	public static synchronized List<String> crashReports() {
		return new ArrayList<>(Billing.crashes);
	}

	/** Test hook: while set, the cashier answers s=10 (closed). */
	public static synchronized void setCashierClosed(boolean closed) {
		Billing.cashierClosed = closed;
	}

	/** Runs the server alone until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on port 80 for " + SDK + ", " + MSG + ", " + CASHIER + ", " + LOG
				+ "; SMS codes are printed as: SMS <phone> <code>");
		Thread.currentThread().join();
	}

	/** One request: host (without port), path, and the parameters of query and form or JSON body. */
	record Req(String host, String path, Map<String, String> params) {
		String get(String key) { // "" when absent
			return params.getOrDefault(key, "");
		}
	}

	/** One answer: status, content type, body and, for a redirect, its location. */
	record Reply(int status, String type, String body, String location) {
		static Reply json(String body) {
			return new Reply(200, "application/json; charset=utf-8", body, null);
		}

		static Reply text(String body) {
			return new Reply(200, "text/plain; charset=utf-8", body, null);
		}

		static Reply html(String title, String text) {
			return new Reply(200, "text/html; charset=utf-8", page(title, text, null), null);
		}

		static Reply redirect(String location, String text) {
			return new Reply(302, "text/html; charset=utf-8", page(text, text, location), location);
		}

		private static String page(String title, String text, String link) {
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><p>" + esc(text)
					+ "</p>" + (link == null ? "" : "<p><a id=\"next\" href=\"" + esc(link) + "\">" + esc(link) + "</a></p>") + "</body></html>";
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = parse(ex);
			synchronized (StubServer.class) {
				reply = route(r);
			}
			if (reply == null) reply = new Reply(404, "application/json; charset=utf-8",
					Json.write(Json.obj("rc", "404", "msg", "no such path: " + r.host() + r.path())), null);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "application/json; charset=utf-8", Json.write(Json.obj("rc", "500", "msg", e.toString())), null);
		}
		byte[] body = reply.body().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.type());
		if (reply.location() != null) ex.getResponseHeaders().set("Location", reply.location());
		ex.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Paths are unique across the four hosts; the Host header, when it names one, must agree. */
	private static Reply route(Req r) {
		if (r.path().startsWith("/pay/create/")) return on(r, CASHIER) ? Billing.cashier(r, r.path().substring(12)) : null;
		if (r.path().equals("/login/") || r.path().equals("/make/order")) return on(r, MSG) ? Billing.message(r) : null;
		if (r.path().equals("/error/content")) return on(r, LOG) ? Billing.crash(r) : null;
		return on(r, SDK) ? SignIn.handle(r) : null;
	}

	private static boolean on(Req r, String host) {
		return r.host().equals(host) || r.host().isEmpty() || r.host().equals("127.0.0.1") || r.host().equals("localhost");
	}

	private static Req parse(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		Req r = new Req(host == null ? "" : host.toLowerCase().replaceFirst(":\\d+$", ""), ex.getRequestURI().getPath(), new LinkedHashMap<>());
		form(ex.getRequestURI().getRawQuery(), r.params());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) Json.object(body).forEach((k, v) -> r.params().put(k, Json.str(v))); // getPostResetPassword
		else form(body, r.params());
		return r;
	}

	private static void form(String raw, Map<String, String> into) {
		for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) { // a stray '%' in a value that UriHelper appends unencoded
			return s;
		}
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
