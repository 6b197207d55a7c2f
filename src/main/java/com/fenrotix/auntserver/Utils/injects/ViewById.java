/*
 * Field annotation kept at runtime so InjectUtil can find it and assign the matching view.
 */
package com.fenrotix.auntserver.Utils.injects;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过在成员变量上注解 id，将显示控件直接生成到成员变量中
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ViewById {
	// View id passed to findViewById.
	int value();
}
