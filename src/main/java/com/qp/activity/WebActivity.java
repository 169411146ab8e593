/*
 * Shows a web page in a WebView and turns calls from that page into SDK broadcasts. set_context
 * builds the address from the intent extras, adding optional params as a query string. It records
 * the starting host, installs the JavaScript bridge and the page client, then loads the page. The
 * client hands app-scheme links to the system and records each page's URL in pageUrl. The payment
 * and logout bridge methods act only while that page's host matches the starting host. finish
 * sends a payment-cancel broadcast when the user leaves the payment page before reaching a result
 * page.
 */
package com.qp.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qp.QPSdkManager;
import com.qp.annotation.Annotation;
import com.qp.base.BaseActivity;
import com.qp.dialog.ProgressDialog;
import com.qp.http.Http;
import com.qp.util.BroadCastUtil;
import com.qp.util.Constant;
import com.qp.util.Save;
import com.qp.util.XHLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * web操作
 */
public class WebActivity extends BaseActivity {
	/**
	 * Starts as the requested address with any query appended. shouldOverrideUrlLoading then
	 * overwrites it with each link it intercepts, and onBackPressed and finish test it against the
	 * payment result pages.
	 */
	private String url;
	private static final String TAG = WebActivity.class.getName();
	private static final String NAME_SPASE = "qpsdk";
	/**
	 * Optional map taken from the extras. It is appended to the address as a query string, and
	 * finish reads its payment-info entry for the cancel message.
	 */
	private Map<String, Object> params;
	/**
	 * Host of the final starting address, worked out once in set_context and compared against by
	 * isFromOriginHost.
	 */
	private String originHost;
	/**
	 * Written on the UI thread in onPageStarted and read by bridge methods, which WebView calls
	 * off the UI thread; volatile makes the latest write visible to them.
	 */
	private volatile String pageUrl;
	
	/**
	 * Filled in by AnnotationPars during BaseActivity.onCreate, before set_context runs.
	 */
	@Annotation(id = "qp_web_webView")
	private WebView webView;

	private ProgressDialog progressDialog;

	@Override
	public String layout() {
		return "qp_web_layout";
	}

	/**
	 * The bridge and the client are installed before loadurl so that they cover the first page.
	 * params are appended before originHost is taken, so the host comes from the final address;
	 * for example, address u with {k=v} becomes u + "?" + Http.map2url(params).
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void set_context(Bundle savedInstanceState) {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || !bundle.containsKey(Constant.WEB_URL)) {
			throw new RuntimeException("没有请求的网络路径");
		}
		url = bundle.getString(Constant.WEB_URL);
		if (bundle.containsKey(Constant.WEB_PARAMS)) {
			// Unchecked cast: the extra has to be a Serializable Map with String keys.
			params = (Map<String, Object>) bundle
					.getSerializable(Constant.WEB_PARAMS);
		}
		progressDialog = QPSdkManager.get_sdk_manager().getProgressDialog();
		webView.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge methods through a global object with this name.
		webView.addJavascriptInterface(new JavascriptInterface(this), NAME_SPASE);
		webView.setWebViewClient(new MyWebViewClient());
		if (params != null) {
			url = url+"?"+Http.map2url(params);
		}
		originHost = Uri.parse(url).getHost();
		loadurl(webView, url);
		XHLog.e(TAG, url);
	}

	/**
	 * 当前页面是否与最初加载的页面同一主机
	 */
	private boolean isFromOriginHost() {
		// Returns false before any page has started. When both hosts are null it returns true, and
		// hosts that differ only in letter case match.
		String current = pageUrl;
		if (current == null) {
			return false;
		}
		String host = Uri.parse(current).getHost();
		return originHost == null ? host == null : originHost.equalsIgnoreCase(host);
	}


	private class MyWebViewClient extends WebViewClient {
		@SuppressLint("ShowToast")
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Every intercepted link is stored before the scheme test, so url holds the last
			// navigation attempt even when another app handles it.
			WebActivity.this.url = url;
			try {
				// 支付等外部应用的跳转交给系统处理
				if (url.startsWith("weixin://") || url.startsWith("alipays://")
						|| url.startsWith("intent://")
						|| url.startsWith("mqqapi://")
						|| url.startsWith("tel:")) {
					// Links with these schemes open in another app as an ACTION_VIEW intent on the
					// link itself.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					if (url.startsWith("intent://")) {
						intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// 网页给的 intent 只交给可从浏览器打开的外部应用
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						// The selector is cleared as well because Android resolves a set selector
						// in place of the intent itself.
						intent.setSelector(null);
					}
					startActivity(intent);
					return true;
				}
			} catch (Exception e) {
				// 没有能处理的应用时留在当前页面
				return true;
			}
			// Other links go to the default handling, which lets the WebView load them itself.
			return super.shouldOverrideUrlLoading(webView, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Set when each load begins, so bridge calls from the new page are checked against
			// that page's own host.
			pageUrl = url;
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}
	}

	/**
	 * Bridge methods call finish from a WebView thread, and WebView methods have to run on the UI
	 * thread, so the check and the real finish are posted there. The dialog is dismissed at once
	 * on the calling thread.
	 */
	@Override
	public void finish() {
		// 支付回调
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				XHLog.e(TAG, webView.getUrl());
				// 取消充值
				if (webView.getUrl().startsWith("http://v.payhost.example/sdkandroid/paynew")) {
					if (!url.startsWith("http://v.payhost.example/sdkandroid/pay_success") && !url.startsWith("http://v.payhost.example/sdkandroid/pay_fail")) {
						Intent intent = new Intent(Constant.PAY_FAILURE_ACTION);
						XHLog.e(TAG, params.get(Constant.PAY_INFO).toString());
						intent.putExtra(Constant.BROADCAST_MSG,"{\"code\":1002 ,\"message\":\"取消充值\",\"orderNo\":\"order_no\"}".replace("order_no", params.get(Constant.PAY_INFO).toString()));
						BroadCastUtil.send_broadcast(intent);
					}
				}
				super_finish();
			}
		});
		progressDialog.dismiss();
	}
	
	/**
	 * Lets the anonymous Runnable reach Activity.finish, which it cannot call through super
	 * directly.
	 */
	private void super_finish()
	{
		super.finish();
	}

	/**
	 * On a result page, back leaves at once. Otherwise back rewinds the whole history to the first
	 * page in one press, and it leaves only when there is no history.
	 */
	@Override
	public void onBackPressed() {
		XHLog.e(TAG, "onBackPressed");
		// 支付
		if (url.startsWith("http://v.payhost.example/sdkandroid/pay_success") || url.startsWith("http://v.payhost.example/sdkandroid/pay_fail")) {
			super.onBackPressed();
		} else {
			if (webView.canGoBack()) {
				while (webView.canGoBack()) {
					webView.goBack();
				}
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * 加载网络路径
	 */
	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	/**
	 * 供网页调用的接口
	 */
	private class JavascriptInterface {
		/**
		 * Used as the sender context for the logout broadcast.
		 */
		private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
		}
		
		
		/**
		 * 更改 账号改变回调
		 * @param oldUsername
		 * @param newUsername
		 */
		@android.webkit.JavascriptInterface
		public void onAccountChange(String oldUsername, String newUsername) {
			
		}
		
		/**
		 * 更改 自动登录改变回调
		 * @param autoLogin
		 * 
		 */
		@android.webkit.JavascriptInterface
		public void onAutoLoginChange(boolean autoLogin) {
			
		}
		
		@android.webkit.JavascriptInterface
		public void back2Game() {
			// Goes through the overridden finish, so the payment-cancel check still runs.
			finish();
		}
		
		@android.webkit.JavascriptInterface
		public void bindMobile() {
			finish();
		}
		
		/**
		 * 注销
		 */
		@android.webkit.JavascriptInterface
		public void logout(String uid, String username) {
			// Ignored unless the current page is on the starting host. The stored user is deleted,
			// and LOGOUT_SUCCESS is broadcast with the username escaped by JSONObject.quote (a"b
			// becomes "a\"b").
			if (!isFromOriginHost()) {
				return;
			}
			Save.getSave().delete_user(uid);
			Intent intent = new Intent(Constant.LOGOUT_SUCCESS);
			intent.putExtra(Constant.BROADCAST_MSG, "{\"uid\":"+uid+",\"username\":"+JSONObject.quote(username)+"}");
			BroadCastUtil.send_broadcast(context, intent);
			finish();
		}
		
		/**
		 * token过期时按注销处理
		 */
		@android.webkit.JavascriptInterface
		public void tokenExpired(String uid, String username) {
			// Uses the same host check and broadcast as logout, and also closes the activity.
			logout(uid, username);
		}
		
		
		/**
		 * 充值成功回调
		 * @param orderNo 订单号
		 */
		@android.webkit.JavascriptInterface
		public void onPaymentSuccess(String orderNo) {
			// Broadcasts code 1000 with the order number in place of the placeholder. The activity
			// stays open.
			if (!isFromOriginHost()) {
				return;
			}
			XHLog.e(TAG, orderNo);
			Intent intent = new Intent(Constant.PAY_SUCCESS_ACTION);
			intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1000,\"message\":\"充值成功\",\"orderNo\":\"order_no\"}".replace("order_no", orderNo));
			BroadCastUtil.send_broadcast(intent);
		}
		
		/**
		 * 充值失败回调
		 * @param orderNo 订单号, 为"0"时表示未创建订单
		 */
		@android.webkit.JavascriptInterface
		public void onPaymentError(String orderNo) {
			if (!isFromOriginHost()) {
				return;
			}
			XHLog.e(TAG, orderNo);
			Intent intent = new Intent(Constant.PAY_FAILURE_ACTION);
			// "0" means no order was created: it sends code 1003 without an order number. Any
			// other value sends code 1001 with the order number.
			if (orderNo.equals("0")) {
				intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1003 ,\"message\":\"请创建订单号\"}");
			} else {
				intent.putExtra(Constant.BROADCAST_MSG, "{\"code\":1001 ,\"message\":\"充值失败\",\"orderNo\":\"order_no\"}".replace("order_no", orderNo));
			}
			BroadCastUtil.send_broadcast(intent);
		}
		
		/**
		 * Accepts the call and does nothing.
		 */
		@android.webkit.JavascriptInterface
		public void showDialog(String message) {
			
		}
	}

}
