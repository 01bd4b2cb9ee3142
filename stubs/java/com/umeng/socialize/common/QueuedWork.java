/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: its background
 * work queue switch. Only the member the app sets is here.
 */
package com.umeng.socialize.common;

public class QueuedWork {
    /** 是否用线程池执行SDK的后台任务 */
    public static boolean isUseThreadPool = true;
}
