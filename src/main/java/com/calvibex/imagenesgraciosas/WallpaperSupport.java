package com.calvibex.imagenesgraciosas;

/**
 * Tells whether this app can set wallpapers
 */
public final class WallpaperSupport {
	public static boolean isUnsupported() {
		return false;
	}
}
