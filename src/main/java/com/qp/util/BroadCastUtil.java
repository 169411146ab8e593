/*
 * Keeps the context given to init so that code without one can broadcast; init must run first.
 */
package com.qp.util;

import android.content.Context;
import android.content.Intent;

/**
 * 向游戏发送结果广播
 */
public class BroadCastUtil {
	private static Context context;

	public static void init(Context context) {
		BroadCastUtil.context = context;
	}

	public static void send_broadcast(Intent intent) {
		send_broadcast(context, intent);
	}

	public static void send_broadcast(Context context, Intent intent) {
		context.sendBroadcast(intent);
	}
}
