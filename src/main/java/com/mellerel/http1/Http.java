/*
 * Lets requests submitted to the second manager, as SdkManager.post does, report their completion
 * back to that same manager.
 */
package com.mellerel.http1;

import java.util.Map;

/**
 * com.qp.http 的请求，结束后通知本包的 {@link HttpManager}
 */
public abstract class Http extends com.qp.http.Http {
	public Http(String path) {
		super(path);
	}

	public Http(String path, Map<String, Object> params) {
		super(path, params);
	}

	@Override
	protected void next() {
		HttpManager.getHttpManager().next(this);
	}
}
