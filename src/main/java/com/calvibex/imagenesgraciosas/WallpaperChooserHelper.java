package com.calvibex.imagenesgraciosas;

import android.app.Activity;
import android.content.Intent;

/**
 * How a wallpaper is set: through the "set as" chooser, with the system's picker as the fallback
 */
public final class WallpaperChooserHelper {
	public static boolean useChooser() {
		return true;
	}

	public static boolean hasFallback() {
		return false;
	}

	public static void launchFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
