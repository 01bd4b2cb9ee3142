/*
 * Contract for keeping activities under string keys, looking them up, closing one by key and
 * finishing the tracked set.
 */
package com.zaltezo.consumermall.util;

import android.app.Activity;
import android.support.annotation.Nullable;

public interface ActivityManagerHandler {

    void put(String key, Activity value);

    @Nullable
    Activity get(String key);

    void remove(String key);

    void restart();

    void restart(Activity activity);

}
