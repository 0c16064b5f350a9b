// Stand-in for the ad service's SDK: it serves nothing, so a test device changes nothing.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
