/*
 * Stand-in for the SDK's sign-in, billing and log servers, NOT the real service: one small HTTP
 * server on 127.0.0.1:80 that plays the four hosts the app calls (see GUIDE.md, "The servers"),
 * with its state kept in memory. Tests and the start command point the host names at it with
 * -Djdk.net.hosts.file=stubs/hosts.
 */
package com.valtaren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Lifecycle, test hooks and HTTP plumbing. The hosts' own handlers are in {@link SignIn}
 * (i.sdk.example) and {@link Billing} (message.sdk-host.example, cashier.payments.example,
 * log.sdk.example). Every request is handled under the lock of this class, as are the hooks.
 */
public final class StubServer {
	static final String SDK = "i.sdk.example", MSG = "message.sdk-host.example",
			CASHIER = "cashier.payments.example", LOG = "log.sdk.example";
	static final String SDK_BASE = "http://" + SDK; // HttpConstants.base
	private static final int PORT = 80;

	private static HttpServer server;   // non-null while this copy of the class serves the port
	private static StubServer instance; // non-null once start() succeeded (serving or forwarding)

	private StubServer() {
	}

	/**
	 * Starts the server, or returns the running one. When port 80 is already served by another
	 * stub in this JVM (e.g. a copy of this class in another Robolectric sandbox class loader,
	 * whose static fields are not ours), the returned instance forwards the test hooks to it.
	 */
	public static synchronized StubServer start() {
		if (instance != null) {
			return instance;
		}
		try {
			final HttpServer s = HttpServer.create(
					new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), PORT), 0);
			s.createContext("/", StubServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// The dispatcher thread inherits the daemon flag of the thread that starts it, so a
			// forgotten stop() never keeps the JVM alive.
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (BindException e) {
			if (!"stub".equals(forward("ping", ""))) {
				throw new IllegalStateException("127.0.0.1:" + PORT + " is taken, not by the stub server", e);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		instance = new StubServer();
		return instance;
	}

	/** Stops serving (if this copy serves). The in-memory state is kept for a later start(). */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		instance = null;
	}

	/** Test hook: billing answers "paid" for this order from now on (make/order's oid or its cporder). */
	public static synchronized void markPaid(String oid) {
		if (server == null && instance != null) {
			forward("paid", "oid=" + enc(oid));
		} else {
			Billing.paid.add(oid);
		}
	}

	/** Test hook: the last SMS code sent to this number, or null. */
	public static synchronized String smsCode(String phone) {
		if (server == null && instance != null) {
			String code = forward("sms", "phone=" + enc(phone));
			return code.isEmpty() ? null : code;
		}
		return SignIn.codes.get(phone);
	}

	/** Test hook: the exception texts received by the crash log, oldest first. */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> crashReports() {
		if (server == null && instance != null) {
			return (List<String>) (List<?>) Json.parse(forward("crashes", ""));
		}
		return new ArrayList<>(Billing.crashes);
	}

	/** Test hook: the cashier answers s=10 ("closed") while this is set. */
	public static synchronized void setCashierClosed(boolean closed) {
		if (server == null && instance != null) {
			forward("closed", "on=" + closed);
		} else {
			Billing.cashierClosed = closed;
		}
	}

	/** Runs the server alone until the process is killed. */
	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stub server on 127.0.0.1:" + PORT + " for " + SDK + ", " + MSG + ", " + CASHIER
				+ ", " + LOG + " (SMS codes are printed as: SMS <phone> <code>)");
		Thread.currentThread().join();
	}

	// ---- the hooks between copies: /__stub/<name>, answered only for Host 127.0.0.1 ----

	private static String forward(String name, String query) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/__stub/" + name + "?" + query)
					.openConnection(Proxy.NO_PROXY);
			c.setConnectTimeout(2000);
			c.setReadTimeout(5000);
			try (InputStream in = c.getInputStream()) {
				return new String(readAll(in), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			return "";
		}
	}

	private static Reply hook(Req r) {
		switch (r.path) {
		case "/__stub/ping":
			return Reply.text("stub");
		case "/__stub/paid":
			Billing.paid.add(r.get("oid"));
			return Reply.text("ok");
		case "/__stub/sms":
			String code = SignIn.codes.get(r.get("phone"));
			return Reply.text(code == null ? "" : code);
		case "/__stub/crashes":
			return Reply.json(Json.write(Billing.crashes));
		case "/__stub/closed":
			Billing.cashierClosed = Boolean.parseBoolean(r.get("on"));
			return Reply.text("ok");
		default:
			return null;
		}
	}

	// ---- HTTP plumbing ----

	/** One request: host (without port), path, and the query + form/JSON body parameters. */
	static final class Req {
		final String host, path;
		final Map<String, String> params = new LinkedHashMap<>();

		Req(String host, String path) {
			this.host = host;
			this.path = path;
		}

		/** The parameter's value, "" when absent. */
		String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	/** One answer: status, content type, body and, for redirects, the location. */
	static final class Reply {
		final int status;
		final String type, body, location;

		Reply(int status, String type, String body, String location) {
			this.status = status;
			this.type = type;
			this.body = body;
			this.location = location;
		}

		static Reply json(String body) {
			return new Reply(200, "application/json; charset=utf-8", body, null);
		}

		static Reply html(String title, String text) {
			return new Reply(200, "text/html; charset=utf-8", page(title, text, null), null);
		}

		static Reply text(String body) {
			return new Reply(200, "text/plain; charset=utf-8", body, null);
		}

		static Reply redirect(String location, String title) {
			return new Reply(302, "text/html; charset=utf-8", page(title, title, location), location);
		}

		private static String page(String title, String text, String link) {
			String a = link == null ? "" : "<p><a id=\"next\" href=\"" + esc(link) + "\">" + esc(link) + "</a></p>";
			return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><p>"
					+ esc(text) + "</p>" + a + "</body></html>";
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = parse(ex);
			synchronized (StubServer.class) {
				reply = route(r);
			}
			if (reply == null) {
				reply = new Reply(404, "application/json; charset=utf-8",
						Json.write(Json.obj("rc", "404", "msg", "no such path: " + r.host + r.path)), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "application/json; charset=utf-8", Json.write(Json.obj("rc", "500", "msg", e.toString())), null);
		}
		byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if (reply.location != null) {
			ex.getResponseHeaders().set("Location", reply.location);
		}
		ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The host serving a path; paths are unique across the four hosts, the Host header must agree. */
	private static Reply route(Req r) {
		if (r.path.startsWith("/__stub/")) {
			return r.host.equals("127.0.0.1") ? hook(r) : null;
		}
		if (r.path.startsWith("/pay/create/")) {
			return on(r, CASHIER) ? Billing.cashier(r, r.path.substring("/pay/create/".length())) : null;
		}
		switch (r.path) {
		case "/login/":
		case "/make/order":
			return on(r, MSG) ? Billing.message(r) : null;
		case "/error/content":
			return on(r, LOG) ? Billing.crash(r) : null;
		default:
			return on(r, SDK) ? SignIn.handle(r) : null;
		}
	}

	private static boolean on(Req r, String host) {
		return r.host.equals(host) || r.host.isEmpty() || r.host.equals("127.0.0.1") || r.host.equals("localhost");
	}

	private static Req parse(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.toLowerCase().replaceFirst(":\\d+$", "");
		Req r = new Req(host, ex.getRequestURI().getPath());
		form(ex.getRequestURI().getRawQuery(), r.params);
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) { // ValtarenNetLib.getPostResetPassword posts a JSON object
			for (Map.Entry<String, Object> e : Json.object(body).entrySet()) {
				r.params.put(e.getKey(), Json.str(e.getValue()));
			}
		} else {
			form(body, r.params);
		}
		return r;
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				into.put(dec(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : dec(pair.substring(i + 1)));
			}
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) { // a stray '%' in an unencoded value (UriHelper appends some raw)
			return s;
		}
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
