// Stand-in for xUtils 2 ViewUtils: inject(handler, root) sets the handler's @ViewInject fields.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {
	public static void inject(Object handler, View view) {
		// Only fields are set here; xUtils also wires methods marked with its event annotations,
		// such as @OnClick.
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null)
				continue;
			field.setAccessible(true);
			try {
				field.set(handler, view.findViewById(inject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
