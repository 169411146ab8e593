/*
 * Same three callbacks as LoadListenStream, with the response already turned into a String.
 */
package com.qp.http;

public interface LoadListenString {
	/**
	 * 在数据流返回之前调用
	 */
	public void start_load_string();
	
	/**
	 * 当http返回的String到用户
	 */
	public void loaded_string(String string);
	
	/**
	 * 请求失败的时候返回数据
	 */
	public void load_deafalt_string(String result);
	
}
