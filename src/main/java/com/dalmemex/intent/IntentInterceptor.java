/*
 * Hook that edits an intent in place just before an executor sends it.
 */
package com.dalmemex.intent;

import android.content.Intent;

public interface IntentInterceptor {
    void intercept(Intent intent);
}
