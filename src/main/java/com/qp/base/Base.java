package com.qp.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * 按名字加载布局并绑定控件的界面
 */
public interface Base extends View.OnClickListener, AdapterView.OnItemClickListener {
	/** 布局的名字 */
	public String layout();

	/** 按 id 的名字查找控件 */
	public View find_id(String id);

	/** 控件绑定后调用 */
	public void set_context(Bundle savedInstanceState);
}
