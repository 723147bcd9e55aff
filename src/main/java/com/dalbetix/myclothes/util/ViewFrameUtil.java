package com.dalbetix.myclothes.util;

import android.content.Context;

public class ViewFrameUtil {

	/**
	 * Converts dp to whole pixels at the screen's density, rounded. Example: 18 dp at density 2.0
	 * gives 36.
	 */
	public static int dpToPixel(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
