// Stand-in for the ad service's SDK (no network, no ad content): any ad that reports to a listener.
package com.facebook.ads;

public interface Ad {
}
