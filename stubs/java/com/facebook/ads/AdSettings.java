/*
 * Stand-in for the Facebook SDK: there is no Facebook service here, so it does nothing.
 */
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }
}
