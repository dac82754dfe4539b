/* Stand-in for the ad and points engine's callback (an ad service, not rebuilt here). */
package com.fentalix.wapsad;

public interface AdCallback {
    /** 0: access granted; anything else: refused. */
    void onAdResult(int result);
}
