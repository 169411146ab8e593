/*
 * Reads the stream to its end in 4 KB chunks into memory and decodes the whole buffer at once, so
 * a multi-byte character split across chunks still decodes; the stream is not closed here.
 */
package com.qp.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamManage {
	/**
	 * 读完数据流并按 charset 转为文本
	 */
	public static String inputStream2String(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = is.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		return out.toString(charset);
	}
}
