/* Stand-in for the ad and points engine's launch-ad listener (an ad service, not rebuilt here). */
package com.fentalix.wapsad;

public interface AdEventListener {
    void onAdDismissed();
}
