/*
 * Exercises the HTTP request classes of two packages against a local server that echoes each
 * request's method, raw query and body. One proxy implements both packages' listener interfaces
 * and records whether each callback ran on the main looper or on another thread. run submits a
 * request to its own package's manager, joins its thread, then idles the main looper so that
 * posted callbacks are delivered. Requests to /wait block on a latch until a test, or the after
 * step, releases it.
 */
package com.qp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private String url;
	/**
	 * Holds /wait requests until it is counted down. close always counts it down so that no
	 * handler thread stays blocked.
	 */
	private final CountDownLatch gate = new CountDownLatch(1);
	/** What the listener heard: "main" or "thread", the method, and its text. */
	private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	private final Object listen = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { LoadListenString.class, com.mellerel.http1.LoadListenString.class }, (proxy, method, args) -> {
				// Only the first argument is recorded, which for loaded_string is the response
				// text.
				heard.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "thread ") + method.getName()
						+ (args == null ? "" : " " + args[0]));
				return null;
			});

	@Before
	public void serve() throws IOException {
		// Port 0 lets the system pick a free port, and url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The echo joins method, raw query and body with spaces. A POST with form a=1+2 and no
			// query echoes "POST null a=1+2".
			String text = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/wait")) {
				try {
					// An interrupt is ignored, and the response is sent anyway.
					gate.await();
				} catch (InterruptedException e) {
				}
			}
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		// A cached pool lets many blocked /wait requests be held at once, which the queue test
		// needs.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void close() {
		gate.countDown();
		server.stop(0);
	}

	@Test
	public void get_and_post_send_their_params_and_return_the_text_sync_and_async() throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The space in "1 2" is encoded as +, which then shows in the echoed text.
		params.put("a", "1 2");
		HttpGetString get = new HttpGetString(url, params);
		get.setLoad_listen_string((LoadListenString) listen);
		run(get);
		HttpPostString post = new HttpPostString(url, params);
		post.setLoad_listen_string((LoadListenString) listen);
		run(post);
		HttpPostStringAysn post_async = new HttpPostStringAysn(url, params);
		post_async.setLoadListenString((LoadListenString) listen);
		run(post_async);
		com.mellerel.http1.HttpGetStringAsyn get_async = new com.mellerel.http1.HttpGetStringAsyn(url, params);
		get_async.setLoadListenString((com.mellerel.http1.LoadListenString) listen);
		run(get_async);
		// The sync GET and POST call the listener on their worker thread, while both async classes
		// deliver on the main looper. GET sends params in the query with an empty body, hence the
		// trailing space, and POST sends them in the body with a null query.
		assertEquals("[thread start_load_string, thread loaded_string GET a=1+2 , thread start_load_string, "
				+ "thread loaded_string POST null a=1+2, main start_load_string, main loaded_string POST null a=1+2, "
				+ "main start_load_string, main loaded_string GET a=1+2 ]", heard.toString());
	}

	@Test
	public void a_failed_request_or_unreadable_stream_reports_an_error() throws Exception {
		// With the server stopped, the connection is refused. Entry 0 is the start call, and entry
		// 1 is the error carrying the exception text.
		server.stop(0);
		HttpGetStringAsyn refused = new HttpGetStringAsyn(url);
		refused.setLoadListenString((LoadListenString) listen);
		run(refused);
		assertTrue(heard.get(1), heard.get(1).startsWith("main load_deafalt_string java.net.ConnectException"));
		heard.clear();
		// Every read of this stream throws. Both sync classes must turn that into the fixed error
		// text, and they report on main because loaded_stream is called here on the test thread.
		InputStream broken = new InputStream() {
			@Override
			public int read() throws IOException {
				throw new IOException("reset");
			}
		};
		HttpGetString get = new HttpGetString(url);
		get.setLoad_listen_string((LoadListenString) listen);
		get.loaded_stream(broken);
		HttpPostString post = new HttpPostString(url);
		post.setLoad_listen_string((LoadListenString) listen);
		post.loaded_stream(broken);
		assertEquals("[main load_deafalt_string 数据流转化错误, main load_deafalt_string 数据流转化错误]", heard.toString());
	}

	@Test
	public void the_manager_queues_beyond_its_size_and_starts_the_next_when_one_ends() throws Exception {
		HttpManager manager = HttpManager.getHttpManager();
		List<Http> https = new ArrayList<Http>();
		// Submits run_thread_size + 2 requests, all blocked on /wait. With a size of 3, for
		// example, 3 run and 2 wait.
		for (int i = 0; i <= manager.run_thread_size + 1; i++) {
			HttpGetString http = new HttpGetString(url + "wait", Collections.singletonMap("n", (Object) i));
			http.setLoad_listen_string((LoadListenString) listen);
			manager.submit(http);
			https.add(http);
		}
		assertEquals(manager.run_thread_size, manager.running.size());
		assertEquals(2, manager.wait_run.size());
		// Shutting down the last queued request is expected to succeed and drop it, so only
		// run_thread_size + 1 requests complete.
		assertTrue(manager.shutdown(https.get(https.size() - 1)));
		gate.countDown();
		// Joins each request that should complete, waiting at most 10 s for each. The one that was
		// waiting starts only after a running one ends.
		for (int i = 0; i <= manager.run_thread_size; i++) {
			https.get(i).getThread().join(10000);
		}
		assertEquals(manager.run_thread_size + 1, heard.stream().filter(h -> h.contains("loaded_string")).count());
		assertTrue(manager.running.isEmpty() && manager.wait_run.isEmpty());
		// Priority is expected to be clamped to 1 through 10, the range of Java thread priorities.
		manager.setPriority(0);
		assertEquals(1, manager.getPriority());
		manager.setPriority(11);
		assertEquals(10, manager.getPriority());
	}

	@Test
	public void a_running_request_that_the_platform_will_not_stop_keeps_its_place() throws Exception {
		com.mellerel.http1.HttpManager manager = com.mellerel.http1.HttpManager.getHttpManager();
		com.mellerel.http1.HttpGetStringAsyn http = new com.mellerel.http1.HttpGetStringAsyn(url + "wait");
		manager.submit(http);
		// as on Android, where Thread.stop always throws
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				if (permission.getName().equals("stopThread")) {
					throw new UnsupportedOperationException();
				}
			}
		});
		try {
			// shutdownNowAll must survive the refused stop, and the request is expected to stay
			// registered, so a later shutdownNow on it still returns true.
			manager.shutdownNowAll();
		} finally {
			// Cleared in finally so that later tests run without this security manager.
			System.setSecurityManager(null);
		}
		assertTrue(manager.shutdownNow(http));
	}

	/** Submits the request to its own manager, waits for its thread, then lets the main looper run. */
	private static void run(Http http) throws InterruptedException {
		// Requests of the second package are submitted to that package's own manager.
		if (http instanceof com.mellerel.http1.Http) {
			com.mellerel.http1.HttpManager.getHttpManager().submit((com.mellerel.http1.Http) http);
		} else {
			HttpManager.getHttpManager().submit(http);
		}
		// Joins with a 10 s cap, then idles the looper so that callbacks posted to the main looper
		// run.
		http.getThread().join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
