// Stand-in for xUtils 2's ViewUtils, written for this project from the app's calls: sets the
// @ContentView layout, fills @ViewInject fields and binds @OnClick / @OnItemClick methods.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Only the handler's own class is scanned; views that are not found are left alone. */
	public static void inject(final Object handler, View root) {
		try {
			// Only fields marked @ViewInject are filled here, while xUtils 2 also fills fields
			// marked @ResInject from the app's resources.
			for (Field field : handler.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				View view = inject == null ? null : root.findViewById(inject.value());
				if (view != null) {
					field.setAccessible(true);
					field.set(handler, view);
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Only methods marked @OnClick or @OnItemClick are bound here, while xUtils 2 also binds
		// its other event annotations, such as @OnLongClick and @OnItemLongClick.
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								call(method, handler, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					AdapterView<?> view = adapterView(root.findViewById(id));
					if (view != null) {
						view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long itemId) {
								call(method, handler, parent, v, position, itemId);
							}
						});
					}
				}
			}
		}
	}

	/** The view itself, or the list inside a pull-to-refresh wrapper. */
	private static AdapterView<?> adapterView(View view) {
		if (view == null || view instanceof AdapterView) {
			return (AdapterView<?>) view;
		}
		try {
			Object inner = view.getClass().getMethod("getRefreshableView").invoke(view);
			return inner instanceof AdapterView ? (AdapterView<?>) inner : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static void call(Method method, Object handler, Object... args) {
		try {
			method.setAccessible(true);
			method.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			if (t instanceof Error) {
				throw (Error) t;
			}
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
