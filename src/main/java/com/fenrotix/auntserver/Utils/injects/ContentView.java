/*
 * Annotation kept at runtime and inherited by subclasses; its int value is the layout resource id
 * that InjectUtil applies.
 */
package com.fenrotix.auntserver.Utils.injects;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在类上的标记，用于设置加载 Activity/Fragment 中所使用的布局 id
 * 
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ContentView {
	// Layout resource id to set on an Activity or inflate for a Fragment.
	int value();
}
