/* Stand-in for an ad service's offer-wall view (not rebuilt here): a plain class. */
package com.mobiware;

public class OffersWebView {
    public OffersWebView() {
    }
}
