/*
 * Draws a floating SDK icon in its own window through WindowManager. Dragging moves the window,
 * and releasing after a drag slides it to the nearer screen edge in 18 ms handler steps. A tap
 * opens the SDK menu dialog instead. Three one-shot Timers run the idle behaviour: 3 s at an edge
 * darkens the icon, 2 s later half of it slides past the edge, and a third timer toggles the side
 * panel. Timer tasks run off the UI thread, so they only post messages to mHandler, which does all
 * view changes. show() must attach the window before any move, and removeView() undoes it.
 */
package com.qp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qp.QPSdkManager;
import com.qp.annotation.Annotation;
import com.qp.base.BaseLinearLayout;
import com.qp.util.MResource;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends BaseLinearLayout implements View.OnTouchListener {
	private WindowManager mWindowManager;
	/**
	 * One params object is reused for every addView and updateViewLayout call; its x and y hold
	 * the current window position.
	 */
	private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	private TimerTask timerTask;
	private Timer timer;
	private TimerTask timerTaskView;
	private Timer timerView;
	/**
	 * downX/downY hold the touch offset inside the view at ACTION_DOWN; subtracting them from raw
	 * coordinates keeps the finger on the same spot of the icon while dragging.
	 */
	private int downX;
	private int downY;
	private String TAG = FloatView.class.getName();
	@Annotation(id = "sdk_ico")
	private ImageView mIcoView;
	@Annotation(id = "ll_layout_left")
	private View mLeftView;
	/**
	 * Pixels moved per SLIDE_TO_SIDE step.
	 */
	private int defaultSpeed = 20;
	private int mViewWidth;
	private int mViewHeiht;
	private int screenWidth;
	private int screenHeight;

	private int oldRawX;
	private int oldRawY;
	private boolean isHide;
	/**
	 * True once a touch passes the 10 px threshold. It tells a drag from a tap on release and
	 * stops the 3 s timer from darkening the icon mid-drag.
	 */
	private boolean isMove = false;
	private int defaultResource;
	private int darkResource;
	private boolean isRight = false;
	private Activity mActivity;
	private View popupView = null;
	private Timer secondTimer;
	private TimerTask secondTask;
	/**
	 * Guards show() so the view is not added to the window manager twice; removeView() sets it
	 * back.
	 */
	private boolean canShow = true;

	private static final int KEEP_TO_SIDE = 0;
	private static final int HIDE = 1;
	private static final int SLIDE_TO_SIDE = 2;
	private static final int CONTROL_ICO = 3;

	/**
	 * Created without a Looper argument, so it binds to the thread constructing the view; Timer
	 * threads post here to reach that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEEP_TO_SIDE:
				mIcoView.setImageResource(darkResource);
				cancelTimerCount();
				startSecondTimerCount();
				break;
			case HIDE:
				cancelSecondTimerCount();
				if (isRight) {
					// Places half the icon beyond the edge: with screenWidth 1080 and mViewWidth
					// 100, x becomes 1030 on the right or -50 on the left.
					moveHalfView(screenWidth - mViewWidth / 2);
				} else {
					moveHalfView(-mViewWidth / 2);
				}
				break;
			case SLIDE_TO_SIDE:
				// Direction comes from which half of the screen x is in. With screenWidth 1080 and
				// mViewWidth 100, x = 700 is at or past 540, so it moves right by 20 per step
				// until clamped at 980.
				int x = msg.arg1;
				int xMiddle = screenWidth / 2;
				if (xMiddle > x) {
					isRight = false;
					x -= defaultSpeed;
					if (x < 0) {
						x = 0;
					}
				} else {
					isRight = true;
					x += defaultSpeed;
					if (x > screenWidth - mViewWidth) {
						x = screenWidth - mViewWidth;
					}
				}
				moveView(x, msg.arg2);
				// The chain stops once x hits 0 or the right limit; moveView at that edge has
				// already started the 3 s darken timer.
				if (x < screenWidth - mViewWidth && x != 0) {
					Message message = new Message();
					message.what = SLIDE_TO_SIDE;
					message.arg1 = x;
					message.arg2 = msg.arg2;
					message.obj = msg.obj;
					mHandler.sendMessageDelayed(message, 18);
				}
				break;
			case CONTROL_ICO:
				controlIco();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Full measured width of the inflated popup; zero until the first pre-draw pass records it.
	 */
	private int mRightWidth = 0;

	public FloatView(Context context) {
		super(context, true);
		setOnTouchListener(this);
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException.
		mActivity = (Activity) context;
		popupView = View.inflate(context, MResource.getIdByName(context, "layout", "qp_float_layout"), null);
		initView(popupView);
		addView(popupView);
		defaultResource = MResource.getIdByName(context, "drawable", "qp_float_btn_hide_icon");
		darkResource = MResource.getIdByName(context, "drawable", "qp_float_btn_show_icon");
		setOnTouchListener(this);
		setWindowManager(context);
	}

	public void setWindowManager(Context context) {
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		windowManagerParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// NOT_FOCUSABLE leaves key input with the activity; NOT_TOUCH_MODAL lets touches outside
		// this small window reach the windows behind it.
		windowManagerParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		// LEFT|TOP gravity makes params x and y offsets from the screen's top-left corner, which
		// all the clamping below assumes.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void show() {
		if (canShow) {
			canShow = false;
			mWindowManager.addView(this, windowManagerParams);
			// Starts the 3 s idle countdown right after attaching.
			startTimerCount();
		}
	}

	public void removeView() {
		// Only detaches when attached. It cancels all three timers and drops the messages already
		// posted, so none later works on a removed view.
		if (getParent() != null) {
			canShow = true;
			mWindowManager.removeView(this);
			cancelTimerCount();
			cancelSecondTimerCount();
			cancelTimerViewCount();
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		super.onItemClick(adapterView, view, pos, id);
	}

	@Override
	public String layout() {
		return super.layout();
	}

	@Override
	public View find_id(String id) {
		return super.find_id(id);
	}

	@Override
	public void set_context(Bundle savedInstanceState) {
		super.set_context(savedInstanceState);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sizes are re-read on every touch, so clamping uses the icon's real laid-out size.
		mViewWidth = mIcoView.getWidth();
		mViewHeiht = mIcoView.getHeight();
		oldRawX = (int) event.getRawX();
		oldRawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			cancelTimerCount();
			cancelTimerViewCount();
			cancelSecondTimerCount();
			mIcoView.setImageResource(defaultResource);
			break;
		case MotionEvent.ACTION_MOVE:
			int xMove = (int) (Math.abs(event.getX() - downX));
			int yMove = (int) (Math.abs(event.getY() - downY));
			if (xMove > 10 || yMove > 10) {
				// Dragging is allowed only while the side panel is GONE; with it open, moves are
				// ignored.
				if (mLeftView.getVisibility() == View.GONE) {
					cancelTimerCount();
					cancelTimerViewCount();
					cancelSecondTimerCount();
					isMove = true;
					int x = oldRawX - downX;
					int y = oldRawY - downY;
					if (x < 0) {
						x = 0;
					}
					if (x > screenWidth - mViewWidth) {
						x = screenWidth - mViewWidth;
					}
					if (y < 0) {
						y = 0;
					}
					// The bottom limit leaves an extra half icon-width of margin, e.g.
					// screenHeight 1920, height 100, width 100 gives a maximum y of 1770.
					if (y > screenHeight - mViewHeiht - mViewWidth / 2) {
						y = screenHeight - mViewHeiht - mViewWidth / 2;
					}
					moveView(x, y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isMove) {
				isMove = false;
				Message message = new Message();
				message.what = SLIDE_TO_SIDE;
				// The slide starts from the last dragged position, before clamping; the first step
				// clamps it.
				message.arg1 = oldRawX - downX;
				message.arg2 = oldRawY - downY;
				mHandler.sendMessageDelayed(message, 18);
			} else {
				QPSdkManager.get_sdk_manager().menuDialog();
			}
			break;
		}
		// Consuming every event is what keeps MOVE and UP events coming after DOWN.
		return true;
	}

	/**
	 * move Entire frame
	 */
	public void moveView(int x, int y) {
		if (y < 0) {
			y = 0;
		}
		if (y > screenHeight - mViewHeiht - mViewWidth / 2) {
			y = screenHeight - mViewHeiht - mViewWidth / 2;
		}
		windowManagerParams.x = x;
		windowManagerParams.y = y;
		// updateViewLayout needs the view attached, so show() must have run first.
		mWindowManager.updateViewLayout(this, windowManagerParams);
		// Reaching either edge exactly starts the idle countdown; mid-slide positions do not.
		if (x == 0 || x == screenWidth - mViewWidth) {
			startTimerCount();
		}
		isHide = false;
	}

	/**
	 * Move the view so that half of it sits beyond the screen edge
	 */
	public void moveHalfView(int x) {
		windowManagerParams.x = x;
		mWindowManager.updateViewLayout(this, windowManagerParams);
		isHide = true;
	}

	private void initView(View popupView) {
		mIcoView = popupView.findViewById(MResource.getIdByName(context, "id", "sdk_ico"));
		mLeftView = popupView.findViewById(MResource.getIdByName(context, "id", "ll_layout_left"));
		// The panel is first made INVISIBLE so it still takes space when measured. On the first
		// pre-draw its full width is recorded and it is set GONE. The mRightWidth check keeps
		// later pre-draws from doing this again, although the listener stays registered.
		if (mRightWidth == 0) {
			mLeftView.setVisibility(View.INVISIBLE);
			ViewTreeObserver vto = popupView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (mRightWidth == 0) {
						mRightWidth = popupView.getMeasuredWidth();
						mLeftView.setVisibility(View.GONE);
						mViewWidth = mIcoView.getMeasuredWidth();
					}
					return true;
				}
			});
		}
	}

	public void startTimerCount() {
		if (mIcoView.getVisibility() == View.INVISIBLE) {
			mIcoView.setVisibility(View.VISIBLE);
		}
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				// Checked when the task fires, so a drag that began during the 3 s wait stops the
				// darkening.
				if (!isMove) {
					mHandler.sendEmptyMessage(KEEP_TO_SIDE);
				}
			}
		};
		// One-shot: fires once after 3000 ms and is not repeated.
		timer.schedule(timerTask, 3000);
	}

	public void startTimerViewCount() {
		timerView = new Timer();
		timerTaskView = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(CONTROL_ICO);
			}
		};
		// After 3 s, CONTROL_ICO makes controlIco close the panel again.
		timerView.schedule(timerTaskView, 3000);
	}

	public void cancelTimerViewCount() {
		// Both the Timer and its task are cancelled and nulled, so repeat calls do nothing.
		if (timerView != null) {
			timerView.cancel();
			timerView = null;
		}
		if (timerTaskView != null) {
			timerTaskView.cancel();
			timerTaskView = null;
		}
	}

	public void cancelTimerCount() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	public void startSecondTimerCount() {
		secondTimer = new Timer();
		secondTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(HIDE);
			}
		};
		// Runs 2 s after the darkening, for 5 s in all from reaching an edge to the half-hide.
		secondTimer.schedule(secondTask, 2000);
	}

	public void cancelSecondTimerCount() {
		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}
		if (secondTask != null) {
			secondTask.cancel();
			secondTask = null;
		}
	}

	/**
	 * Toggles the side panel. Opening it starts the 3 s timer that calls this again to close it.
	 * Closing it cancels that timer and restarts the idle countdown, so the icon can darken and
	 * hide again.
	 */
	public void controlIco() {
		if (mLeftView.getVisibility() == View.GONE) {
			mLeftView.setVisibility(View.VISIBLE);
			startTimerViewCount();
		} else {
			mLeftView.setVisibility(View.GONE);
			cancelTimerViewCount();
			startTimerCount();
		}
	}
}
