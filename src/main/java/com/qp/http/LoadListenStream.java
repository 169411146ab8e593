/*
 * Callbacks through which an Http request reports its start, its raw response stream, or a failure
 * message.
 */
package com.qp.http;

import java.io.InputStream;

public interface LoadListenStream {
	/**
	 * 在数据流返回之前调用
	 */
	public void start_load_stream();
	
	/**
	 * 当http返回的stream到用户
	 */
	public void loaded_stream(InputStream is);
	
	/**
	 * 请求失败的时候返回数据
	 */
	public void load_deafalt_stream(String result);
	
}
