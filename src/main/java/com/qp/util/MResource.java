/*
 * Looks up a resource id by type and name in the context's own package; getIdentifier returns 0
 * when no such resource exists.
 */
package com.qp.util;

import android.content.Context;

/**
 * 按名字获取资源 id
 */
public class MResource {
	/**
	 * @param className
	 *            资源类型，如 layout、id、drawable、style
	 */
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
