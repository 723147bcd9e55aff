/*
 * A window with layout id 0, so onCreate adds no view, and a null title.
 */
package com.dalbetix.myclothes.ui.window;

import android.content.Context;

public class SettingWindow extends AbstractWindow {
	
	public SettingWindow(Context context) {
		super(context);
	}

	protected int getLayout() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}
}
