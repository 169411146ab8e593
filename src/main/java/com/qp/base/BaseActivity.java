/*
 * Activity base that inflates the layout named by layout(), fills annotated fields, hands off to
 * set_context, and shuts down HTTP requests started through submit when destroyed.
 */
package com.qp.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.qp.annotation.AnnotationPars;
import com.qp.http.Http;
import com.qp.http.HttpManager;
import com.qp.util.ResUtil;
import com.qp.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * activity的基类
 */
public abstract class BaseActivity extends Activity implements Base {
	protected ResUtil resUtil;
	/**
	 * Grows with each submit and is never cleared; onDestroy shuts down every entry.
	 */
	private List<Http> https;
	private HttpManager httpManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resUtil = ResUtil.get_res_util();
		// The content view is set before AnnotationPars, which searches it. https and httpManager
		// are ready before set_context, so subclasses can use their views and submit requests
		// there.
		String layout = layout();
		if (Util.isEmpty(layout)) {
			throw new RuntimeException("布局不能为空");
		}
		setContentView(resUtil.layout(layout));
		AnnotationPars.pars(this);
		https = new ArrayList<Http>();
		httpManager = HttpManager.getHttpManager();
		set_context(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public View find_id(String id) {
		return findViewById(resUtil.id(id));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (Http http : https) {
			httpManager.shutdownNow(http);
		}
	}
	
	public void submit(Http http)
	{
		https.add(http);
		httpManager.submit(http);
	}
}
