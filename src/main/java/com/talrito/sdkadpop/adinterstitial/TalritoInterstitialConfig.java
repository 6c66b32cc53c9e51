/*
 * Empty config type; the second TalritoInterstitial constructor requires a non-null instance.
 */
package com.talrito.sdkadpop.adinterstitial;

public class TalritoInterstitialConfig {
}
