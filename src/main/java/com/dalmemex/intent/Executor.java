/*
 * Marker type shared by the activity and broadcast executors; it declares no methods.
 */
package com.dalmemex.intent;

public interface Executor {
}
