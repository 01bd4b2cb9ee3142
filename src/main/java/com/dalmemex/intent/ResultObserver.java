/*
 * Callback receiving the result code and optional data Intent of a started activity.
 */
package com.dalmemex.intent;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface ResultObserver {
    void onActivityResult(int resultCode, @Nullable Intent data);
}
