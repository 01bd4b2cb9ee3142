/*
 * Stand-in for the AndroidEventBus library (org.simple:androideventbus, package org.simple.eventbus),
 * which no registry serves: the @Subscriber annotation that marks a method as receiving the events
 * posted under its tag.
 */
package org.simple.eventbus;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object as a receiver. The method takes one parameter; it is called
 * for every event posted with the same tag whose type fits that parameter.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * The tag the events must be posted with; {@link EventBus#DEFAULT_TAG} for events posted without one.
     */
    String tag() default EventBus.DEFAULT_TAG;
}
