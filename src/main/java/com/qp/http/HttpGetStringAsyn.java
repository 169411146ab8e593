/*
 * Runs a GET request through the base Http class and posts its start, text and failure events to
 * the main thread, where a LoadListenString receives them. The send_ helpers turn stream callbacks
 * from Http into Messages. The Handler bound to the main Looper reads each message's what code and
 * calls the listener, with the text or error carried in msg.obj.
 */
package com.qp.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.util.Map;

/**
 * 使用GET方式请求http<br>
 * 用户实现该类，可以直接得到http请求的String
 * 
 */
public class HttpGetStringAsyn extends Http implements LoadListenStream {

	/**
	 * Message codes for the three listener callbacks; each send_ helper sets one and the Handler
	 * switches on it.
	 */
	static final int _START = 0x01,
			_LOADED = 0x02,
			_ERR = 0x03;

	LoadListenString loadListenString;
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The listener is read when the message is handled, so one set after the request
			// starts still gets events already posted; with none set, messages are dropped.
			if (loadListenString != null)
				switch (msg.what) {
					case _START:
						loadListenString.start_load_string();
						break;
					case _ERR:
						loadListenString.load_deafalt_string((String) msg.obj);
						break;
					case _LOADED:
						loadListenString.loaded_string((String) msg.obj);
						break;
					default:
						break;
				}
		}
	};

	/**
	 * 构造执行GET请求
	 * 
	 * @param path
	 * @param params
	 */
	public HttpGetStringAsyn(String path, Map<String, Object> params) {
		super(path, params);
		this.setType(Type.GET);
		this.setLoadListenStream(this);
	}

	/**
	 * 构造GEt请求，无参数
	 * 
	 * @param path
	 */
	public HttpGetStringAsyn(String path) {
		super(path);
		this.setType(Type.GET);
		this.setLoadListenStream(this);
	}

	public LoadListenString getLoadListenString() {
		return loadListenString;
	}

	/**
	 * 设置请求返回的字符串监听
	 * 
	 * @param loadListenString
	 */
	public void setLoadListenString(LoadListenString loadListenString) {
		this.loadListenString = loadListenString;
	}

	@Override
	public void start_load_stream() {
		send_start();
	}

	@Override
	public void loaded_stream(InputStream is) {
		// Conversion runs on the delivering thread even when no listener is set, and a conversion
		// failure becomes an error message instead.
		try {
			send_string(StreamManage.inputStream2String(is, getCharset()));
		} catch (Exception e) {
			send_err("数据流转化错误");
		}
	}

	@Override
	public void load_deafalt_stream(String string) {
		send_err(string);
	}

	void send_start() {
		Message mgs = new Message();
		mgs.what = _START;
		handler.sendMessage(mgs);
	}

	void send_err(String erro) {
		Message mgs = new Message();
		mgs.what = _ERR;
		mgs.obj = erro;
		handler.sendMessage(mgs);
	}

	void send_string(String string) {
		Message mgs = new Message();
		mgs.what = _LOADED;
		mgs.obj = string;
		handler.sendMessage(mgs);
	}
}
