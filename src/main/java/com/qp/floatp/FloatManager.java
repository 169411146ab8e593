/*
 * Shows and removes a FloatView over the given Activity, with a flag that keeps repeated show
 * calls from queueing more than one pending show.
 */
package com.qp.floatp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.qp.util.XHLog;
import com.qp.view.FloatView;

public class FloatManager
{
	private static final String TAG = FloatManager.class.getName();

	private FloatView floatView;

	private boolean show = false;

	private static final int SHOW = 0x00;

	/**
	 * Built without a Looper, so it binds to the thread that constructs FloatManager; the view
	 * appears when that thread's queue reaches the message, not during show().
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case SHOW:
				floatView.show();
				break;

			default:
				break;
			}
		}
	};

	public FloatManager(Activity activity)
	{
		floatView = new FloatView(activity);
	}

	public void show()
	{
		if (!show)
		{
			XHLog.e(TAG, "show");
			show = true;
			handler.sendEmptyMessage(SHOW);
		}
	}

	/**
	 * Removes the view directly rather than through the handler, and drops a show not yet handled.
	 */
	public void dismiss()
	{
		if (show)
		{
			handler.removeMessages(SHOW);
			floatView.removeView();
			show = false;
		}
	}
}
