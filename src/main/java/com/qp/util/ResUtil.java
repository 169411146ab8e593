/*
 * Static holder that wraps MResource with one fixed context to give layout, id and style lookups
 * by name.
 */
package com.qp.util;

import android.content.Context;

/**
 * 按名字获取本应用的资源 id，使用前先调用 {@link #init(Context)}
 */
public class ResUtil {
	private static ResUtil res_util;
	private Context context;

	private ResUtil(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// Each call replaces the instance, and get_res_util returns null before the first call.
		res_util = new ResUtil(context);
	}

	public static ResUtil get_res_util() {
		return res_util;
	}

	public int layout(String name) {
		return MResource.getIdByName(context, "layout", name);
	}

	public int id(String name) {
		return MResource.getIdByName(context, "id", name);
	}

	public int style(String name) {
		return MResource.getIdByName(context, "style", name);
	}
}
