/*
 * A request run as a Runnable. run builds the query from params and sends it either as a GET query
 * string or as a POST form body. It reports the outcome to the stream listener, then next() hands
 * control back to the manager. map2url is the shared encoder.
 */
package com.qp.http;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一个http请求，由 {@link HttpManager} 在自己的线程中执行<br>
 * 结果交给 {@link LoadListenStream}，结束后通知管理器开始下一个任务
 */
public abstract class Http implements Runnable {
	public enum Type {
		GET, POST
	}

	private String path;
	private Map<String, Object> params;
	/**
	 * The request stays GET unless setType(POST) is called before it runs.
	 */
	private Type type = Type.GET;
	/**
	 * Used for the POST body bytes and its Content-Type; map2url always encodes the values
	 * themselves as UTF-8.
	 */
	private String charset = "UTF-8";
	private Thread thread;
	private LoadListenStream loadListenStream;

	public Http(String path) {
		this.path = path;
	}

	public Http(String path, Map<String, Object> params) {
		this.path = path;
		this.params = params;
	}

	@Override
	public void run() {
		// The listener must be set before run; it is first called here, on the request's thread.
		loadListenStream.start_load_stream();
		HttpURLConnection connection = null;
		try {
			String query = params == null ? "" : map2url(params);
			// For example, path p with query a=1 becomes p?a=1 for GET, while POST keeps p and
			// sends a=1 as the body.
			String url = type == Type.GET && query.length() > 0 ? path + "?" + query : path;
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 10 s per read; a timeout lands in the catch.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod(type.name());
			if (type == Type.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				OutputStream os = connection.getOutputStream();
				os.write(query.getBytes(charset));
				os.close();
			}
			// Only 200 counts as loaded; a 404 reports "http 404".
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The listener must consume the stream inside this callback, because the finally
				// block disconnects right after it.
				loadListenStream.loaded_stream(connection.getInputStream());
			} else {
				loadListenStream.load_deafalt_stream("http " + code);
			}
		} catch (Exception e) {
			// Any exception ends up here as e.toString(), including one thrown by a listener
			// callback.
			loadListenStream.load_deafalt_stream(e.toString());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// next() runs on every path, so the manager always moves on to the next request.
			next();
		}
	}

	/**
	 * 通知管理器本任务结束
	 */
	protected void next() {
		HttpManager.getHttpManager().next(this);
	}

	/**
	 * 参数转为 url 的查询串，如 a=1&b=2，值按 UTF-8 编码
	 */
	public static String map2url(Map<String, Object> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				// Keys and values are form-encoded, and a null value becomes the text null. For
				// example, {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order.
				builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return builder.toString();
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getCharset() {
		return charset;
	}

	public Thread getThread() {
		return thread;
	}

	public void setThread(Thread thread) {
		this.thread = thread;
	}

	public void setLoadListenStream(LoadListenStream loadListenStream) {
		this.loadListenStream = loadListenStream;
	}
}
