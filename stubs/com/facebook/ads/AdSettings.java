// Plain stand-in for the Facebook Audience Network SDK so the project's code runs; no network.
package com.facebook.ads;

public class AdSettings {

    /** No network, so a test device changes nothing. */
    public static void addTestDevice(String deviceIdHash) {
    }
}
