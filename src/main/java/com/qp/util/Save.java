/*
 * Keeps users in a private SharedPreferences file: each user's JSON is stored under user_ plus
 * their uid, and current_uid points to the active user. SdkManager saves a user on login or
 * register and deletes one on logout or cancellation.
 */
package com.qp.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存登录过的用户，按 uid 存放用户的 json，并记住当前用户
 */
public class Save {
	private static final String CURRENT = "current_uid";
	private static Save save;
	private SharedPreferences preferences;

	private Save(Context context) {
		preferences = context.getSharedPreferences("qp_sdk_user", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		save = new Save(context);
	}

	public static Save getSave() {
		return save;
	}

	/** 保存用户并设为当前用户 */
	public void save_user(JSONObject user) {
		String uid = user.optString("uid");
		// One apply writes both entries asynchronously; for uid 42, the JSON goes under user_42
		// and current_uid becomes 42.
		preferences.edit().putString("user_" + uid, user.toString()).putString(CURRENT, uid).apply();
	}

	/** 当前用户，没有时为空的 json */
	public JSONObject get_user() {
		String uid = preferences.getString(CURRENT, "");
		try {
			// A missing or unreadable entry yields an empty object, never null.
			return new JSONObject(preferences.getString("user_" + uid, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public void delete_user(String uid) {
		SharedPreferences.Editor editor = preferences.edit().remove("user_" + uid);
		// The pointer is cleared only when the deleted user is the current one; other stored users
		// are untouched.
		if (uid.equals(preferences.getString(CURRENT, ""))) {
			editor.remove(CURRENT);
		}
		editor.apply();
	}
}
