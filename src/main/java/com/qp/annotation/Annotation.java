package com.qp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控件注解，AnnotationPars 按 id 的名字查找控件并赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Annotation {
	/** 控件 id 的名字 */
	String id() default "";

	/** 是否设置点击监听 */
	boolean is_click() default false;

	/** 是否设置列表项点击监听 */
	boolean is_item_click() default false;
}
