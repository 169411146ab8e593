/*
 * Shows the page named in the intent extras in a WebView with JavaScript on and no bridge. A
 * shared progress dialog follows each page load, and an annotated back view closes the screen.
 */
package com.qp.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qp.QPSdkManager;
import com.qp.annotation.Annotation;
import com.qp.base.BaseActivity;
import com.qp.dialog.ProgressDialog;
import com.qp.util.Constant;

/**
 * 充值协议
 */
public class WebAgreementActivity extends BaseActivity {
	private String url;
	private static final String NAME_SPASE = "qpsdk";

	@Annotation(id = "qp_web_agreement")
	private WebView webView;
	
	@Annotation(id = "qp_web_agreement_back", is_click = true)
	private View qp_web_agreement_back;
	
	private ProgressDialog progressDialog;

	@Override
	public String layout() {
		return "qp_web_agreement_layout";
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void set_context(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		progressDialog = QPSdkManager.get_sdk_manager().getProgressDialog();
		// The extras are read without a presence check.
		url = bundle.getString(Constant.WEB_URL);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient());
		loadurl(webView, url);
	}

	@Override
	public void onClick(View v) {
		// Reached because is_click on the back view makes AnnotationPars register this activity as
		// its click listener; the id is resolved by name through resUtil.
		if (v.getId() == resUtil.id("qp_web_agreement_back")) {
			finish();
			// Dismisses the dialog in case a page load left it showing.
			progressDialog.dismiss();
		}
	}


	/**
	 * Only drives the progress dialog; links are not overridden, so they load in this same view.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 加载网络路径
	 */
	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

}
