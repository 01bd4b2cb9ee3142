/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: its global
 * switches. Only the member the app sets is here.
 */
package com.umeng.socialize;

public class Config {
    /** SDK调试日志开关 */
    public static boolean DEBUG = false;
}
