/*
 * Holds static values only; eqHeightPx is 0 until written and is divided by 31 in
 * SavePresetShowListener.
 */
package com.gwxkln.wejcnldcz.appstate;

/**
 * Screen settings of EQ_full. No purchase turns the ads off, so adsDisabled stays false.
 * eqHeightPx is the bar height in pixels that EQ_full.onResume computes.
 */
public class AppFlags {
	public static boolean adsDisabled = false;
	public static boolean analyticsEnabled = false;
	public static int eqHeightPx;
}
