/*
 * Writes verbose log lines under one fixed tag, prefixed with the caller's class name.
 */
package com.dalbetix.myclothes.util;

import android.util.Log;

public class DeBugUtil {

	public static void log(String className, String str) {
		Log.v("@@@ JYP @@@", " " + className + ": " + str);
	}
}
