package com.calvibex.imagenesgraciosas;

import android.content.Context;

/**
 * Gives the app's theme
 */
public final class ThemeHelper {
	public static int getThemeId(Context context) {
		return R.style.AppTheme;
	}
}
