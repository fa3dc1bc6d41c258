// Stand-in for AndroidEventBus's @Subscriber, written for this project: marks a method EventBus calls for its tag.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Subscriber {
	/**
	 * This stub gives the tag no default, while AndroidEventBus's tag has one.
	 */
	String tag();
}
