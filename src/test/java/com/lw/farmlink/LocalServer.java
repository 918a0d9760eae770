/*
 * A test HTTP server that records the last request it received and serves canned replies. It binds
 * a free loopback port and sets the JVM's http proxy properties to that port, so plain http
 * requests to any host arrive here. handle stores the URI, content type and body, waits on hold,
 * then answers with the reply registered for the path, or 404. until runs the Robolectric main
 * looper so that background results posted there are delivered.
 */
package com.lw.farmlink;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/** A server on 127.0.0.1 that the app's fixed hosts reach through the http proxy properties. */
public class LocalServer implements AutoCloseable {
	public final HttpServer server;
	/**
	 * These are written on the server's thread and read by the test thread, so they are volatile.
	 */
	public volatile String lastRequest, lastBody, lastContentType;
	/** Replies wait for it. */
	public volatile CountDownLatch hold = new CountDownLatch(0);

	final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
	final Map<String, Integer> statuses = new ConcurrentHashMap<String, Integer>();

	public LocalServer() throws IOException {
		// Port 0 lets the system pick a free port; the proxy property uses the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/** Answers requests for this path with the given status and body from now on. */
	public LocalServer reply(String path, int status, byte[] body) {
		statuses.put(path, status);
		bodies.put(path, body);
		return this;
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		// Because the request comes through a proxy, this URI is absolute, with scheme, host and
		// query.
		lastRequest = exchange.getRequestURI().toString();
		lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
		lastBody = new String(readAll(exchange.getRequestBody()), "UTF-8");
		try {
			// A test can replace hold with a latch that has a nonzero count to keep replies
			// pending until it counts down. The default count of 0 never waits.
			hold.await();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		byte[] body = bodies.containsKey(path) ? bodies.get(path) : new byte[0];
		// Unregistered paths get 404. An empty body is sent with length -1, which means no
		// response body.
		exchange.sendResponseHeaders(statuses.containsKey(path) ? statuses.get(path) : 404,
				body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	public LocalServer reply(String path, String json) throws IOException {
		return reply(path, 200, json.getBytes("UTF-8"));
	}

	@Override
	public void close() {
		server.stop(0);
		// Clears the proxy so that later connections go out directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds (background tasks post their results to it). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// Polls up to 250 times at 20 ms, about five seconds in total, and idles the main looper
		// after each sleep.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more after the loop, so one that turns true on the last
		// idle still passes.
		if (!condition.call())
			throw new AssertionError("timed out");
	}
}
