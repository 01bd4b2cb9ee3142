/*
 * Declares the app's custom push-message permission name as a string constant.
 */
package com.zaltezo.consumerstore;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zaltezo.consumerstore.permission.JPUSH_MESSAGE";
  }
}
