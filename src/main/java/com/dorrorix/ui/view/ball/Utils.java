/*
 * Converts dp to pixels by scaling with screen density and rounding to the nearest pixel: 280 dp
 * at density 1.5 gives 420.5, which becomes 420.
 */
package com.dorrorix.ui.view.ball;

import android.content.Context;

public class Utils {

	/**
	 * dp 转 px，按屏幕密度
	 */
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
