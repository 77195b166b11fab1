/*
 * Stand-in for Unity's SCAR adapter common library and the Google ad SDK behind it (not served
 * here): a plain replacement that lets ScarAdapter run. An ad loads at once when its placement id
 * is set and fails to load when it is empty.
 */
package com.unity3d.scar.adapter.common;

/** Hears how an interstitial ad load ended. */
public interface i_2 extends AdLoadCallback {
}
