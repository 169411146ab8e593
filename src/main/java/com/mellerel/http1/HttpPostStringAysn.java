/*
 * Runs a POST request through the Http base class and hands its outcome to a LoadListenString on
 * the main thread. Acting as its own stream listener, it decodes the response stream into text and
 * posts start, text and error messages to a Handler on the main Looper. That Handler calls the
 * matching string callback.
 */
package com.mellerel.http1;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

public class HttpPostStringAysn extends Http implements LoadListenStream {
	LoadListenString loadListenString;

	public LoadListenString getLoadListenString() {
		return loadListenString;
	}

	public void setLoadListenString(LoadListenString loadListenString) {
		this.loadListenString = loadListenString;
	}

	public HttpPostStringAysn(String path) {
		super(path);
		setType(Type.POST);
		// Without this registration the stream events would not reach send_start, send_string or
		// send_err.
		setLoadListenStream(this);
	}

	public HttpPostStringAysn(String path, Map<String, Object> params) {
		super(path, params);
		setType(Type.POST);
		setLoadListenStream(this);
	}

	@Override
	public void start_load_stream() {
		send_start();
	}

	@Override
	public void loaded_stream(InputStream is) {
		try {
			// Any exception while reading or decoding becomes the same fixed error message, so the
			// listener never sees partial text.
			send_string(StreamManage.inputStream2String(is, getCharset()));
		} catch (Exception e) {
			send_err("数据流转化错误");
		}

	}

	@Override
	public void load_deafalt_stream(String string) {
		send_err(string);
	}

	/**
	 * 开始通知
	 */
	static final int _START = 1;
	/**
	 * 数据通知
	 */
	static final int _LOADED = 2;
	/**
	 * 异常通知
	 */
	static final int _ERR = 3;

	Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are handled in the order they were posted on the main thread, so start
			// precedes the result; if no listener is set when a message is handled, that message
			// is lost.
			if (loadListenString != null) {
				switch (msg.what) {
				case _START:
					loadListenString.start_load_string();
					break;
				case _LOADED:
					loadListenString.loaded_string((String) msg.obj);
					break;
				case _ERR:
					loadListenString.load_deafalt_string((String) msg.obj);
					break;
				}
			}
		}
	};

	/**
	 * 发送开始消息
	 */
	void send_start() {
		Message msg = new Message();
		msg.what = _START;
		handler.sendMessage(msg);
	}

	/**
	 * 发送错误消息
	 */
	void send_err(String erro) {
		Message msg = new Message();
		msg.what = _ERR;
		msg.obj = erro;
		handler.sendMessage(msg);
	}

	/**
	 * 发送文本消息
	 */
	void send_string(String string) {
		Message msg = new Message();
		msg.what = _LOADED;
		msg.obj = string;
		handler.sendMessage(msg);
	}
}
