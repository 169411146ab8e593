/*
 * Loading dialog whose image spins. set_context builds a rotation that lasts one second and
 * repeats endlessly; the start_animation and stop_animation hooks overridden from BaseDialog apply
 * it to the image and clear it.
 */
package com.qp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.qp.annotation.Annotation;
import com.qp.base.BaseDialog;

/**
 * 加载中对话框，显示时图片一直旋转
 */
public class ProgressDialog extends BaseDialog {
	@Annotation(id = "qp_progress_img")
	private View qp_progress_img;

	private Animation animation;

	public ProgressDialog(Context context) {
		super(context, false);
	}

	@Override
	public String layout() {
		return "qp_progress_dialog";
	}

	@Override
	public void set_context(Bundle savedInstanceState) {
		// Pivots of 0.5 relative to self turn the image about its own centre, through 0 to 360
		// degrees every 1000 ms.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
	}

	@Override
	protected void start_animation() {
		// qp_progress_img is bound through its annotation id, so the layout must contain a view
		// with that id.
		qp_progress_img.startAnimation(animation);
	}

	@Override
	protected void stop_animation() {
		qp_progress_img.clearAnimation();
	}
}
