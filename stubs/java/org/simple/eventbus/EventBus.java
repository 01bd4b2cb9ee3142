/*
 * Stand-in for the AndroidEventBus library (org.simple:androideventbus, package org.simple.eventbus),
 * which no registry serves. Only the members the app calls: getDefault(), register(Object),
 * unregister(Object), post(Object) and post(Object, String).
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tag-based event bus. Objects are registered with {@link #register(Object)}; their methods
 * annotated with {@link Subscriber} (their own and their superclasses', any visibility) that take
 * exactly one parameter become receivers. {@link #post(Object, String)} calls, on the main thread,
 * every receiver whose tag equals the posted tag and whose parameter type accepts the event
 * (subclasses and interfaces included, primitives matched to their wrappers). Delivery is always
 * queued on the main looper, also when posting from the main thread, and skips objects that were
 * unregistered in between. Registered objects are held weakly, so a forgotten unregister does
 * not leak them.
 */
public class EventBus {
    private static final String TAG = "EventBus";
    /** Tag of events posted without one, and of receivers declared without one. */
    public static final String DEFAULT_TAG = "default_tag";

    private static volatile EventBus sDefault;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Registered objects with their receiving methods, in registration order. */
    private final List<Registration> mRegistrations = new ArrayList<>();
    /** Receiving methods per class, found once by reflection. */
    private final Map<Class<?>, List<Method>> mMethodCache = new HashMap<>();

    public static EventBus getDefault() {
        if (sDefault == null) {
            synchronized (EventBus.class) {
                if (sDefault == null) {
                    sDefault = new EventBus();
                }
            }
        }
        return sDefault;
    }

    /**
     * Registers the object's @Subscriber methods. Registering an object twice has no further effect.
     */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mRegistrations) {
            removeCleared();
            for (Registration registration : mRegistrations) {
                if (registration.get() == subscriber) {
                    return;
                }
            }
            mRegistrations.add(new Registration(subscriber, findMethods(subscriber.getClass())));
        }
    }

    /**
     * Removes the object, so it gets no more events, including ones posted but not yet delivered.
     */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mRegistrations) {
            Iterator<Registration> iterator = mRegistrations.iterator();
            while (iterator.hasNext()) {
                Object target = iterator.next().get();
                if (target == null || target == subscriber) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Posts the event under {@link #DEFAULT_TAG}.
     */
    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    /**
     * Posts the event to every registered method with the given tag whose parameter type accepts it.
     */
    public void post(final Object event, final String tag) {
        if (event == null) {
            return;
        }
        final String eventTag = tag == null ? DEFAULT_TAG : tag;
        final List<Registration> targets = new ArrayList<>();
        final List<Method> methods = new ArrayList<>();
        synchronized (mRegistrations) {
            removeCleared();
            for (Registration registration : mRegistrations) {
                for (Method method : registration.methods) {
                    if (matches(method, event, eventTag)) {
                        targets.add(registration);
                        methods.add(method);
                    }
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < targets.size(); i++) {
                    Registration registration = targets.get(i);
                    Object subscriber = registration.get();
                    if (subscriber == null || !isRegistered(registration)) {
                        continue;
                    }
                    invoke(methods.get(i), subscriber, event);
                }
            }
        });
    }

    private boolean isRegistered(Registration registration) {
        synchronized (mRegistrations) {
            return mRegistrations.contains(registration);
        }
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + method, e);
        } catch (InvocationTargetException e) {
            // An exception thrown by the receiver is passed on, as a direct call would.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    private static boolean matches(Method method, Object event, String tag) {
        Subscriber annotation = method.getAnnotation(Subscriber.class);
        if (annotation == null || !tag.equals(annotation.tag())) {
            return false;
        }
        return wrap(method.getParameterTypes()[0]).isInstance(event);
    }

    private List<Method> findMethods(Class<?> clazz) {
        synchronized (mMethodCache) {
            List<Method> cached = mMethodCache.get(clazz);
            if (cached != null) {
                return cached;
            }
            List<Method> methods = new ArrayList<>();
            Class<?> current = clazz;
            while (current != null && !isFrameworkClass(current.getName())) {
                for (Method method : current.getDeclaredMethods()) {
                    if (method.getAnnotation(Subscriber.class) == null
                            || method.getParameterTypes().length != 1
                            || Modifier.isStatic(method.getModifiers())
                            || method.isBridge() || method.isSynthetic()
                            || isOverridden(method, methods)) {
                        continue;
                    }
                    method.setAccessible(true);
                    methods.add(method);
                }
                current = current.getSuperclass();
            }
            mMethodCache.put(clazz, methods);
            return methods;
        }
    }

    /** A superclass method already overridden by a found subclass method is called only once. */
    private static boolean isOverridden(Method method, List<Method> found) {
        for (Method m : found) {
            if (m.getName().equals(method.getName())
                    && m.getParameterTypes()[0] == method.getParameterTypes()[0]
                    && !Modifier.isPrivate(method.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isFrameworkClass(String name) {
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private void removeCleared() {
        Iterator<Registration> iterator = mRegistrations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == null) {
                iterator.remove();
            }
        }
    }

    private static final class Registration extends WeakReference<Object> {
        final List<Method> methods;

        Registration(Object subscriber, List<Method> methods) {
            super(subscriber);
            this.methods = methods;
        }
    }
}
