/*
 * POST counterpart of the string request. It registers itself as the stream listener of the base
 * Http, converts the response with getCharset, and passes start, text and failure to an optional
 * LoadListenString on the thread that delivers the stream callbacks.
 */
package com.qp.http;

import java.io.InputStream;
import java.util.Map;

public class HttpPostString extends Http implements LoadListenStream {

	private LoadListenString load_listen_string;
	
	/**
	 * <BR>初始化一个POST请求
	 * @param path
	 * @param params
	 */
	public HttpPostString(String path, Map<String, Object> params) {
		super(path, params);
		init();
	}

	/**
	 * <BR>初始化一个POST请求
	 * @param path
	 */
	public HttpPostString(String path) {
		super(path);
		init();
	}
	
	private void init()
	{
		this.setType(Type.POST);
		this.setLoadListenStream(this);
	}

	@Override
	public void start_load_stream() {
		if(load_listen_string!=null)
			load_listen_string.start_load_string();
	}

	@Override
	public void loaded_stream(InputStream is) {
		
		// If conversion throws, the listener hears of it through load_deafalt_string.
		try {
			// With no listener set, the stream is not read at all and the event is silently
			// dropped.
			if(load_listen_string!=null)
				load_listen_string.loaded_string(StreamManage.inputStream2String(is,getCharset()));
		} catch (Exception e) {
			load_deafalt_stream("数据流转化错误");
		}
	}

	@Override
	public void load_deafalt_stream(String string) {
		if(load_listen_string!=null)
			load_listen_string.load_deafalt_string(string);
	}

	public void setLoad_listen_string(LoadListenString load_listen_string) {
		this.load_listen_string = load_listen_string;
	}
}
