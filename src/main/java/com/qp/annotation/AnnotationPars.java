/*
 * Fills annotated View fields of a Base object by looking each view up by its resource name and
 * optionally wiring click listeners, and must run after the content view exists.
 */
package com.qp.annotation;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AbsListView;

import com.qp.base.Base;
import com.qp.util.Util;

import java.lang.reflect.Field;

/**
 * sdk 中给控件赋值
 */
public class AnnotationPars {
	/**
	 * 解析类的所有属性中的注解
	 * @param obj
	 */
	@SuppressLint("NewApi")
	public static void pars(Base obj) {
		if (obj == null) {
			return;
		}
		// getDeclaredFields covers only the concrete class, so annotated fields declared in
		// superclasses are not filled.
		Field[] fields = obj.getClass().getDeclaredFields(); // 获取类中的所有属性
		if (fields == null || fields.length == 0) {
			return;
		}
		for (Field field : fields) {
			// A failure on one field is swallowed so the rest still get filled. A lookup that
			// returns null makes setOnClickListener throw, which leaves that field unset; with no
			// click flag, the field is set to null.
			try {
				if (View.class.isAssignableFrom(field.getType())) {
					if (field.isAnnotationPresent(Annotation.class)) {
						field.setAccessible(true);
						Annotation annotation = field.getAnnotation(Annotation.class);
						String id = annotation.id();
						if (!Util.isEmpty(id)) {
							View view = obj.find_id(id);
							if (annotation.is_click()) {
								view.setOnClickListener(obj);
							}
							// Item-click wiring applies only to AbsListView subclasses, even when
							// is_item_click is set.
							if (view instanceof AbsListView) {
								AbsListView absListView = (AbsListView) view;
								if (annotation.is_item_click()) {
									absListView.setOnItemClickListener(obj);
								}
							}
							field.set(obj, view);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
