package com.zaltezo.mallserver;

import java.util.Map;

/**
 * One request as the handlers see it: the path after index.php/, the form fields and, when the
 * "token" field names a live login, the user.
 */
final class Call {

    final String path;
    final Map<String, String> fields;
    /** Null for a guest (no token, or one the server does not know). */
    final MallData.User user;

    Call(String path, Map<String, String> fields, MallData.User user) {
        this.path = path;
        this.fields = fields;
        this.user = user;
    }

    /**
     * The field's value without surrounding blanks; "" when it was not sent.
     */
    String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value.trim();
    }

    /**
     * True when the field was sent with a non-blank value.
     */
    boolean has(String name) {
        return !text(name).isEmpty();
    }

    /**
     * The field as a whole number, or fallback when it is missing or not a number.
     */
    int number(String name, int fallback) {
        try {
            return Integer.parseInt(text(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The 1-based page number the app sends in "page" (first page 1, like ServerFiled.SERVER_FIRST_INDEX).
     */
    int page() {
        return Math.max(1, number("page", 1));
    }

    /**
     * Items per page: "page_size" or "pageSize" when sent, otherwise 5 (the app's ServerFiled.PAGE_SIZE,
     * which its lists use to tell whether more pages follow).
     */
    int pageSize() {
        int size = number("page_size", number("pageSize", MallData.PAGE_SIZE));
        return size > 0 ? size : MallData.PAGE_SIZE;
    }
}
