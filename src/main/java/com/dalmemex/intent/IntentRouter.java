/*
 * Turns calls on a plain interface into ready-to-run Intent executors. createBy wraps the
 * interface in a java.lang.reflect.Proxy. On each call the handler takes the method's
 * IntentProxyMethod from serviceMethodCache, building it on first use. createExecutor then copies
 * the arguments into a new Intent under the descriptor's keys, either as direct extras or inside
 * one Bundle stored under bundleKey, and the descriptor's type picks an activity-request or
 * broadcast executor. The static execute overloads check the host's state and pass an Intent and
 * ResultObserver to IntentObservable.
 */
package com.dalmemex.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class IntentRouter {
    private final static String TAG = "IntentRouter";
    private static IntentRouter intentRouter;
    /**
     * Keyed by the interface Method, so each method's descriptor is built once and reused by every
     * proxy this router creates.
     */
    private final Map<Method, IntentProxyMethod> serviceMethodCache = new LinkedHashMap<>();

    private IntentRouter() {
    }

    public static IntentRouter getInstance() {
        if (intentRouter == null) {
            intentRouter = new IntentRouter();
        }
        return intentRouter;
    }

    /**
     * The returned object implements only clazz. Every method call on it builds an executor and
     * returns it, and the proxy casts that result to the method's declared return type, so an
     * incompatible return type fails with ClassCastException at the call site.
     */
    public <T> T createBy(final Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class<?>[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // Proxy passes null args for a method without parameters, which is counted here as
                // zero.
                IntentProxyMethod intentProxyMethod = loadIntentProxyMethod(method, args == null ? 0 : args.length);
                return createExecutor(intentProxyMethod, args);
            }
        });
    }

    public static <T> T create(Class<T> clazz) {
        return getInstance().createBy(clazz);
    }

    /**
     * The count comes from the runtime args, which is fixed for a given Method, so caching on the
     * Method alone stays consistent.
     */
    private IntentProxyMethod loadIntentProxyMethod(Method method, int parameterCount) {
        IntentProxyMethod intentProxyMethod = serviceMethodCache.get(method);
        if (intentProxyMethod == null) {
            intentProxyMethod = new IntentProxyMethod(method, parameterCount).builder();
            serviceMethodCache.put(method, intentProxyMethod);
        }
        return intentProxyMethod;
    }


    /**
     * Each call gets a fresh Intent, and arguments are matched to keys by position. With keys
     * {"id","name"} and args {5,"a"}, an empty bundleKey gives extras id=5 and name="a", while
     * bundleKey "data" gives one Bundle extra "data" holding both. keys must not be longer than
     * args, or args[i] throws ArrayIndexOutOfBoundsException.
     */
    private <T extends Executor> T createExecutor(IntentProxyMethod intentProxyMethod, Object[] args) {
        final Intent intent = new Intent();
        if (args != null) {

            String[] keys = intentProxyMethod.keys;
            boolean isPackageBundle = canPackage(intentProxyMethod);
            // Null or empty keys leave the Intent without extras even when arguments were passed.
            if (keys != null && keys.length != 0) {
                if (isPackageBundle) {
                    Bundle bundle = new Bundle();
                    for (int i = 0; i < keys.length; i++) {
                        put(bundle, keys[i], args[i]);
                    }
                    intent.putExtra(intentProxyMethod.bundleKey, bundle);
                } else {
                    for (int i = 0; i < keys.length; i++) {
                        put(intent, keys[i], args[i]);
                    }
                }
            }
        }

        // The comparison is exact and case-sensitive; a type other than the two handled makes the
        // interface method return null.
        String type = intentProxyMethod.type;
        if ("activityRequest".equals(type)) {
            return (T) new ActivityRequestExecutorImpl(intent, intentProxyMethod.className);
        } else if ("Broadcast".equals(type)) {
            intent.setAction(intentProxyMethod.action);
            return (T) new BroadcastExecutorImpl(intent, intentProxyMethod.isLocal);
        }
        return null;
    }

    /**
     * Branch order decides the putExtra overload: String is tested before CharSequence, and types
     * with no branch of their own fall through to Serializable, so a Long argument is stored with
     * putExtra(key, Serializable). A null value is skipped, leaving the key absent, and a value
     * that is neither Parcelable nor Serializable throws IllegalStateException.
     */
    private void put(Intent intent, String key, Object value) {
        if (intent == null) return;
        if (value == null) return;

        if (value instanceof Integer) {
            intent.putExtra(key, (int) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (float) value);
        } else if (value instanceof CharSequence) {
            intent.putExtra(key, (CharSequence) value);
        } else if (value.getClass().isArray()) {
            if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra(key, (double[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra(key, (float[]) value);
            } else if (value instanceof CharSequence[]) {
                intent.putExtra(key, (CharSequence[]) value);
            } else if (value instanceof Parcelable[]) {
                intent.putExtra(key, (Parcelable[]) value);
            } else {
                intent.putExtra(key, (Serializable) value);
            }
        } else if (value instanceof ArrayList) {
            // The element type is inferred from the first element alone and later elements are not
            // inspected, so ["a","b"] goes through putStringArrayListExtra.
            ArrayList list = (ArrayList) value;
            if (list.size() != 0) {
                Object object = list.get(0);
                if (object instanceof String) {
                    intent.putStringArrayListExtra(key, list);
                } else if (object instanceof Parcelable) {
                    intent.putParcelableArrayListExtra(key, list);
                } else if (object instanceof Integer) {
                    intent.putIntegerArrayListExtra(key, list);
                } else if (object instanceof CharSequence) {
                    intent.putCharSequenceArrayListExtra(key, list);
                } else if (object instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else {
                    throw new IllegalStateException("不支持的类型");
                }
            } else {
                // An empty list has no element to inspect and is stored whole as a Serializable
                // ArrayList.
                intent.putExtra(key, (Serializable) value);
            }
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else {
            if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                throw new IllegalStateException("不支持的类型");
            }
        }
    }


    /**
     * Mirrors the Intent variant with Bundle setters, with two differences. A null value is not
     * skipped; it falls through to putSerializable and is stored as a null entry. The final
     * fallback casts without an instanceof check, so a non-serializable value throws
     * ClassCastException rather than IllegalStateException.
     */
    private void put(Bundle bundle, String key, Object value) {
        if (bundle == null) return;

        if (value instanceof Integer) {
            bundle.putInt(key, (int) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (float) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof ArrayList) {
            ArrayList list = (ArrayList) value;
            if (list.size() != 0) {
                Object object = list.get(0);
                if (object instanceof String) {
                    bundle.putStringArrayList(key, list);
                } else if (object instanceof Parcelable) {
                    bundle.putParcelableArrayList(key, list);
                } else if (object instanceof Integer) {
                    bundle.putIntegerArrayList(key, list);
                } else if (object instanceof CharSequence) {
                    bundle.putCharSequenceArrayList(key, list);
                } else if (object instanceof Serializable) {
                    bundle.putSerializable(key, (Serializable) value);
                } else {
                    throw new IllegalStateException("不支持的类型");
                }
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else if (value instanceof double[]) {
            bundle.putDoubleArray(key, (double[]) value);
        } else if (value instanceof float[]) {
            bundle.putFloatArray(key, (float[]) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Parcelable[]) {
            bundle.putParcelableArray(key, (Parcelable[]) value);
        } else {
            bundle.putSerializable(key, (Serializable) value);
        }
    }


    /**
     * Bundle wrapping applies only when the descriptor names a non-null, non-empty bundleKey.
     */
    private boolean canPackage(IntentProxyMethod intentProxyMethod) {
        String bundleKey = intentProxyMethod.bundleKey;
        return bundleKey != null && !"".equals(bundleKey);
    }


    /**
     * A null or finishing activity makes this a silent no-op, and the observer is then never
     * called.
     */
    public static void execute(Activity activity, Intent intent, final ResultObserver resultObserver) {
        if (activity == null || activity.isFinishing()) return;
        IntentObservable.get().start(activity, intent, resultObserver);
    }

    /**
     * A null fragment returns silently, but a fragment not yet attached to an activity throws
     * IllegalArgumentException; a finishing host activity returns silently.
     */
    public static void execute(Fragment fragment, Intent intent, final ResultObserver resultObserver) {
        if (fragment == null) return;
        FragmentActivity fragmentActivity = fragment.getActivity();
        if (fragmentActivity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        if (fragmentActivity.isFinishing()) return;

        IntentObservable.get().start(fragment, intent, resultObserver);
    }
}
