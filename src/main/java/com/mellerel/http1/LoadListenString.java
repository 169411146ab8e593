/*
 * String-level callbacks that the request classes' Handlers invoke on the main thread.
 */
package com.mellerel.http1;

public interface LoadListenString {
	/**
	 * 加载开始时调用
	 */
	public void start_load_string();

	/**
	 * 加载完成时调用，传入返回的文本
	 */
	public void loaded_string(String result);

	/**
	 * 加载异常时调用，传入错误信息
	 */
	public void load_deafalt_string(String erro);
}
