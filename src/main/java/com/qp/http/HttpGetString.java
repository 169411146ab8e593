/*
 * Runs a GET request through the base Http class and turns the response stream into a String for a
 * LoadListenString. The object registers itself as its own stream listener and converts the stream
 * with the charset from getCharset. It then passes start, success and failure to the string
 * listener on whichever thread delivers the stream callbacks.
 */
package com.qp.http;

import java.io.InputStream;
import java.util.Map;

/**
 * 使用GET请求http<br>
 * 用户实现<tt>LoadListenString</tt>，成功返回后，会返回String类型的数据
 * 
 */
public class HttpGetString extends Http implements LoadListenStream {

	private LoadListenString load_listen_string;

	/**
	 * <BR>
	 * 初始化一个GET方式的http请求
	 * 
	 * @param path
	 * @param params
	 *            请求参数
	 */
	public HttpGetString(String path, Map<String, Object> params) {
		super(path, params);
		init();
	}

	/**
	 * <BR>
	 * 初始化一个GET方式的http请求
	 * 
	 * @param path
	 */
	public HttpGetString(String path) {
		super(path);
		init();
	}

	/**
	 * Shared by both constructors; without setLoadListenStream(this) the base class has no stream
	 * listener for this object.
	 */
	private void init() {
		this.setType(Type.GET);
		this.setLoadListenStream(this);
	}

	@Override
	public void start_load_stream() {
		if (load_listen_string != null)
			load_listen_string.start_load_string();
	}

	@Override
	public void loaded_stream(InputStream is) {

		// If conversion throws, the listener hears of it through load_deafalt_string.
		try {
			// With no listener set, the stream is never read and the result is dropped.
			if (load_listen_string != null)
				load_listen_string.loaded_string(StreamManage.inputStream2String(
						is, getCharset()));
		} catch (Exception e) {
			load_deafalt_stream("数据流转化错误");
		}
	}

	@Override
	public void load_deafalt_stream(String string) {
		if (load_listen_string != null)
			load_listen_string.load_deafalt_string(string);
	}

	public void setLoad_listen_string(LoadListenString load_listen_string) {
		this.load_listen_string = load_listen_string;
	}

}
