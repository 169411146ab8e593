/*
 * LinearLayout base implementing Base that keeps resUtil and HTTP helpers. layout() returns null
 * here, so set_context throws unless a subclass names a layout. set_context inflates nothing: it
 * fills annotated fields from views already under this layout and recreates the request list.
 */
package com.qp.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.qp.annotation.AnnotationPars;
import com.qp.http.Http;
import com.qp.http.HttpManager;
import com.qp.util.ResUtil;
import com.qp.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义线性布局
 */
public class BaseLinearLayout extends LinearLayout implements Base {
	protected Context context;
	private static final String TAG = BaseLinearLayout.class.getName();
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
	public BaseLinearLayout(Context context, boolean is_application_c) {
		// The same context choice is passed to LinearLayout and stored.
		super(is_application_c ? context.getApplicationContext() : context);
		this.context = is_application_c ? context.getApplicationContext() : context;
		init(is_application_c);
	}

	private void init(boolean is_application_c) {
		resUtil = ResUtil.get_res_util();
		https = new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public String layout() {
		// With this default, set_context throws.
		return null;
	}

	@Override
	public View find_id(String id) {
		// Searches only this layout's own descendants.
		return findViewById(resUtil.id(id));
	}

	@Override
	public void set_context(Bundle savedInstanceState) {
		// Re-fetches resUtil and replaces the list and manager set in init, dropping any requests
		// recorded earlier.
		resUtil = ResUtil.get_res_util();
		String layout = layout();
		if (Util.isEmpty(layout)) {
			throw new RuntimeException("布局不能为空");
		}
		AnnotationPars.pars(this);
		https = new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
	}
	
	
}
