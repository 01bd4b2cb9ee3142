/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the callback
 * that receives each position fix of a LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

    /**
     * Called on the main thread with each fix while the client runs.
     */
    void onReceiveLocation(BDLocation location);
}
