/*
 * Uses reflection to set an Activity's or Fragment's layout from a ContentView annotation and to
 * fill each ViewById field with the view found by its id. The Activity version sets the layout
 * only when annotated, but still scans fields. The Fragment version does nothing without the
 * annotation and returns null.
 */
package com.fenrotix.auntserver.Utils.injects;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

/**
 * 注册工具类，其内提供两个方法inject，
 * 分别用于注册Activity以及Fragment。每个方法皆会先检测该类是否存在ContentView，
 * 若存在才进行处理，否则什么也不做。而对于成员变量，则是直接利用反射遍历进行ViewById注解的注册
 * 只要在相应的方法内调用该方法，Activity以及Fragment中的注解也就相当于生效了
 * 
 */
public class InjectUtil {

	public static void inject(final Activity activity) {
		Class<?> clazz = activity.getClass();

		ContentView contentView = clazz.getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}

		// Only fields declared by the runtime class are scanned, so superclass fields stay unset
		// even though ContentView is found through @Inherited.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			ViewById vid = field.getAnnotation(ViewById.class);
			if (vid != null) {
				// Null when the id is missing from the layout, and the field is then set to null.
				View v = activity.findViewById(vid.value());

				// Needed so private fields can be written.
				field.setAccessible(true);
				try {
					field.set(activity, v);
				} catch (IllegalAccessException e) {
					continue;
				} catch (IllegalArgumentException e) {
                    continue;
                }

			}
		}
	}

	public static View inject(final Fragment fragment, final LayoutInflater inflater, final ViewGroup parentContainer) {
		Class<?> clazz = fragment.getClass();

		ContentView fragmentContentView = clazz.getAnnotation(ContentView.class);
		if (fragmentContentView != null) {
			// The root is inflated unattached and returned for the caller to add.
			View rootView = inflater.inflate(fragmentContentView.value(), parentContainer, false);

			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				ViewById vid = field.getAnnotation(ViewById.class);
				if (vid != null) {
					View v = rootView.findViewById(vid.value());

					field.setAccessible(true);
					try {
						field.set(fragment, v);
					} catch (IllegalAccessException e) {
						continue;
					} catch (IllegalArgumentException e) {
						continue;
					}
				}
			}
			return rootView;
		}

		// Without a ContentView no view is created, and the caller gets null.
		return null;
	}
}
