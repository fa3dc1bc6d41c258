// Stand-in for AndroidEventBus's EventBus, written for this project from the app's calls: post(event, tag)
// calls, on the main thread, each registered @Subscriber method with that tag taking the event's type.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
	private static final EventBus DEFAULT = new EventBus();
	private final List<Object> subscribers = new ArrayList<Object>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.contains(subscriber)) {
			subscribers.add(subscriber);
		}
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event, final String tag) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					post(event, tag);
				}
			});
			return;
		}
		List<Object> targets;
		synchronized (this) {
			targets = new ArrayList<Object>(subscribers);
		}
		for (Object subscriber : targets) {
			// Only the methods declared on the subscriber's own class are searched in this stub,
			// so an inherited @Subscriber method is never called, while AndroidEventBus also
			// searches the superclasses.
			for (Method method : subscriber.getClass().getDeclaredMethods()) {
				Subscriber s = method.getAnnotation(Subscriber.class);
				Class<?>[] types = method.getParameterTypes();
				if (s != null && s.tag().equals(tag) && types.length == 1 && types[0].isInstance(event)) {
					try {
						method.setAccessible(true);
						method.invoke(subscriber, event);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}
}
