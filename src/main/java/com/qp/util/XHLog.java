/*
 * Forwards a tag and message unchanged to Android's error-level log.
 */
package com.qp.util;

import android.util.Log;

public class XHLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
