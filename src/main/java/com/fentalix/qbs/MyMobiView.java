/*
 * Subclass of OffersWebView that adds no fields or methods.
 */
package com.fentalix.qbs;

import com.mobiware.OffersWebView;

public class MyMobiView extends OffersWebView {
}
