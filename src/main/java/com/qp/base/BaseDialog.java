/*
 * Dialog base shared by the SDK's popups. The constructor picks the context, reads the screen size
 * once and sets a non-cancelable window. onCreate inflates the named layout, fills annotated
 * fields and calls set_context. show and dismiss are synchronized and guarded by isShowing, so
 * start_animation and stop_animation run once per change of visibility. dismiss also shuts down
 * requests sent through submit, and every startActivity overload launches from the SDK manager's
 * activity.
 */
package com.qp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.qp.QPSdkManager;
import com.qp.annotation.AnnotationPars;
import com.qp.http.Http;
import com.qp.http.HttpManager;
import com.qp.util.ResUtil;
import com.qp.util.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDialog extends Dialog implements Base {
	/**
	 * Either the given context or its application context. It is also used to inflate the layout
	 * and to build intents.
	 */
	protected Context context;
	private static final String TAG = BaseDialog.class.getName();
	protected Window window;
	// 屏幕的宽度 高度 及其一半
	protected int window_width, window_heigth, window_width2, window_heigth2;
	protected ResUtil resUtil;
	private HttpManager httpManager;
	private List<Http> https;

	protected View view;// element base
	
	
	/**
	 * 
	 * @param context
	 * @param is_application_c
	 *            context是否是application的context
	 */
	public BaseDialog(Context context, boolean is_application_c) {
		// The same context choice is passed to Dialog and stored, so the window and the inflation
		// use one context.
		super(is_application_c ? context.getApplicationContext() : context, ResUtil.get_res_util().style("qp_sdk_dialog"));
		this.context = is_application_c ? context.getApplicationContext() : context;
		init(is_application_c);
	}

	public void destoryFloat() {
		
	}

	/**
	 * 初始化
	 */
	private void init(boolean is_application_c) {
		window = getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read only here, at construction.
		window_heigth = wm.getDefaultDisplay().getHeight();
		window_width = wm.getDefaultDisplay().getWidth();
		window_width2 = window_width >> 1;
		window_heigth2 = window_heigth >> 1;
		resUtil = ResUtil.get_res_util();
		https = new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
		// Back and outside touches do not close the dialog; only dismiss does.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}


	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	/**
	 * 动画 开始
	 */
	protected abstract void start_animation();

	/**
	 * 动画 结束
	 */
	protected abstract void stop_animation();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String layout = layout();
		if (Util.isEmpty(layout)) {
			throw new RuntimeException("布局不能为空");
		}
		// Kept in view so that subclasses can reach the root.
		view = View.inflate(context, resUtil.layout(layout), null);
		setContentView(view);
		AnnotationPars.pars(this);
		set_context(savedInstanceState);
	}

	@Override
	public final View find_id(String id) {
		return findViewById(resUtil.id(id));
	}

	@Override
	public synchronized void dismiss() {
		if (isShowing()) {
			super.dismiss();
			for (Http http : https) {
				httpManager.shutdownNow(http);
			}
			stop_animation();
		}
	}
	
	public void submit(Http http)
	{
		https.add(http);
		httpManager.submit(http);
	}
	
	/**
	 * activity跳转 通过class name
	 * @param class_name
	 */
	public void startActivity(String class_name)
	{
		// The class is looked up inside the host app's package; null is ignored.
		if (class_name != null) {
			ComponentName componentName = new ComponentName(context.getPackageName(), class_name);
			Intent intent = new Intent();
			intent.setComponent(componentName);
			startActivity(intent);
		}
	}
	
	/**
	 * activity跳转
	 * @param cl
	 */
	public void startActivity(Class<? extends Activity> cl)
	{
		if (cl != null) {
			Intent intent = new Intent(context, cl);
			startActivity(intent);
		}
	}
	
	/**
	 * activity跳转
	 * @param intent
	 */
	public void startActivity(Intent intent)
	{
		if (intent != null) {
			// Launched from the activity held by the SDK manager rather than this.context, which
			// may be the application context.
			QPSdkManager.get_sdk_manager().getActivity().startActivity(intent);
		}
	}

	@Override
	public synchronized void show() {
		if (!isShowing()) {
			super.show();
			start_animation();
		}
	}
}
