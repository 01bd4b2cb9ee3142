package com.zaltezo.mallserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/**
 * Small helpers that build the JSON answers key by key, so every key the app's beans read is
 * written out where it is made.
 */
final class Json {

    private Json() {
    }

    /**
     * An object from key, value pairs: obj("id", "1", "count", 3, "list", arr(...)).
     */
    static JsonObject obj(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], of(keysAndValues[i + 1]));
        }
        return object;
    }

    /**
     * An array of the given items, each turned into JSON by {@link #of(Object)}.
     */
    static JsonArray arr(Collection<?> items) {
        JsonArray array = new JsonArray();
        if (items != null) {
            for (Object item : items) {
                array.add(of(item));
            }
        }
        return array;
    }

    /**
     * Strings, numbers and booleans become primitives, collections arrays, null JSON null.
     */
    static JsonElement of(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Collection) {
            return arr((Collection<?>) value);
        }
        throw new IllegalArgumentException("no JSON form for " + value.getClass());
    }
}
