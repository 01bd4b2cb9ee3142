/*
 * Reads a reflected method's annotations into a description of the intent to send. ActivityRequest
 * gives a target class name, BroadcastSend gives an action and a local flag, BundleName gives a
 * bundle key, and each parameter's Name gives the extra key for that position. builder must be
 * called after construction to fill these fields. It throws when the method has no annotations,
 * has no send type or two send types, or has a number of Name annotations different from
 * paramLength.
 */
package com.dalmemex.intent;

import android.text.TextUtils;

import com.dalmemex.intent.annotation.ActivityRequest;
import com.dalmemex.intent.annotation.BroadcastSend;
import com.dalmemex.intent.annotation.BundleName;
import com.dalmemex.intent.annotation.Name;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class IntentProxyMethod {
    private final Annotation[][] parameterAnnotationsArray;
    private final Annotation[] methodAnnotations;
    /**
     * Supplied by the caller rather than read from the method; it is compared with the number of
     * Name annotations.
     */
    private final int paramLength;

    String className;

    String action;
    boolean isLocal;

    String type;

    String bundleKey;
    int[] resultCode;
    String[] keys;

    IntentProxyMethod(Method method, int paramLength) {
        this.methodAnnotations = method.getAnnotations();
        this.parameterAnnotationsArray = method.getParameterAnnotations();
        this.paramLength = paramLength;
    }

    IntentProxyMethod builder() {
        parseMethodAnnotations();
        parseKeyArray();
        return this;
    }

    private void parseMethodAnnotations() {
        if (methodAnnotations.length == 0) {
            throw new RuntimeException("the service do not mark @ ");
        }
        for (Annotation annotation : methodAnnotations) {
            parseMethodAnnotation(annotation);
        }
        // Annotations other than these three are ignored, so a method that has only BundleName
        // fails here for lack of a type.
        if (TextUtils.isEmpty(type)) {
            throw new RuntimeException("method缺少类型标记");
        }
    }

    private void parseMethodAnnotation(Annotation annotation) {
       if (annotation instanceof ActivityRequest) {
            setSendType("activityRequest");
            ActivityRequest request = (ActivityRequest) annotation;
            this.className = request.value();
        } else if (annotation instanceof BroadcastSend) {
            setSendType("Broadcast");
            BroadcastSend send = (BroadcastSend) annotation;
            this.action = send.action();
            this.isLocal = send.isLocal();
        } else if (annotation instanceof BundleName) {
            this.bundleKey = ((BundleName) annotation).value();
        }

    }


    /**
     * A method marked with both ActivityRequest and BroadcastSend throws when the second one is
     * parsed.
     */
    private void setSendType(String type) {
        if (this.type != null) {
            throw new IllegalStateException("method 只能选择 ActivityRequest ActivityResult BroadcastSend其中一种");
        }
        this.type = type;
    }

    private void parseKeyArray() {
        // With no parameters, keys stays null.
        if (paramLength == 0) {
            return;
        }
        int length = parameterAnnotationsArray.length;
        List<String> names = new ArrayList<>();
        // Keys are gathered in parameter order, and the check below compares only the total count.
        for (int i = 0; i < length; i++) {
            Annotation[] annotations = parameterAnnotationsArray[i];
            for (Annotation annotation : annotations) {
                if (annotation instanceof Name) {
                    names.add(((Name) annotation).value());
                }
            }
        }
        if (names.size() != paramLength) {
            throw new IllegalStateException("method's parameter lost @Name");
        }
        this.keys = names.toArray(new String[names.size()]);
    }

}
