/*
 * Base class for app screens built as a FrameLayout: a subclass gives a layout resource id and a
 * title, and onCreate inflates that layout and adds it as the child view.
 */
package com.dalbetix.myclothes.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractWindow extends FrameLayout {
	protected View rootView;

	public AbstractWindow(Context context) {
		super(context);
	}

	private void inflateRootView() {
		// An id of 0 skips inflation, leaving rootView null and nothing added.
		if (getLayout() != 0) {
			rootView = LayoutInflater.from(getContext()).inflate(getLayout(), null);
		}
		if (rootView != null) {
			addView(rootView);
		}
	}

	abstract protected int getLayout();

	public void changeData() {
	};

	public void setData(Bitmap bitmap) {
	};

	abstract public String getTitle();

	@Override
	public View getRootView() {
		return rootView;
	}

	public void onCreate() {
		inflateRootView();
	}

}
