// Stand-in for the ad network: there is no ad network here, so it loads no ad.
package com.calvibex.imagenesgraciosas;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {
	public static void loadAd(Activity activity, LinearLayout adLayout) {
	}
}
