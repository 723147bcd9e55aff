/*
 * Feeds a pager with pages that are ready-built AbstractWindow views. instantiateItem attaches the
 * window at a position to the container and returns that same view as the page key, and
 * destroyItem detaches it. The page count is read once in the constructor and again only in
 * notifyDataSetChanged. After changing the windows list, call that method, or the pager keeps
 * using the old size.
 */
package com.dalbetix.myclothes.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetix.myclothes.ui.window.AbstractWindow;

import java.util.ArrayList;

/*
 * 윈도우 목록을 페이지로 보여주는 페이지 어댑터 클래스.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
	ArrayList<AbstractWindow> windows;
	LayoutInflater layoutInflater;
	/**
	 * A cached copy of windows.size(). Code that only changes the list, without calling
	 * notifyDataSetChanged, leaves this value out of date.
	 */
	private int count;
	public PagerAdapter(Context context, ArrayList<AbstractWindow> windows) {
		super();
		layoutInflater = LayoutInflater.from(context);
		this.windows = windows;
		count = this.windows.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return count;
	}
	
    @Override
    public CharSequence getPageTitle(int position) {
        return windows.get(position).getTitle();
    }
    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The window object itself is added, with no new view inflated.
		AbstractWindow w = windows.get(position);
		container.addView(w);
		return w;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works here because instantiateItem returns the view itself as the key.
		return view == object;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The count is refreshed before super runs, so the pager sees the new size when it asks
		// for getCount.
		count = windows.size();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
}
