/*
 * Holds two static values only: sliderHeight is 0 until written, and useResourceHeight starts
 * false.
 */
package com.gwxkln.wejcnldcz.config;

/**
 * Service settings. sliderHeight is the slider height in pixels that MusicVolumeEQ computes in
 * onCreate, from R.integer.visina_y when useResourceHeight is set, else from 155 dp.
 */
public class AppFlags {
	public static boolean useResourceHeight = false;
	public static int sliderHeight;
}
