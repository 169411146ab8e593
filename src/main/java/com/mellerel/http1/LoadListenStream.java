/*
 * Stream-level request callbacks; the two string request classes implement it and forward each
 * event as a LoadListenString call.
 */
package com.mellerel.http1;

import java.io.InputStream;

public interface LoadListenStream extends com.qp.http.LoadListenStream {
	/**
	 * 加载开始时调用
	 */
	public void start_load_stream();

	/**
	 * 加载完成时调用，传入返回的数据流
	 */
	public void loaded_stream(InputStream result);

	/**
	 * 加载异常时调用，传入错误信息
	 */
	public void load_deafalt_stream(String erro);
}
