/* Stand-in for the ad and points engine's settings (an ad service, not rebuilt here). */
package com.fentalix.wapsad;

public final class AdConfig {
    /** Points that one unlock costs. */
    public static final int unlockCost = 100;
}
